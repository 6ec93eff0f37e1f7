/*
 * Downloads a terms-of-service document with an HTTP GET and hands the text to a callback that
 * writes it into TermsOfServiceDialogActivity. fetchContent records the status code on the
 * background thread, and onPostExecute uses that code, not the returned string, to choose between
 * the loaded and failed callbacks. Both callbacks set the activity's termsText and then clear its
 * retry-pending state.
 */
package com.lanravo;

import android.os.AsyncTask;

import com.lanravo.android.client.ui.TermsOfServiceDialogActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class TermsOfServiceFetchTask extends AsyncTask<Object, Void, String> {
    private TermsOfServiceCallback callback;
    private HttpClient httpClient;
    /**
     * Stays 0 when the request fails before a response line is read, so onPostExecute takes the
     * failure branch.
     */
    private int statusCode;
    private URI uri;

    @Override // android.os.AsyncTask
    protected final String doInBackground(Object[] params) {
        return fetchContent();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(String content) {
        // Nothing is reported when the task was cancelled or has no callback.
        if (this.callback != null && !isCancelled()) {
            // Only 200 counts as loaded; any other code shows the fixed failure text.
            if (this.statusCode == 200) {
                this.callback.onContentLoaded(content);
            } else {
                this.callback.onContentFailed();
            }
        }
    }

    public TermsOfServiceFetchTask(String url, TermsOfServiceCallback termsOfServiceCallback) {
        this.callback = termsOfServiceCallback;
        this.httpClient = ResourceIds.createHttpClient();
        try {
            this.uri = new URI(url);
        } catch (Exception e) {
            // a malformed address leaves the uri unset
        }
    }

    private String fetchContent() {
        try {
            HttpGet httpGet = new HttpGet(this.uri);
            HttpResponse execute = this.httpClient.execute(httpGet);
            this.statusCode = execute.getStatusLine().getStatusCode();
            InputStream inputStream = execute.getEntity().getContent();
            // Lines are joined with no separator, so a body of "a\nb" becomes "ab".
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer("");
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
            bufferedReader.close();
            inputStream.close();
            return stringBuffer.toString();
        } catch (IOException e) {
            // The exception message becomes the result, but statusCode still decides whether it is
            // shown as content.
            return e.getMessage();
        }
    }

    /**
     * Bridges the fetch result into the activity by writing its termsText field directly.
     */
    public static class TermsOfServiceCallback {
        public final TermsOfServiceDialogActivity activity;

        public TermsOfServiceCallback(TermsOfServiceDialogActivity termsOfServiceDialogActivity) {
            this.activity = termsOfServiceDialogActivity;
        }

        public void onContentLoaded(String content) {
            this.activity.termsText = content;
            this.activity.clearRetryPending();
        }

        public void onContentFailed() {
            this.activity.termsText = "Could not load terms of service. Please try again.";
            this.activity.clearRetryPending();
        }
    }
}
