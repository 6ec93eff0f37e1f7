/*
 * Collects a package name, utm campaign values and a referral timestamp, and toJson copies them
 * into a JSON object under snake_case keys.
 */
package com.lanravo;

import org.json.JSONObject;

public final class ReferralParams
{
	public String packageName;
	public String utmCampaign;
	public String utmSource;
	public String utmMedium;
	public String utmTerm;
	public String utmContent;
	public String referralTimestamp;

	public final JSONObject toJson()
	{
		// org.json's put removes a key when its value is null, so unset fields are absent from the
		// result; any exception is printed and the partly filled object is still returned.
		JSONObject referralParams = new JSONObject();
		try {
			referralParams.put("package_name", packageName);
			referralParams.put("utm_campaign", utmCampaign);
			referralParams.put("utm_source", utmSource);
			referralParams.put("utm_medium", utmMedium);
			referralParams.put("utm_term", utmTerm);
			referralParams.put("utm_content", utmContent);
			referralParams.put("referral_timestamp", referralTimestamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return referralParams;
	}
}
