/*
 * Fetches a Google auth token with GoogleAuthUtil.getToken off the UI thread, where params[0] is
 * the account name and params[1] the scope. It then reports the result to the TokenCallback on the
 * UI thread. A null result sends the exception stored by fetchToken to onTokenError; otherwise the
 * token goes to onTokenReceived.
 */
package com.lanravo;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;

public final class GoogleTokenTask extends AsyncTask<String, Void, String> {
    private TokenCallback callback;
    private Context context;
    private Exception exception;
    private String token;

    @Override // android.os.AsyncTask
    protected final String doInBackground(String[] params) {
        return fetchToken(params);
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(String result) {
        // A null result usually means getToken threw, but if it returned null without throwing,
        // onTokenError receives a null exception.
        if (result == null) {
            this.callback.onTokenError(this.exception);
        } else {
            this.callback.onTokenReceived(this.token);
        }
    }

    public GoogleTokenTask(Context context, TokenCallback tokenCallback) {
        this.context = context;
        this.callback = tokenCallback;
    }

    private String fetchToken(String... params) {
        this.token = null;
        try {
            // At least two parameters are needed; with fewer, the index exception is caught and
            // the error path runs.
            this.token = GoogleAuthUtil.getToken(this.context, params[0], params[1]);
        } catch (Exception e) {
            this.exception = e;
            this.token = null;
        }
        return this.token;
    }

    public interface TokenCallback {
        void onTokenError(Exception exc);

        void onTokenReceived(String token);
    }
}
