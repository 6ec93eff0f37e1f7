/*
 * Routes API results to three Handler.Callback objects by calling handleMessage directly.
 * onResponse sends the result references to the success handler or the message text to the error
 * handler, depending on response.success, and onFailure goes to the error handler. onSuccess goes
 * to the separate completion handler, and a null handler silently drops its messages.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

public final class TripleResultRelay implements ApiClient.ResponseCallback {
    private Handler.Callback successHandler;
    private Handler.Callback errorHandler;
    private Handler.Callback completeHandler;

    public TripleResultRelay(Handler.Callback successHandler, Handler.Callback errorHandler,
            Handler.Callback completeHandler) {
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
        this.completeHandler = completeHandler;
    }

    /** {@inheritDoc} */
    @Override
    public final void onResponse(int code, ApiResponse response) {
        Message msg = new Message();
        if (response.success) {
            if (successHandler != null) {
                msg.what = code;
                msg.obj = response.resultReferences;
                successHandler.handleMessage(msg);
            }
        } else {
            if (errorHandler != null) {
                msg.what = code;
                msg.obj = response.message;
                errorHandler.handleMessage(msg);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onFailure(int code, String message) {
        Message msg = new Message();
        if (errorHandler != null) {
            msg.what = code;
            msg.obj = message;
            errorHandler.handleMessage(msg);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void onSuccess(ApiResponse response) {
        Message msg = new Message();
        // The completion handler is called whatever response.success holds, and what stays 0
        // because no request code is available here.
        if (completeHandler != null) {
            msg.obj = response.resultReferences;
            completeHandler.handleMessage(msg);
        }
    }
}
