package com.lanravo.android.core.analytics;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lanravo.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stores referral parameters (eg, UTM parameters), and passes them to services
 * that perform analytics tracking for referrals. The services are a hardcoded
 * list plus those named in the metadata section of the receiver declaration
 * in the manifest.
 */
public class ReferralReceiver extends BroadcastReceiver
{

    // List of UTM parameters that may be passed in referral
    private static final String[] utmParamNames = new String[] { "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign" };

    // Whether the referral has been previously processed
    private static boolean referralHandled = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    	// Touch the extras so that a malformed bundle fails here
    	try {
    		Bundle extras = intent.getExtras();
    		if(extras != null) {
    			extras.containsKey(null);
    		}
    	} catch(Exception e) {
    		return;
    	}

        Map<String, String> referralParams = new HashMap<String, String>();

        // The static flag lasts only as long as the process, so a new process will handle the
        // referral again.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER") && !referralHandled)
        {
            referralHandled = true;

            String referralParamString = intent.getStringExtra("referrer");

            if (referralParamString == null || referralParamString.length() == 0)
            {
                // No referral parameters were found
                return;
            }

            try
            {
                // The referrer is decoded once before splitting, so encoded '&' or '=' inside
                // values also act as separators.
                referralParamString = URLDecoder.decode(referralParamString, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                return;
            }

            String[] referralParamStrings = referralParamString.split("&");
            for (String p : referralParamStrings)
            {
                // Pairs without '=' or with an empty value are dropped; anything after a second
                // '=' is lost; a repeated name keeps the last value.
                String[] pair = p.split("=");
                if (pair.length > 1)
                {
                    referralParams.put(pair[0], pair[1]);
                }
            }

            // Log the referral event
            AppUtils.trackEvent(context, "Play Store Referral", referralParams);

            Log.v("ReferralReceiver", "Play Store Referral Received");
            for (String paramName : utmParamNames)
            {
                Log.v("ReferralReceiver", paramName + "=" + referralParams.get(paramName));
            }

            // Store referral parameters to be used in other areas of the app
            storeReferralParams(context, referralParams);

            // Forward referral to other receivers
            forwardReferral(context, intent);
        }
    }

    /**
     * Forwards referral to other services that request it.
     * 
     * @param context
     *            The context within which the receiver is running.
     * @param intent
     *            The Intent being received.
     */
    private static void forwardReferral(Context context, Intent intent)
    {
        ArrayList<String> hardcodedNames = new ArrayList<String>();
        hardcodedNames.add("com.mobileapptracker.Tracker");
        hardcodedNames.add("com.lanravo.fiksu.asotracking.InstallTracking");

        String className = null;

        try {
        	for (String hardName : hardcodedNames)
            {
                try
                {
                    // Each listed class needs a public no-argument constructor; construction and
                    // onReceive failures other than the two caught types propagate to the outer
                    // catch and stop all further forwarding.
                    Object receiver = Class.forName(hardName).newInstance();
                    ((BroadcastReceiver) receiver).onReceive(context, intent);
                }
                catch (ClassNotFoundException ex)
                {
                    AppUtils.log("ReferralReceiver", hardName + " cannot receive the referral intent.");
                }
                catch (ClassCastException ex)
                {
                    AppUtils.log("ReferralReceiver", hardName + " cannot receive the referral intent.");
                }
                // This logs even when the forward above failed.
                Log.i("ReferralReceiver", "Forwarding referral to: " + hardName);
            }
            
            try
            {
                ComponentName cn = new ComponentName(context, "com.lanravo.android.core.analytics.ReferralReceiver");
                // Metadata values name extra receivers; with no metadata the bundle is null and
                // the outer catch skips them.
                Bundle bundle = context.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA).metaData;
                
                Set<String> keys = bundle.keySet();
                for (Object keyObj : keys)
                {
                	className = bundle.getString((String) keyObj);
                    try
                    {
                        Object receiver = Class.forName(className).newInstance();
                        ((BroadcastReceiver) receiver).onReceive(context, intent);
                    }
                    catch (ClassNotFoundException ex)
                    {
                        AppUtils.log("ReferralReceiver", className + " cannot receive the referral intent.");
                    }
                    catch (ClassCastException ex)
                    {
                        AppUtils.log("ReferralReceiver", className + " cannot receive the referral intent.");
                    }
                    Log.i("ReferralReceiver", "Forwarding referral to: " + className);
                }
            }
            catch (Exception ex)
            {

            }
        } catch(Exception e) {
        	
        }
    }

    private static void storeReferralParams(Context context, Map<String, String> referralParams)
    {
        SharedPreferences referralParamStore = context.getSharedPreferences("LANRAVO_REFERRAL_PARAMS", Context.MODE_PRIVATE);
        Editor paramStoreEditor = referralParamStore.edit();
        // The time is stored even when no UTM value is present, so hasReferralTime can be true
        // with an empty parameter set.
        paramStoreEditor.putString("time_recorded", String.valueOf(System.currentTimeMillis()));

        // Only the five UTM names are persisted; other referral parameters are tracked but not
        // stored.
        for (String paramName : utmParamNames)
        {
            String paramValue = referralParams.get(paramName);
            if (paramValue != null)
            {
                paramStoreEditor.putString(paramName, paramValue);

            }

        }
        // commit() writes synchronously, so the values are on disk before forwarding starts.
        paramStoreEditor.commit();
    }

    /**
     * Gets stored referral parameters, to be used in other locations in the
     * app.
     * 
     * @param context
     *            Context used to access SharedPreferences.
     * @return Map containing the referral parameters (eg: utm_source,
     *         utm_campaign).
     */
    public static Map<String, String> getReferralParams(Context context)
    {
        // Only UTM names that were stored appear in the map; it is empty, never null, when none
        // were recorded.
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences preferences = context.getSharedPreferences("LANRAVO_REFERRAL_PARAMS", Context.MODE_PRIVATE);
        for (String paramName : utmParamNames)
        {
            String paramValue = preferences.getString(paramName, null);
            if (paramValue != null)
            {
                params.put(paramName, paramValue);
            }
        }
        return params;
    }

    /**
     * Checks whether referral parameters have been previously seen
     * 
     * @param context
     *            Context to access SharedPreferences
     * @return True if referral parameters were previously recorded, false if it
     *         was never recorded
     */
    public static boolean hasReferralTime(Context context)
    {
        return context.getSharedPreferences("LANRAVO_REFERRAL_PARAMS", Context.MODE_PRIVATE).getString("time_recorded", null) != null;
    }

    /**
     * Gets timestamp of when referral parameters were recorded.
     * 
     * @param context
     *            Context to access SharedPreferences
     * @return Timestamp when referral params were recorded. Unix time in
     *         milliseconds.
     */
    public static String getReferralTime(Context context)
    {
        return context.getSharedPreferences("LANRAVO_REFERRAL_PARAMS", Context.MODE_PRIVATE).getString("time_recorded", null);
    }

}
