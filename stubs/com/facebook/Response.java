/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.Response): the answer the stand-in
 * Request computed, either a Graph object or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Response {

	private final JsonGraphObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject json, FacebookRequestError error) {
		this.graphObject = json != null ? new JsonGraphObject(json) : null;
		this.error = error;
	}

	public final GraphObject getGraphObject() {
		return graphObject;
	}

	public final FacebookRequestError getError() {
		return error;
	}

	/** The answer read as a user, for Request.newMeRequest; null on an error. */
	final GraphUser getGraphUser() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? error : graphObject) + "}";
	}

	/** A Graph object over its JSON; "name" is there for user objects. */
	private static final class JsonGraphObject implements GraphUser {
		private final JSONObject json;

		JsonGraphObject(JSONObject json) {
			this.json = json;
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}

		@Override
		public String getName() {
			return json.optString("name", null);
		}

		@Override
		public String toString() {
			return json.toString();
		}
	}
}
