package com.lanravo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanravo.android.io.NetworkTaskManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the game server. NetworkTaskManager fills it in (resource, method, headers, form
 * data, flags, listener) and calls {@link #execute()}; the request is sent on a background thread
 * and the listener is answered on the main thread.
 * <p>
 * What the listener gets:
 * <ul>
 * <li>{@code onResponse(200, response)} for every answer the server sent as HTTP 200, whether the
 * envelope says success or not ({@code response.status} then holds the server's code);</li>
 * <li>{@code onFailure(httpStatus, body)} for any other HTTP status (401: the session is no longer
 * valid) and for transport failures, which have no HTTP status and report 0 with the error text;</li>
 * <li>{@code onSuccess(response)} only for requests whose answers are cached: before the request goes
 * out, the cached copy of the last successful answer to the same request (same type, same
 * parameters) is handed over so the screen can fill itself at once. The fresh answer follows
 * through onResponse.</li>
 * </ul>
 * A cancelled request answers nothing.
 */
public class ApiClient {

    /** The HTTP methods the server's resources take. */
    public enum HttpMethod {
        GET, POST
    }

    /** Receives the outcome of a request, on the main thread. */
    public interface ResponseCallback {
        /** The server answered with HTTP 200; {@code response.success} says whether it did what was asked. */
        void onResponse(int httpStatus, ApiResponse response);

        /** The cached answer to the same request, delivered before the fresh one. */
        void onSuccess(ApiResponse response);

        /** Any other HTTP status, or 0 when the server could not be reached. */
        void onFailure(int httpStatus, String body);
    }

    /** How often a tenacious request is tried before the failure is reported. */
    private static final int TENACIOUS_ATTEMPTS = 3;

    /** Pause after a failed attempt of a tenacious request, multiplied by the attempt number. */
    private static final long RETRY_PAUSE_MILLIS = 1000L;

    /** Requests run on daemon threads so a pending request never keeps the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "LanravoApiClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    /** Last successful answer per request, for the requests that are cached; see {@link ResponseCache}. */
    private static final Map<String, ApiResponse> RESPONSE_CACHE = Collections
            .synchronizedMap(new HashMap<String, ApiResponse>());

    private final Context context;
    private final Handler mainHandler;
    private String resourcePath;
    private HttpMethod method = HttpMethod.GET;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HashMap<String, Object> data = new HashMap<String, Object>();
    private boolean retryable;
    private boolean tenacious;
    private boolean cacheResponse;
    private boolean queued;
    private NetworkTaskManager.RequestType requestKey;
    private ResponseCallback listener;
    private NetworkTaskManager taskManager;
    /**
     * Set by cancelRequest on any thread, read on the background and main threads.
     */
    private volatile boolean cancelled;
    /**
     * Set only while an attempt is sending, so cancelRequest has something to abort; null
     * otherwise.
     */
    private volatile HttpUriRequest activeRequest;

    public ApiClient(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /** The resource after the API base, e.g. "clientserve". */
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /** Adds or replaces a header; a null value sends no header. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The form fields (POST) or query parameters (GET). */
    public void setData(HashMap<String, Object> data) {
        // Null becomes an empty map, so send and cacheKey never see null.
        this.data = data != null ? data : new HashMap<String, Object>();
    }

    /** A retryable request that cannot reach the server is queued and sent again after the next request that does. */
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /** A tenacious request is tried several times before it gives up, and stays queued until it gets through. */
    public void setTenacious(boolean tenacious) {
        this.tenacious = tenacious;
    }

    public void setCacheResponse(boolean cacheResponse) {
        this.cacheResponse = cacheResponse;
    }

    public void setRequestKey(NetworkTaskManager.RequestType requestKey) {
        this.requestKey = requestKey;
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    public void setTaskManager(NetworkTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * Marks a request that is sent again from the task manager's queue. Its first attempt has already
     * answered the listener, so a queued request answers nobody.
     */
    public void setQueued(boolean queued) {
        this.queued = queued;
    }

    /** A new, unsent request with the same settings, listener and data. */
    public ApiClient copy() {
        ApiClient copy = new ApiClient(context);
        copy.resourcePath = resourcePath;
        copy.method = method;
        copy.headers.putAll(headers);
        // The map is copied, so later changes to one request's parameters do not reach the other;
        // the values themselves are shared.
        copy.data = new HashMap<String, Object>(data);
        copy.retryable = retryable;
        copy.tenacious = tenacious;
        copy.cacheResponse = cacheResponse;
        copy.requestKey = requestKey;
        copy.listener = listener;
        copy.taskManager = taskManager;
        // queued and cancelled are not carried over, so the copy starts unqueued and uncancelled.
        return copy;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the request: a connection in progress is aborted and the listener hears nothing more. */
    public void cancelRequest() {
        cancelled = true;
        HttpUriRequest request = activeRequest;
        if (request != null) {
            request.abort();
        }
    }

    /** Hands over the cached answer, if any, then sends the request on a background thread. */
    public void execute() {
        // A request cancelled before execute sends nothing and never reaches finish.
        if (cancelled) {
            return;
        }
        // Resends from the queue skip the cached answer; their first attempt already served the
        // listener.
        if (cacheResponse && !queued) {
            final ApiResponse cached = RESPONSE_CACHE.get(cacheKey());
            if (cached != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since a cancel can arrive between
                        // posting and running.
                        if (!cancelled && listener != null) {
                            listener.onSuccess(cached);
                        }
                    }
                });
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Outcome outcome = sendWithRetries();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(outcome);
                    }
                });
            }
        });
    }

    /** Runs on the background thread. */
    private Outcome sendWithRetries() {
        // One attempt for plain requests, three for tenacious ones.
        int attempts = tenacious ? TENACIOUS_ATTEMPTS : 1;
        Outcome outcome = null;
        for (int attempt = 1; attempt <= attempts && !cancelled; attempt++) {
            outcome = send();
            // Any HTTP status, even an error, ends the loop; only transport failures (status 0)
            // are tried again. The pause grows with the attempt: 1000 ms after the first, 2000 ms
            // after the second, none after the last.
            if (outcome.httpStatus != 0 || attempt == attempts) {
                break;
            }
            try {
                Thread.sleep(RETRY_PAUSE_MILLIS * attempt);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports the last failure.
                Thread.currentThread().interrupt();
                break;
            }
        }
        // outcome is null only when the request was cancelled before the first attempt.
        return outcome != null ? outcome : new Outcome(0, "Cancelled");
    }

    private Outcome send() {
        String url = Environment.getInstance(context).getBaseUrl() + resourcePath;
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            // Null values go out as empty strings rather than being left out.
            fields.add(new BasicNameValuePair(entry.getKey(), value == null ? "" : value.toString()));
        }
        // A fresh client for each attempt; its connection manager is shut down in finally.
        HttpClient client = ResourceIds.createHttpClient();
        try {
            HttpUriRequest request;
            if (method == HttpMethod.POST) {
                HttpPost post = new HttpPost(url);
                post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
                request = post;
            } else {
                // GET puts the UTF-8 encoded fields into the query string, with no '?' when there
                // are none.
                request = new HttpGet(fields.isEmpty() ? url : url + "?" + URLEncodedUtils.format(fields, "UTF-8"));
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null-valued headers are skipped, which is how addHeader(name, null) keeps a
                // header off the request.
                if (header.getValue() != null) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
            // Published before the cancel check. A cancel after this line finds the request and
            // aborts it; a cancel before it is caught by the check.
            activeRequest = request;
            if (cancelled) {
                return new Outcome(0, "Cancelled");
            }
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // A response without an entity gives an empty body.
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            return new Outcome(status, body);
        } catch (IOException e) {
            AppUtils.log("ApiClient", "Request " + requestKey + " failed: " + e);
            // Some exceptions carry no message; their text is used instead.
            return new Outcome(0, e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            // Cleared so a later cancelRequest does not abort a finished request.
            activeRequest = null;
            client.getConnectionManager().shutdown();
        }
    }

    /** Runs on the main thread. */
    private void deliver(Outcome outcome) {
        boolean reachedServer = outcome.httpStatus != 0;
        // A cancelled request answers nobody. It is still removed from the task manager, and if it
        // reached the server the queue moves on.
        if (cancelled) {
            finish(reachedServer);
            return;
        }
        // Queued resends never answer the listener.
        boolean answerListener = listener != null && !queued;
        if (outcome.httpStatus == 200) {
            ApiResponse response = parseEnvelope(outcome.body);
            // A 200 whose body is not an envelope is reported as a failure with status 200.
            if (response == null) {
                if (answerListener) {
                    listener.onFailure(outcome.httpStatus, outcome.body);
                }
            } else {
                // Only successful answers are cached, so a failed answer never replaces the last
                // good copy.
                if (cacheResponse && response.success) {
                    RESPONSE_CACHE.put(cacheKey(), response);
                }
                if (answerListener) {
                    listener.onResponse(outcome.httpStatus, response);
                }
            }
        } else {
            // Only requests that never reached the server are worth sending again.
            if (!reachedServer && retryable && taskManager != null && (!queued || tenacious)) {
                // Reached only when the server was not reached. A request that is already queued
                // goes back in only if tenacious, so a plain retryable request gets one resend
                // from the queue.
                AppUtils.log("ApiClient", "Queueing " + requestKey + " to be sent again.");
                taskManager.enqueueRequest(this);
            }
            if (answerListener) {
                // The listener hears the failure even when the request was queued.
                listener.onFailure(outcome.httpStatus, outcome.body);
            }
        }
        finish(reachedServer);
    }

    /** Forgets the finished request; once the server is reachable again the next queued request goes out. */
    private void finish(boolean reachedServer) {
        if (taskManager != null) {
            taskManager.removeRequest(this);
            if (reachedServer) {
                // Only a request that reached the server releases the next queued one, so the
                // queue does not drain while offline.
                taskManager.processNextQueued();
            }
        }
    }

    /** The envelope's four keys, or null when the body is not such an envelope. */
    private static ApiResponse parseEnvelope(String body) {
        try {
            JSONObject envelope = new JSONObject(body);
            // A JSON object without success is not taken as an envelope.
            if (!envelope.has("success")) {
                return null;
            }
            ApiResponse response = new ApiResponse();
            // A missing success counts as false, and a missing status as 0.
            response.success = envelope.optBoolean("success", false);
            response.status = envelope.optInt("status", 0);
            // An explicit null message becomes Java null rather than text.
            response.message = envelope.isNull("message") ? null : envelope.optString("message");
            Object result = envelope.opt("resultReferences");
            // JSONObject.NULL becomes Java null; an object, array or any other value is kept as it
            // is.
            response.resultReferences = result == JSONObject.NULL ? null : result;
            return response;
        } catch (JSONException e) {
            AppUtils.logError("ApiClient", "Unreadable server answer: " + body, e);
            return null;
        }
    }

    private String cacheKey() {
        // Type, resource and the data's text together form the key, so the same type with other
        // parameters gets a separate entry.
        return requestKey + " " + resourcePath + " " + data;
    }

    /** Forgets every cached answer, e.g. when the client service goes away or another player logs in. */
    public static final class ResponseCache implements GameSession.CacheClearable {
        @Override
        public void clearCache() {
            RESPONSE_CACHE.clear();
        }
    }

    /** What came back from one attempt: the HTTP status (0 when the server was not reached) and the body. */
    private static final class Outcome {
        final int httpStatus;
        final String body;

        Outcome(int httpStatus, String body) {
            this.httpStatus = httpStatus;
            this.body = body;
        }
    }
}
