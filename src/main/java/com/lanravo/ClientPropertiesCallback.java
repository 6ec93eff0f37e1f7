/*
 * Receives the CLIENT_PROPERTY response started by ClientProperties.fetchClientProperties. On
 * success it copies each clientKey/value pair from the clientProperties array into
 * ClientProperties.properties, then saves the whole explicit table to preferences. On a failure
 * status or a network error it only logs, leaving stored and default values in place.
 */
package com.lanravo;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ClientPropertiesCallback implements ApiClient.ResponseCallback {
	
	private Context context;
	
	ClientPropertiesCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public final void onResponse(int requestId, ApiResponse response) {
	    if (response.success) {
	    	JSONObject jsonObject = (JSONObject) response.resultReferences;
	    	JSONArray clientProperties;
	    	try {
	    		clientProperties = jsonObject.getJSONArray("clientProperties");
	    	} catch (JSONException e) {
	    		// A missing array is treated as empty, so the save below still runs and rewrites
	    		// preferences with the current values.
	    		clientProperties = new JSONArray();
	    		AppUtils.log(ClientProperties.TAG, "clientProperties object not found in result");
	    	}
	    	for (int i = 0; i < clientProperties.length(); i++) {
	    		JSONObject clientProperty = clientProperties.optJSONObject(i);
	    		String clientKey = clientProperty.optString("clientKey", null);
	    		String value = clientProperty.optString("value", null);
	    		// Entries lacking either field are skipped. A later duplicate key overwrites an
	    		// earlier one.
	    		if (clientKey != null && value != null) {
	    			ClientProperties.properties.setProperty(clientKey, value);
	    		}
	    	}
	    	ClientProperties.saveToPreferences(context);
	    } else {
	    	AppUtils.log(ClientProperties.TAG, "request failed (" + response.status + ")");
	    }
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		
	}


	@Override
	public final void onFailure(int requestId, String error) {
		AppUtils.log(ClientProperties.TAG, "network error");
	}	

}
