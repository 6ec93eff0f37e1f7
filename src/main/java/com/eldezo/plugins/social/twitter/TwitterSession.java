/*
 * Runs a browser-based Twitter OAuth login through twitter4j, keeps the resulting access token in
 * private SharedPreferences, and posts status updates with that stored token. login() gets a
 * request token and opens its authentication URL; the browser later returns to the callback URL,
 * and loginResults() exchanges the verifier for an access token on a worker thread. The twitter
 * and requestToken fields are shared by these two calls, so loginResults() can only complete a
 * login that login() started on the same instance. The stored login flag decides what
 * isLoggedIn(), login() and post() do.
 */
package com.eldezo.plugins.social.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.eldezo.utils.Log;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterSession {

	/**
	 * Token, secret and login flag are written together on a successful login and removed together
	 * by logout().
	 */
	private static final String PREF_NAME = "twitter_oauth";
	private static final String PREF_KEY_TOKEN = "twitter_token";
	private static final String PREF_KEY_SECRET = "twitter_secret";
	private static final String PREF_KEY_LOGIN = "twitter_login";
	
	private static final String URL_AUTH = "auth_url";
	private static final String URL_TOKEN = "oauth_token";
	/**
	 * Query parameter of the callback URI that carries the OAuth verifier.
	 */
	private static final String URL_VERIFIER = "oauth_verifier";

	private Activity activity;
	private SharedPreferences prefs;
	private TwitterListener listener;
	
	/**
	 * Set by login() and read later by the worker thread in loginResults(); they stay null until
	 * login() runs while logged out.
	 */
	private Twitter twitter;
	private RequestToken requestToken;
	
	private String consumerKey;
	private String consumerSecret;
	
	private String urlCallback;
	
	public TwitterSession(Activity activity, String consumerKey, String consumerSecret, String urlCallback, TwitterListener listener) {
		this.activity = activity;
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.urlCallback = urlCallback;
		this.listener = listener;
		
		prefs = activity.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the stored flag is checked; the token itself is not tested against Twitter.
	 */
	public boolean isLoggedIn() {
		return prefs.getBoolean(PREF_KEY_LOGIN, false);
	}

	public void login() {
    	// When already logged in, no network call is made and the listener gets success right
    	// away.
    	if(!isLoggedIn()) {
	    		twitter = getTwitterFactory().getInstance();
	    		try {
					// Binding the request token to urlCallback makes Twitter redirect there after
					// authorization. On TwitterException the failure is only logged and the
					// listener is not called.
					requestToken = twitter.getOAuthRequestToken(urlCallback);
					activity.startActivity(new Intent(Intent.ACTION_VIEW, 
				            Uri.parse(requestToken.getAuthenticationURL())));
				} catch (TwitterException e) {
					Log.errorStack(e);
				}
    	}
    	else {
    		listener.onLogin(true);
    	}
	}

	public void loginResults(Uri uri) {
		Log.v(this, "login uri results: " + uri + " " + listener);
		
		// Without a listener the call does nothing, even for a matching callback URI.
		if(listener != null) {
			if(isLoggedIn()) {
				listener.onLogin(true);
			}
			else if(uri != null && uri.toString().startsWith(urlCallback)) {
				
		        // Reached only for a non-null URI whose text starts with urlCallback; any other
		        // URI, including null, ends in onLogin(false).
		        final String verifier = uri.getQueryParameter(URL_VERIFIER);
		        
		        // The token exchange and user lookup are network calls, so they run on a new
		        // thread.
		        new Thread(new Runnable() {
		        	@Override
		        	public void run() {
		        try {
	                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);

	                SharedPreferences.Editor e = prefs.edit();

	                e.putString(PREF_KEY_TOKEN, accessToken.getToken());
	                e.putString(PREF_KEY_SECRET, accessToken.getTokenSecret());
	                e.putBoolean(PREF_KEY_LOGIN, true);
	                // commit() writes synchronously, so isLoggedIn() already returns true when the
	                // listener hears about it.
	                e.commit();
	                
	                // If showUser throws, the credentials are already committed but the listener
	                // is told false.
	                Log.v(TwitterSession.this, "User name: " + twitter.showUser(accessToken.getUserId()).getName());
	                notifyLogin(true);
	            } catch (Exception ex) {
	            	Log.errorStack(ex);
	            	notifyLogin(false);
	            }
		        	}
		        }).start();
			}
			else {
				listener.onLogin(false);
			}
		}
	}

	/**
	 * Posts the result back to the activity's UI thread, since the caller is the worker thread.
	 */
	private void notifyLogin(final boolean success) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onLogin(success);
			}
		});
	}

	/**
	 * Clears only the stored credentials; the in-memory twitter and requestToken fields are kept.
	 */
	public void logout() {
		SharedPreferences.Editor e = prefs.edit();
        e.remove(PREF_KEY_TOKEN);
        e.remove(PREF_KEY_SECRET);
        e.remove(PREF_KEY_LOGIN);
        e.commit();
	}

	/**
	 * While logged out the message is dropped with just a log line.
	 */
	public void post(final String message) {
		if(!isLoggedIn()) {
			Log.v(this, "You're not logged in");
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new UpdateAsyncTask().execute(message);	
				}
			});
		}
	}
	
	
	/**
	 * Builds a new factory on each call, configured only with the consumer key and secret.
	 */
	private TwitterFactory getTwitterFactory() {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		 builder.setOAuthConsumerKey(consumerKey);
		 builder.setOAuthConsumerSecret(consumerSecret);
		 Configuration configuration = builder.build();

		 //instantiate the factory with configuration
		 return new TwitterFactory(configuration);
	}
    
	/**
	 * Builds a fresh client from the stored token and secret for every post; returns the posted
	 * text, or null after a TwitterException.
	 */
	private class UpdateAsyncTask extends AsyncTask<String, String, String> {
    	@Override
    	protected String doInBackground(String... args) {
    		String message = args[0];
    		String response = null;
		    try{
		    	AccessToken accessToken = new AccessToken(prefs.getString(PREF_KEY_TOKEN, ""), prefs.getString(PREF_KEY_SECRET, ""));
		    	Twitter twitter = getTwitterFactory().getInstance(accessToken);
		    	twitter4j.Status status = twitter.updateStatus(message);
		    	Log.v(this, "Response: "+status.getText());
		    	response = status.getText();
		    } catch (TwitterException e) {
		    	Log.errorStack(e);
		    }
		    return response;
    	}    
	}
	
	public interface TwitterListener {
		void onLogin(boolean success);
	}

}
