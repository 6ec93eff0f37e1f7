/*
 * A bound Android service that owns the app's GameSession and NetworkTaskManager and hands them to
 * callers. onCreate runs the startup sequence: it fetches client properties, starts an analytics
 * session with a launch event, sets up crash reporting and install tracking, registers the abort
 * and report game listeners, and fires two asynchronous server checks. Callers reach the service
 * through connect, which binds with BIND_AUTO_CREATE and passes their listener to a
 * ClientServiceConnection. onDestroy clears each cache the session registered and then flushes
 * location through the task manager.
 */
package com.lanravo.android.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.lanravo.AppUtils;
import com.lanravo.AuthProvidersCallback;
import com.lanravo.ClientProperties;
import com.lanravo.ClientServiceConnection;
import com.lanravo.DefaultEnvironmentConfig;
import com.lanravo.Environment;
import com.lanravo.GameAbortEventListener;
import com.lanravo.GameMessage;
import com.lanravo.GameReportEventListener;
import com.lanravo.GameSession;
import com.lanravo.ServiceBinder;
import com.lanravo.LanravoEnabledCallback;
import com.lanravo.LanravoEnabledCheck;
import com.lanravo.Analytics;
import com.lanravo.AnalyticsTracker;
import com.lanravo.TrackerHolder;
import com.lanravo.android.core.analytics.ReferralReceiver;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanravoClientService extends Service {
	/**
	 * Null until onCreate runs, so getLanravoClient and getNetworkTaskManager return null before
	 * then.
	 */
	private GameSession lanravoClient;
	private NetworkTaskManager networkTaskManager;
	private ServiceBinder binder;
	
	/**
	 * Callback that connect hands to ClientServiceConnection along with the caller's context.
	 */
	public interface ClientConnectionListener {
		public abstract void onClientReady(GameSession lanravoClient, NetworkTaskManager networkTaskManager);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Created on the first bind and reused afterwards, so every client binding to this service
		// gets the same ServiceBinder.
		if(binder == null) {
			binder = new ServiceBinder(this);
		}
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		AppUtils.log("LanravoClientService", "Starting LanravoClientService.");

		Context appContext = getApplicationContext();
			
		//Set the networkTaskManager
		networkTaskManager = NetworkTaskManager.getInstance(appContext);
	
		//Fetch client properties
		ClientProperties.fetchClientProperties(appContext, networkTaskManager);
		
		//Set up analytics
		AnalyticsTracker analyticsTracker = Analytics.getInstance(
				DefaultEnvironmentConfig.DEFAULT_ENVIRONMENT);
		
		//Ten minutes, in milliseconds
		analyticsTracker.setSessionTimeout(600000L);
		analyticsTracker.initialize(getApplicationContext());
		// The event carries the UTM values ReferralReceiver stored earlier; if no referral was
		// ever recorded, the map is empty and the event is still logged.
		analyticsTracker.logEvent(getApplicationContext(), "Application Launched", ReferralReceiver.getReferralParams(getApplicationContext()));
		
		// The session must exist before the steps below, which read its context, its device id and
		// its message dispatcher.
		lanravoClient = new GameSession(getApplicationContext());
		
		GameSession lanravoClientObj = lanravoClient;
		
		// The environment resolved from the session's context supplies the crash-reporting app id.
		Environment activeEnvironment = Environment.getInstance(lanravoClientObj.getContext());
		JSONObject crittercismConfig = new JSONObject();
		// A JSONException is swallowed, so init still runs, only without customVersionName in the
		// config.
		try
		{	
			Log.v("CrittercismUtil", "customVersionName: "+AppUtils.getCustomVersionName(lanravoClientObj));
			crittercismConfig.put("customVersionName", AppUtils.getCustomVersionName(lanravoClientObj));
		}
		catch (JSONException ex) 
		{

		}
		Crittercism.init(lanravoClientObj.getContext(), activeEnvironment.getCrittercismAppId(), crittercismConfig);
		
		AppUtils.setUp();
		
		AppUtils.attachApplication(getApplication());
		
		//Register the install tracker
		TrackerHolder.initTracker(appContext);
		// getTracker is called only after initTracker has run on the same application context.
		TrackerHolder.getTracker(appContext).trackInstall();
		
		//Register game message listeners
		GameReportEventListener messengerReport = new GameReportEventListener();
		GameAbortEventListener abortReport = new GameAbortEventListener();
		
		// Listeners are keyed by message type: ABORT_GAME messages go to the abort listener and
		// REPORT_GAME messages to the report listener.
		lanravoClient.getMessageDispatcher().registerListener(abortReport, GameMessage.MessageType.ABORT_GAME);
		lanravoClient.getMessageDispatcher().registerListener(messengerReport, GameMessage.MessageType.REPORT_GAME);
		
		//Check if Lanravo is enabled
		Map<String, Object> enabledParameters = new HashMap<>();
		// The enabled check is sent with the session's device id, and its result arrives later
		// through LanravoEnabledCallback, which holds a check built with this service.
		enabledParameters.put("deviceId", lanravoClient.getDeviceId());
		networkTaskManager.performRequest(NetworkTaskManager.RequestType.CHECK_ENABLED,
				new LanravoEnabledCallback(new LanravoEnabledCheck(null, this)), enabledParameters);
		
		//Check auth providers
		HashMap<String, Object> authProviderParams = new HashMap<>();
		// The auth-provider check is sent with an empty parameter map, and its result is handled
		// by AuthProvidersCallback bound to this service.
		NetworkTaskManager.getInstance(LanravoClientService.this).performRequest(NetworkTaskManager.RequestType.CHECK_AUTH_PROVIDER_ENABLED, 
				new AuthProvidersCallback(LanravoClientService.this), authProviderParams);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks Android to recreate the service after it is killed; the start intent
		// is not used here.
		return START_STICKY;
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	// onDestroy assumes onCreate completed; lanravoClient and networkTaskManager are not
    	// null-checked.
    	for(GameSession.CacheClearable client : lanravoClient.cacheClearables) {
    		client.clearCache();
    	}
    	networkTaskManager.flushLocation();
		AppUtils.log("LanravoClientService", "Stopping LanravoClient service.");
    }
	
    public final GameSession getLanravoClient(){
    	return lanravoClient;
    }
    public final NetworkTaskManager getNetworkTaskManager(){
    	return networkTaskManager;
    }
    
    public static void connect(Context context, ClientConnectionListener connectionListener) {
    	ClientServiceConnection serviceConn = new ClientServiceConnection(connectionListener, context);
    	// Binding through the application context ties the binding to the application rather than
    	// to the caller; BIND_AUTO_CREATE runs onCreate if the service is not yet running.
    	context.getApplicationContext().bindService(new Intent(context.getApplicationContext(), LanravoClientService.class), 
    			serviceConn, Context.BIND_AUTO_CREATE);
    }
}
