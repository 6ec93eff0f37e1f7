package com.lanravo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends a game's statistics to the server's {@code gamestats} resource, identified by the game's
 * app id and key. Runs on its own thread (Lanravo.reportStats); the outcome is only logged, as no
 * screen waits for it.
 */
public final class GameResultSubmitTask implements Runnable {
    private final HashMap stats;
    private final String appId;
    private final String appKey;
    private final String deviceId;
    private final String userId;
    private final int gameday;

    public GameResultSubmitTask(HashMap stats, String appId, String appKey, String deviceId, String userId, int gameday) {
        this.stats = stats;
        this.appId = appId;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.userId = userId;
        this.gameday = gameday;
    }

    @Override
    public void run() {
        // Lanravo.reportStats has read the app id and key from the Environment before starting this
        // task, so the instance exists and needs no context.
        Environment environment = Environment.getInstance(null);
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("appId", appId));
        fields.add(new BasicNameValuePair("appKey", appKey));
        // The deviceId field is always sent, as an empty string when the id is null, while userId
        // is left out when it is null.
        fields.add(new BasicNameValuePair("deviceId", deviceId == null ? "" : deviceId));
        if (userId != null) {
            fields.add(new BasicNameValuePair("userId", userId));
        }
        fields.add(new BasicNameValuePair("gameday", String.valueOf(gameday)));
        // A null stats map is sent as "{}".
        JSONObject statsJson = new JSONObject();
        try {
            if (stats != null) {
                for (Object entry : stats.entrySet()) {
                    Map.Entry stat = (Map.Entry) entry;
                    // Keys and values are sent as strings, so a value of 42 arrives as "42" and a
                    // null value as "null".
                    statsJson.put(String.valueOf(stat.getKey()), String.valueOf(stat.getValue()));
                }
            }
            fields.add(new BasicNameValuePair("stats", statsJson.toString()));
            HttpPost post = new HttpPost(environment.getBaseUrl() + "gamestats");
            post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
            HttpClient client = ResourceIds.createHttpClient();
            try {
                HttpResponse response = client.execute(post);
                String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                // Error statuses reach this line as well, with their code; only exceptions go to
                // the catch below.
                AppUtils.log("GameResultSubmitTask", "Stats sent (" + response.getStatusLine().getStatusCode() + "): " + body);
            } finally {
                // Shutting down in finally frees the client's connections whether the request
                // succeeded or threw.
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            // Nothing is retried, and the caller is never told.
            AppUtils.logError("GameResultSubmitTask", "Stats could not be sent", e);
        }
    }
}
