/*
 * Joins a tournament with a PIN. It builds a request map holding the PIN and the WITH_PIN join
 * mode, then passes it to AppUtils.joinTournament with the stored activity, task manager and
 * Tournament callback. All three are fixed at construction, so one instance can serve repeated
 * submissions.
 */
package com.lanravo;

import android.app.Activity;

import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public class PinSubmitter {

	public final Activity activity;
	public final NetworkTaskManager taskManager;
	public final Tournament callback;
	
	public PinSubmitter(Activity activity, NetworkTaskManager taskManager, Tournament callback)
	{
		this.activity = activity;
		this.taskManager = taskManager;
		this.callback = callback;
	}
	
	public void submitPin(String pinText)
	{
		Activity activity = this.activity;
        NetworkTaskManager taskManager = this.taskManager;
        Tournament callback = this.callback;

        Map<String, Object> extraParams = new HashMap<String, Object>();
        // pinText is not checked here before it is put into the map.
        extraParams.put("pin", pinText);
        extraParams.put("requestType", JoinMode.WITH_PIN);
        AppUtils.joinTournament(activity, taskManager, callback, extraParams, null);

	}
	
}
