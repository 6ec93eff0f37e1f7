/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Request). There is no Graph API here: a
 * request is answered from its session's signed-in user, with no network. "me" (or the user's id)
 * answers that user; a POST to "me/feed" needs the publish_actions grant and adds a post to an
 * in-memory feed, answering the new post's id; a GET of "me/feed" lists the posts made so far.
 * Anything else answers a Graph error. Callbacks run on the main thread, as in the SDK.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	/** Posts made through the stand-in, oldest first (each has "id", "from" and the post's fields). */
	private static final List<JSONObject> FEED = new ArrayList<JSONObject>();
	private static int postCount;

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
		this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(response.getGraphUser(), response);
				}
			}
		});
	}

	public static RequestAsyncTask executeBatchAsync(Request... requests) {
		RequestAsyncTask task = new RequestAsyncTask(requests);
		// The SDK starts this on its own executor; execute() runs it on AsyncTask's process-wide
		// serial queue from Android 3.0 on.
		task.execute();
		return task;
	}

	final Callback getCallback() {
		return callback;
	}

	/** Computes this request's answer from the session's user and the feed. */
	final Response run() {
		String userId = session != null && session.isOpened() ? session.userId() : null;
		if (userId == null) {
			return error(190, "OAuthException", "An active access token must be used to query information about the current user.");
		}
		String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
		String[] parts = path.split("/");
		boolean isMe = parts[0].equals("me") || parts[0].equals(userId);
		try {
			if (isMe && parts.length == 1 && httpMethod == HttpMethod.GET) {
				JSONObject user = new JSONObject();
				user.put("id", userId);
				user.put("name", session.userName());
				return new Response(user, null);
			}
			if (isMe && parts.length == 2 && parts[1].equals("feed")) {
				if (httpMethod == HttpMethod.POST) {
					return post(userId);
				}
				if (httpMethod == HttpMethod.GET) {
					return readFeed(userId);
				}
			}
		} catch (JSONException e) {
			return error(1, "GraphMethodException", e.getMessage());
		}
		return error(2500, "OAuthException", "Unknown path components: /" + path + " (" + httpMethod + ")");
	}

	private Response post(String userId) throws JSONException {
		if (!session.getPermissions().contains("publish_actions")) {
			return error(200, "OAuthException", "(#200) The user hasn't authorized the application to perform this action");
		}
		if (parameters.getString("message") == null && parameters.getString("link") == null) {
			return error(100, "OAuthException", "(#100) Missing message or attachment");
		}
		JSONObject entry = new JSONObject();
		synchronized (FEED) {
			postCount++;
			entry.put("id", userId + "_" + postCount);
			JSONObject from = new JSONObject();
			from.put("id", userId);
			from.put("name", session.userName());
			entry.put("from", from);
			for (String key : parameters.keySet()) {
				entry.put(key, String.valueOf(parameters.get(key)));
			}
			FEED.add(entry);
		}
		JSONObject answer = new JSONObject();
		answer.put("id", entry.getString("id"));
		return new Response(answer, null);
	}

	private Response readFeed(String userId) throws JSONException {
		JSONArray data = new JSONArray();
		synchronized (FEED) {
			for (int i = FEED.size() - 1; i >= 0; i--) {
				if (FEED.get(i).getJSONObject("from").getString("id").equals(userId)) {
					data.put(FEED.get(i));
				}
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("data", data);
		return new Response(answer, null);
	}

	private static Response error(int code, String type, String message) {
		return new Response(null, new FacebookRequestError(code, type, message));
	}

	@Override
	public String toString() {
		return "{Request: " + httpMethod + " " + graphPath + " " + parameters + "}";
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
