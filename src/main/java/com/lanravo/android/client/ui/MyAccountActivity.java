/*
 * Runs the account settings screen. It shows a list of menu entries chosen from the current user's
 * type, configuration flags, login provider and environment. It also offers static helpers that
 * click listeners and callbacks use to reach the activity's state, check input fields and send
 * account changes. The lifecycle hooks inflate the layout, bind four views and attach the adapter.
 * handleRetry starts a user-info request and shows the progress view, and clearRetryPending
 * rebuilds the menu. requestId holds the latest request id so that stopTracking and releaseViews
 * can cancel it.
 */
package com.lanravo.android.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lanravo.AppUtils;
import com.lanravo.ClientProperties;
import com.lanravo.ConnectionStatus;
import com.lanravo.EmailChangeCallback;
import com.lanravo.Environment;
import com.lanravo.FieldValidator;
import com.lanravo.MyAccountItemClickListener;
import com.lanravo.MyAccountResponseCallback;
import com.lanravo.ResourceIdAdapter;
import com.lanravo.ResourceIds;
import com.lanravo.SessionManager;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountActivity extends LanravoBaseActivity {

    private ListView listView;
    private ResourceIdAdapter adapter;
    private View progressView;
    private View progressBar;
    private View loadedView;
    /**
     * Holds string resource ids in display order; every adapter built here wraps this same list
     * instance, and clearRetryPending clears and refills it.
     */
    private List<Integer> menuItems = new ArrayList<Integer>();
    /**
     * Cached user that getCurrentUser reloads from storage and setUser replaces; clearRetryPending
     * reads its type, so it must be non-null by then.
     */
    private User user2;
    /**
     * Id from the most recent performRequest, set by either handleRetry or submitAccountChange; a
     * later request overwrites an earlier one, so only the latest id gets cancelled.
     */
    private int requestId;
    /**
     * Reached only through the static getDialog and setDialog accessors.
     */
    private AlertDialog dialog;

    // Accessors used by the list listener and network callbacks
    public static AlertDialog getDialog(MyAccountActivity activity) {
        return activity.dialog;
    }

    /**
     * Returns its argument so a caller can store and use the dialog in one expression.
     */
    public static AlertDialog setDialog(MyAccountActivity activity, AlertDialog dialog) {
        activity.dialog = dialog;
        return dialog;
    }

    public static User setUser(MyAccountActivity activity, User user) {
        activity.user2 = user;
        return user;
    }

    public static User getCurrentUser(MyAccountActivity activity) {
        return activity.user2;
    }

    @Override
    public final void stopTracking() {
        super.stopTracking();
        NetworkTaskManager.getInstance(MyAccountActivity.this).cancelRequest(requestId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10 and 1001 share one branch; any other code, or a result other than
        // RESULT_OK, does nothing.
        switch (requestCode) {
            case 10:
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, an existing HomeActivity in the task is
                    // brought forward and receives this intent, and the activities above it are
                    // finished.
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    homeIntent.setAction("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY");
                    startActivity(homeIntent);
                }
                break;
        }
    }

    @Override
    public final void onUserUpdated(User user) {
        // Ignores the passed user and does the same navigation as a successful onActivityResult.
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        homeIntent.setAction("com.lanravo.android.client.ui.HomeActivity.ACTION_OPEN_GAME_HISTORY");
        startActivity(homeIntent);
    }

    @Override
    public final void releaseViews() {
        super.releaseViews();
        NetworkTaskManager.getInstance(this).cancelRequest(requestId);
    }

    @Override
    public final void checkLanravoEnabled(Bundle savedInstanceState) {
        super.checkLanravoEnabled(savedInstanceState);
        // Order matters here: the layout is set before initUserTypeHelper binds views from it, and
        // clearAdapters needs listView to be bound.
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_my_account"));
        user2 = getCurrentUser();
        initUserTypeHelper();
        clearAdapters();
    }

    /**
     * Rebinds the four views; it must run after every setContentView because each inflation
     * replaces the view objects.
     */
    private void initUserTypeHelper() {
        listView = (ListView) findViewByName("lanravoListView");
        progressView = findViewByName("lanravoProgressView");
        progressBar = findViewByName("lanravoProgressBar");
        loadedView = findViewByName("lanravoLoadedView");
    }

    @Override
    public final void onConfigChange(Configuration newConfig) {
        super.onConfigChange(newConfig);
        // A configuration change inflates the layout again, so the views are rebound, the kept
        // adapter is reattached, and the menu is rebuilt with the loaded view showing.
        setContentView(ResourceIds.getLayoutId(this, "lanravo_i4_activity_my_account"));
        initUserTypeHelper();
        clearAdapters();
        clearRetryPending();
    }

    private void clearAdapters() {
        // The adapter survives configuration changes and is only reattached to the newly bound
        // listView.
        if (adapter == null) {
            adapter = new ResourceIdAdapter(this, ResourceIds.getLayoutId(this, "lanravo_i4_list_item_my_account"), menuItems);
        }
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected final boolean shouldRefreshData() {
        return false;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    protected final void markRetryPending() {
        super.markRetryPending();
        // Shows the progress view and spinner and hides the content until clearRetryPending or
        // handleError changes them.
        progressView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadedView.setVisibility(View.GONE);
    }

    @Override
    public final void clearRetryPending() {
        super.clearRetryPending();

        // The cash flag chooses which set_email property applies and whether the deposit, withdraw
        // and PIN entries appear.
        boolean isCash = ClientProperties.getBoolean("cash.enabled");
        progressView.setVisibility(View.GONE);

        loadedView.setVisibility(View.VISIBLE);

        // Cleared first so that a rebuild does not append duplicate entries.
        menuItems.clear();

        final boolean isGoogleLoginProvider = SessionManager.isLoginProvider(this, "google");

        menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_change_username"));
        // Example: an anonymous non-cash user, with enabled_for_z true, a non-Google login and a
        // production environment, gets change username, set email, sounds, notifications and login
        // new user, with no log out.
        if (user2.type == User.UserType.ANONYMOUS) {
            // && binds tighter than ||, so this reads as (cash and the cash flag) or (not cash and
            // the z flag).
            if (isCash && ClientProperties.getBoolean("my_account.set_email.enabled_for_cash") ||
                !isCash && ClientProperties.getBoolean("my_account.set_email.enabled_for_z")) {
                menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_set_email"));
            }
        }
        // Example: a full cash user who is not signed in through Google gets ten entries, from
        // change username through PIN, then sounds, notifications, login new user and log out.
        if (user2.type == User.UserType.FULL) {
            menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_personal_information"));
            if (isCash) {
                menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_deposit_information"));
                menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_withdraw_information"));
            }
            if (!isGoogleLoginProvider) {
                //If user signed in from Google, he/she should not see change password option.
                menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_change_password"));
            }
            if (isCash) {
                menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_pin"));
            }
        }
        menuItems.add(ResourceIds.getStringId(this, "lanravo_i5_my_account_sounds"));
        menuItems.add(ResourceIds.getStringId(this, "lanravo_i5_my_account_notifications"));
        menuItems.add(ResourceIds.getStringId(this, "lanravo_i5_my_account_login_new_user"));
        if (isGoogleLoginProvider) {
            menuItems.add(ResourceIds.getStringId(this, "lanravo_i5_my_account_disconnect_google"));
        }
        if (user2.type == User.UserType.FULL || Environment.getInstance(this).getType() != Environment.Type.PROD) {
            //logout is shown to full users and in non-production environments
            menuItems.add(ResourceIds.getStringId(this, "lanravo_i4_my_account_log_out"));
        }
        // A fresh adapter over the refilled list replaces the one from clearAdapters, and the
        // click listener is attached again.
        adapter = new ResourceIdAdapter(this, ResourceIds.getLayoutId(this, "lanravo_i4_list_item_my_account"), menuItems);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MyAccountItemClickListener(this));
    }

    @Override
    public final void handleError(int errorCode, String errorMessage, boolean fileDownloadOnly) {
        super.handleError(errorCode, errorMessage, fileDownloadOnly);
        // Hides only the spinner, so progressView stays visible and loadedView stays hidden.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    protected final void handleRetry() {
        super.handleRetry();
        // The action bar progress and the progress views are shown before the USER_INFO request
        // goes out; its id is kept so that lifecycle hooks can cancel it.
        actionBar.showProgress();
        markRetryPending();

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("format", "json");
        requestId = NetworkTaskManager.getInstance(this).performRequest(NetworkTaskManager.RequestType.USER_INFO,
                new MyAccountResponseCallback(this), param);
    }

    @Override
    public final String getNavTitle() {
        return ResourceIds.getString(this, "lanravo_i5_nav_my_account");
    }

    /**
     * With no network, shows the default dialog and sends nothing. Otherwise it shows a progress
     * dialog that cannot be cancelled and logs the event "Change <label> Submit". It then sends
     * the request and stores its id on the activity, so stopTracking and releaseViews cancel it
     * too.
     */
    public static void submitAccountChange(MyAccountActivity context, NetworkTaskManager.RequestType requestType,
                                           Map newField, String muxLabel, DialogInterface dialogInterface) {

        if (!ConnectionStatus.isNetworkConnected(context)) {
            AppUtils.createDefaultDialog(context).show();
        } else {
            ProgressDialog progressDialog = ProgressDialog.show(context, null,
                    ResourceIds.getString(context, "lanravo_i4_my_account_updating"));
            progressDialog.setCancelable(false);

            AppUtils.trackEvent(context.getBaseContext(), "Change " + muxLabel + " Submit", (Map) null);

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("format", "json");
            // putAll runs after format is set, so a "format" key in newField would replace json.
            param.putAll(newField);

            context.requestId = NetworkTaskManager.getInstance(context).performRequest(requestType,
                    new EmailChangeCallback(context, progressDialog, requestType, dialogInterface, muxLabel), param);
        }
    }

    public static String getMaskedSsn(MyAccountActivity context) {
        // Calls getCurrentUser, which reloads the user from storage and overwrites user2 as a side
        // effect.
        final String ssn = context.getCurrentUser().ssn;

        // Example: "123456789" becomes "xxx-xx-6789"; a null value or one shorter than four
        // characters is returned unmasked.
        if (ssn != null && ssn.length() >= 4) {
            return "xxx-xx-" + ssn.substring(ssn.length() - 4);
        } else return ssn;
    }

    /**
     * Each validate helper works the same way: on failure it focuses the field, sets the error
     * text and returns false, and on success it leaves the field untouched.
     */
    public static boolean validateZip(MyAccountActivity context, EditText field) {
        boolean isValid = true;
        final String value = field.getText().toString();
        FieldValidator validator = new FieldValidator(value);
        // Zip input is validated with a minimum length of 5, and usernames below with a minimum of
        // 2.
        if (!validator.setMinLength(5).validate()) {
            field.requestFocus();
            field.setError(context.getResources().getString(ResourceIds.getStringId(context, "lanravo_i4_my_account_error_zip_invalid")));
            isValid = false;
        }
        return isValid;
    }

    public static boolean validateUsername(MyAccountActivity context, EditText field) {
        boolean isValid = true;
        final String value = field.getText().toString();
        FieldValidator validator = new FieldValidator(value);
        if (!validator.setMinLength(2).validate()) {
            field.requestFocus();
            field.setError(context.getResources().getString(ResourceIds.getStringId(context, "lanravo_i4_my_account_error_username_invalid")));
            isValid = false;
        }
        return isValid;
    }

    public static boolean validateEmail(MyAccountActivity context, EditText field) {
        boolean isValid = true;
        final String value = field.getText().toString();
        FieldValidator validator = new FieldValidator(value);
        // Email validation sets the format flag instead of a minimum length.
        validator.emailFormat = true;
        if (!validator.validate()) {
            field.requestFocus();
            field.setError(context.getResources().getString(ResourceIds.getStringId(context, "lanravo_i4_my_account_error_email_invalid")));
            isValid = false;
        }
        return isValid;
    }

    @Override
    public final User getCurrentUser() {
        // Loads the object stored under "CURRENT_USER" on every call, casts it to User and
        // replaces the cached user2.
        user2 = (User) AppUtils.loadObject(getApplicationContext(), "CURRENT_USER");
        return user2;
    }
}
