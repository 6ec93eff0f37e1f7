/*
 * Wraps a Facebook SDK Session for login, user info, friend invites and feed posts, and reports
 * results through FacebookListener. A request made while logged out goes through login, which
 * stores the action and its arguments in the shared SessionStatusCallback. When the session later
 * reaches an opened or failed state, that callback reports the login or replays the stored post or
 * invite. Posting also needs publish_actions: if it is missing, a publish permission request is
 * sent, pendingPublishReauth is set, and the callback replays the post once. The owner must
 * forward onActivityResult so the SDK can finish login and permission flows.
 */
package com.eldezo.plugins.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.eldezo.utils.Log;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSession {
    public enum Action {
        LOGIN,
        POST,
        INVITE
    }

    /**
     * publish_actions is the only permission that post checks with isSubsetOf before sending.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

    /**
     * Set while a publish permission request is in flight; it lets the POST replay run even when
     * the resulting state is not a success, and makes that replay skip a second permission
     * request.
     */
    private boolean pendingPublishReauth;

    private Activity activity;
    private FacebookListener listener;

    /**
     * The field is static, so each new FacebookSession replaces the callback that every instance
     * hands to the SDK.
     */
    private static SessionStatusCallback statusCallback;

    public FacebookSession(Activity activity, String appKey, FacebookListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Start Facebook session if previously opened
        Session.openActiveSessionFromCache(activity.getApplicationContext(), appKey);
        // Create callback custom object if need to reopen session for post or invite
        statusCallback = new SessionStatusCallback();
    }

    public static boolean isLoggedIn () {
        return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
    }

    public void login (Action action, Object... params) {
        // When already logged in, success is reported at once and the action and params are not
        // stored.
        if (isLoggedIn())
            listener.onLoggedIn(true);
        else {
            Session session = Session.getActiveSession();
            if (session == null) {
                session = new Session(activity);
                Session.setActiveSession(session);
            }
            // Init request params
            statusCallback.setRequestParams(action, params);
            // A session holding a cached or open token is opened for read directly with the
            // callback; otherwise openActiveSession with allowLoginUI true shows the login UI.
            if (isSessionReady(session.getState()))
                session.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
            else
                Session.openActiveSession(activity, true, statusCallback);
        }
    }

    public static void logout () {
        // Clearing the token information also removes the cache that the constructor's
        // openActiveSessionFromCache reads.
        if (isLoggedIn())
            Session.getActiveSession().closeAndClearTokenInformation();

        Log.v(FacebookSession.class, "Log out session: " + Session.getActiveSession());
    }

    /**
     * Current Facebook user, set after a user info request
     */
    private GraphUser me;

    public void getUserInfo () {
        Log.v(this, "Requesting info");
        // When logged out, nothing is requested and onGetUserInfo is never called.
        if (isLoggedIn()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run () {
                    // The batch runs asynchronously; RequestGraphUserCallback stores the returned
                    // user in me.
                    Request.executeBatchAsync(Request.newMeRequest(Session.getActiveSession(), new RequestGraphUserCallback()));
                }
            });
        }
    }

    public String getUserName () {
        // Stays empty until a user info request has succeeded.
        return me != null ? me.getName() : "";
    }

    public void inviteFriends (String message) {
        Log.v(this, "Invite: " + message + " ");
        if (isLoggedIn()) {
            final Bundle params = new Bundle();
            params.putString("message", message);

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run () {
                    // "apprequests" opens the Facebook request dialog, and WebDialogListener
                    // reports its outcome through onInviteFriends.
                    showDialogWithoutNotificationBar("apprequests", params, new WebDialogListener());
                }
            });
        }
        else
            login(Action.INVITE, message);
    }

    public void post (String message, String name, String caption, String description, String link, String picture){
        post(message, name, caption, description, link, picture, true);
    }

    public void post (final String message, final String name, final String caption, final String description, final String link, final String picture, final boolean checkPermissions) {
        if (isLoggedIn()) {
            final Session session = Session.getActiveSession();
            List<String> permissions = session.getPermissions();
            // isSubsetOf returns false as soon as any entry of PERMISSIONS is missing from the
            // session's permissions.
            if (!isSubsetOf(PERMISSIONS, permissions)) {
                // With checkPermissions false, the missing permission is not requested again and
                // the post ends here with no listener call, so a replay cannot loop into repeated
                // requests.
                if (checkPermissions) {
                    requestNewPermission(session);
                    // Init request params
                    statusCallback.setRequestParams(Action.POST, message, name, caption, description, link, picture);
                }
            } else {
                final Bundle params = new Bundle();
                params.putString("message", message);
                params.putString("name", name);
                params.putString("caption", caption);
                params.putString("description", description);
                params.putString("link", link);
                params.putString("picture", picture);

                // RequestAsyncTask is an AsyncTask, so it is created and executed on the main
                // thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run () {
                        Request request = new Request(session, "me/feed", params, HttpMethod.POST, new RequestCallback());
                        RequestAsyncTask task = new RequestAsyncTask(request);
                        task.execute();
                    }
                });
            }
        }
        else
            login(Action.POST, message, name, caption, description, link, picture);
    }

    private void showDialogWithoutNotificationBar (String action, Bundle params, WebDialogListener dialogListener) {

        WebDialog dialog = new WebDialog.Builder(activity, Session.getActiveSession(), action, params).setOnCompleteListener(dialogListener).build();
        // The fullscreen flag is set on the dialog's window before show(), so the dialog also
        // covers the status bar.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    private void requestNewPermission (Session session) {
        // The flag is set before the request so that the callback the SDK fires when the
        // permission result arrives already sees it.
        pendingPublishReauth = true;
        Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PERMISSIONS);
        session.requestNewPublishPermissions(newPermissionsRequest);
    }

    public void removeCallback () {
        Session session = Session.getActiveSession();
        // The callback is removed here at stop, and onActivityResult adds it back.
        if (session != null)
            session.removeCallback(statusCallback);
    }

    public void saveSession (Bundle outState) {
        // Saves the pending flag in the same bundle as the SDK's session state.
        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauth);
        Session.saveSession(Session.getActiveSession(), outState);
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            // Forwarding lets the SDK finish a login or permission flow; the callback is added
            // again afterwards because removeCallback may have detached it at onStop.
            session.onActivityResult(activity, requestCode, resultCode, data);
            session.addCallback(statusCallback);
        }
    }

    private boolean isSessionReady (SessionState state) {
        boolean result;
        // CREATED_TOKEN_LOADED means a cached token is present, and both open states mean a usable
        // token.
        switch (state) {
        case CREATED_TOKEN_LOADED:
        case OPENED:
        case OPENED_TOKEN_UPDATED:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        return result;
    }

    /**
     * An empty subset yields true; each entry is checked with superset.contains.
     */
    public boolean isSubsetOf (Collection<String> subset, Collection<String> superset) {
        boolean result;
        for (String string : subset) {
            if (!superset.contains(string)) {
                result = false;
                return result;
            }
        }
        result = true;
        return result;
    }

    private class RequestGraphUserCallback implements Request.GraphUserCallback {

        @Override
        public void onCompleted (GraphUser user, Response response) {

            Log.v(this, "User: " + user + " " + response);
            if (user != null) {
                // me is set before the listener runs, so getUserName already returns the name
                // inside onGetUserInfo.
                me = user;
                listener.onGetUserInfo(true);
            } else {
                listener.onGetUserInfo(false);
            }
        }
    }

    private class WebDialogListener implements WebDialog.OnCompleteListener {

        @Override
        public void onComplete (Bundle values, FacebookException error) {

            // A cancel is not treated as an error; it falls through to the size check below.
            if (error != null && !(error instanceof FacebookOperationCanceledException)) {

                Log.v(this, "Webdialog error: " + error);
                listener.onInviteFriends(false);
            }
            else {

                Log.v(this, "dialog values: " + values);
                // The invite counts as sent only when the result bundle has at least two entries,
                // and null values give false.
                boolean result = values != null && values.size() >= 2;
                listener.onInviteFriends(result);
            }
        }
    }

    private class RequestCallback implements Request.Callback {
        @Override
        public void onCompleted(Response response) {
            try {
                String id = null;
                // A missing graph object makes this line throw a NullPointerException, which is
                // caught below; post results only reach the log, never the listener.
                JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                try {
                    id = graphResponse.getString("id");
                } catch (JSONException e) {
                    Log.errorStack(e);
                }
                FacebookRequestError error = response.getError();
                if (error != null) {
                    Log.e(this, error.getErrorMessage());
                } else {
                    Log.w(this, id);
                }
            } catch (NullPointerException npe) {
                Log.errorStack(npe);
            }
        }
    }

    private class SessionStatusCallback implements Session.StatusCallback {

        private Action action;
        private Object[] args;

        public void setRequestParams(Action action, Object... args) {
            this.action = action;
            this.args = args;
        }

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Log.v(this, "Call Session: " + action.name() + " " + session );

            boolean isComplete = false;
            boolean isSuccess = false;

            // If the session was opened successfully
            if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
                isSuccess = true;
                isComplete = true;
            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
                isSuccess = false;
                isComplete = true;
            }

            // Other states, such as opening, are ignored, so the stored action stays pending until
            // an open or failed state arrives.
            if (isComplete){

                switch (action) {
                case LOGIN:
                    if (listener != null)
                        listener.onLoggedIn(isSuccess);
                    break;
                case POST:
                    // Replay the stored post once, after a pending publish request or a successful login
                    if ((pendingPublishReauth || isSuccess) && args.length == 6) {
                        // After a permission request, the replay passes checkPermissions false so
                        // that a still-missing permission cannot trigger another request; after a
                        // plain login it passes true.
                        boolean checkPermissions = !pendingPublishReauth;
                        Object[] postArgs = args;
                        // Emptying args before posting makes any later state change fail the
                        // length-6 test, so the same post is not sent twice.
                        args = new Object[0];
                        pendingPublishReauth = false;
                        post(postArgs[0].toString(), postArgs[1].toString(), postArgs[2].toString(), postArgs[3].toString(),postArgs[4].toString(),postArgs[5].toString(), checkPermissions );
                    }
                    break;
                case INVITE:
                    // A failed login or an absent message reports false; otherwise inviteFriends
                    // runs again, now with the session open.
                    if (!isSuccess || args == null || args.length <= 0) {
                        listener.onInviteFriends(false);
                    } else {
                        String message = args[0].toString();
                        inviteFriends(message);
                    }
                    break;
                default:
                    // Do nothing
                }
            }
        }
    }

    public interface FacebookListener {

        void onLoggedIn (boolean isLoggedIn);

        void onGetUserInfo (boolean result);

        void onInviteFriends (boolean result);
    }
}
