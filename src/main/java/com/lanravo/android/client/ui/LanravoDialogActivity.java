/*
 * Shows a message screen with a title, a scrollable message, a progress panel and a footer of up
 * to two buttons, all set up from Intent extras. The static show methods resolve string resource
 * names, put the title, message and button flags into extras, and start this class, sometimes for
 * a result. The setup override inflates the layout, binds the views and copies the extras into
 * fields. initUserTypeHelper later pushes those fields into the views and wires the buttons, so
 * subclasses can change the fields and call it again. relaunchApp swaps the message area with the
 * progress panel.
 */
package com.lanravo.android.client.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanravo.AppUtils;
import com.lanravo.CancelOnClickListener;
import com.lanravo.ConfirmOnClickListener;
import com.lanravo.FontManager;
import com.lanravo.ResourceIds;

import java.util.Map;

public class LanravoDialogActivity extends LanravoBaseActivity {

    private TextView titleView;
    /**
     * These fields are package-private so subclasses in this package can change the texts, hide
     * flags and listeners before initUserTypeHelper applies them.
     */
    TextView messageView;
    ScrollView messageScroll;
    ViewGroup containerView;
    /**
     * This is the view that relaunchApp swaps with the progress panel. The setup override points
     * it at the message scroll view.
     */
    View contentView;
    private View progressView,
            footerView,
            buttonDivider;
    private TextView progressTextView;
    /**
     * Each text stays null unless an extra or a subclass sets it. initUserTypeHelper leaves the
     * layout's own text in place for any text that is still null.
     */
    String title = null,
            message = null,
            progressText = null,
            positiveButtonText = null;
    private String negativeButtonText = null;
    /**
     * The layout has to provide every view looked up by name in checkLanravoEnabled. A missing one
     * leaves a null field that later calls dereference.
     */
    private String layoutName = "lanravo_i10_dialog";
    private Button cancelButton,
            actionButton;
    /**
     * This stays null until it is set. initUserTypeHelper installs a ConfirmOnClickListener as a
     * default and keeps it, and setActionClickListener replaces it.
     */
    private View.OnClickListener actionClickListener = null;
    /**
     * If this is still null when the buttons are wired, a CancelOnClickListener is created and
     * stored here.
     */
    View.OnClickListener cancelClickListener = null;
    /**
     * When both flags are true the whole footer is hidden rather than the two buttons one by one.
     */
    boolean hideNegativeButton = false,
            hidePositiveButton = false;
    /**
     * This comes from the "finishOnStop" extra. When it is true, stopTracking ends the activity.
     */
    private boolean finishOnStop;
    /**
     * These fields are private and nothing in this class assigns them again, so the static
     * accessors below always return true.
     */
    private boolean dismissible = true,
            retryable = true;

    public static boolean isRetryable(LanravoDialogActivity activity) {
        return activity.retryable;
    }

    public static boolean isDismissible(LanravoDialogActivity activity) {
        return activity.dismissible;
    }

    public static void clearAdapters() {
    }

    public static void noOpCallback() {
    }

    @Override
    protected final boolean shouldShowWelcomeBack() {
        return false;
    }

    @Override
    public final boolean isFeatureEnabled() {
        return false;
    }

    /**
     * The two strings are resource names, not display text. The vararg values fill the format
     * arguments of the message resource.
     */
    public static void showDialog(LanravoBaseActivity activity, String string, String string2, String... vararg) {
        LanravoDialogActivity.showDialogInternal(activity, null, string, string2, vararg);
    }

    /**
     * Works like showDialog, but the activity is started for a result with request code n.
     */
    public static void showDialogForResult(LanravoBaseActivity activity, int n, String string, String string2, String... vararg) {
        LanravoDialogActivity.showDialogInternal(activity, Integer.valueOf(n), string, string2, vararg);
    }

    /**
     * Both resource names are looked up first. If either id is not positive, the method returns
     * and nothing is shown. The negative button is always hidden, so only the positive button
     * remains.
     */
    private static void showDialogInternal(LanravoBaseActivity activity, Integer n, String string, String string2, String... vararg) {
        Intent intent = new Intent(activity, LanravoDialogActivity.class);
        activity.getDialogHelper();
        int n2 = ResourceIds.getStringId(activity, string);
        if (n2 > 0) {
            int n3 = ResourceIds.getStringId(activity, string2);
            if (n3 > 0) {
                intent.putExtra("dialogTitle", activity.getResources().getString(n2));
                // getString(id, args) formats the message with vararg. For example, a resource
                // "Wait %s seconds" with vararg {"3"} gives "Wait 3 seconds".
                intent.putExtra("dialogMessage", activity.getResources().getString(n3, (Object[]) vararg));
                intent.putExtra("hideNegativeButton", true);
                // The boxed Integer lets null mean "no result wanted" while 0 can still be used as
                // a request code.
                if (n == null) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, n.intValue());
                }
            }
        }
    }

    /**
     * Error code 2032 is routed to showLocationErrorDialog. Any other code gets the generic error
     * title and the text that getErrorMessage builds from n and string, with only the positive
     * button shown.
     */
    public static void showErrorDialog(LanravoBaseActivity activity, int n, String string) {
        if (n == 2032) {
            LanravoDialogActivity.showLocationErrorDialog(activity);
        } else {
            String string2 = activity.getErrorMessage(n, string);
            String string3 = activity.getResources().getString(ResourceIds.getStringId(activity, "lanravo_error"));
            Intent intent = new Intent(activity, LanravoDialogActivity.class);
            intent.putExtra("dialogTitle", string3);
            intent.putExtra("dialogMessage", string2);
            intent.putExtra("hideNegativeButton", true);
            activity.startActivity(intent);
        }
    }

    /**
     * The negative button stays visible here and the positive button gets the location-settings
     * label. The activity is started with request code 2032, so the answer reaches the caller's
     * onActivityResult under that code.
     */
    public static void showLocationErrorDialog(LanravoBaseActivity activity) {
        String string = activity.getResources().getString(ResourceIds.getStringId(activity, "lanravo_error"));
        String string2 = activity.getResources().getString(ResourceIds.getStringId(activity, "lanravo_location_error_mock"));
        String string3 = activity.getResources().getString(ResourceIds.getStringId(activity, "lanravo_location_settings"));
        Intent intent = new Intent(activity, LanravoDialogActivity.class);
        intent.putExtra("dialogTitle", string);
        intent.putExtra("dialogMessage", string2);
        intent.putExtra("positiveButtonText", string3);
        activity.startActivityForResult(intent, 2032);
    }

    @Override
    public void checkLanravoEnabled(Bundle bundle) {
        super.checkLanravoEnabled(bundle);
        // The layout is inflated and the views are bound before the extras are read.
        // setDialogWidth needs the "lanravoDialog" view to exist already.
        this.setContentView(ResourceIds.getLayoutId(this, this.layoutName));
        this.titleView = (TextView) this.findViewByName("lanravoDialogTitle");
        this.messageScroll = (ScrollView) this.findViewByName("lanravoDialogMessageScroll");
        this.messageView = (TextView) this.findViewByName("lanravoDialogMessage");
        this.containerView = (ViewGroup) this.findViewByName("lanravoDialogContainer");
        this.progressView = this.findViewByName("lanravoProgressView");
        this.progressTextView = (TextView) this.findViewByName("lanravoProgressText");
        this.footerView = this.findViewByName("lanravoDialogFooter");
        this.contentView = this.messageScroll;
        this.cancelButton = (Button) this.findViewByName("lanravoDialogCancelButton");
        this.actionButton = (Button) this.findViewByName("lanravoDialogActionButton");
        this.buttonDivider = this.findViewByName("lanravoDialogButtonDivider");
        Typeface typeface = FontManager.getTypeface(this, FontManager.FontName.HELVETICA_ROMAN);
        this.messageView.setTypeface(typeface);
        this.progressTextView.setTypeface(typeface);
        Intent intent = this.getIntent();
        String string = intent.getStringExtra("dialogTitle");
        if (string != null) {
            this.title = string;
        }
        if ((string = intent.getStringExtra("dialogMessage")) != null) {
            this.message = string;
        }
        if ((string = intent.getStringExtra("progressText")) != null) {
            this.progressText = string;
        }
        if ((string = intent.getStringExtra("negativeButtonText")) != null) {
            this.negativeButtonText = string;
        }
        if ((string = intent.getStringExtra("positiveButtonText")) != null) {
            this.positiveButtonText = string;
        }
        // The boolean extras are always read, so an absent extra resets its flag to false. A
        // subclass that forces a flag must set it after calling this method, as the subclasses
        // here do.
        this.hideNegativeButton = intent.getBooleanExtra("hideNegativeButton", false);
        this.hidePositiveButton = intent.getBooleanExtra("hidePositiveButton", false);
        this.finishOnStop = intent.getBooleanExtra("finishOnStop", false);
        // The width is in density-independent pixels. The default of -1, or any value of 0 or
        // less, leaves the layout width unchanged.
        int n = intent.getIntExtra("widthDip", -1);
        if (n > 0) {
            this.setDialogWidth(n);
        }
    }

    @Override
    public final void addAnalyticsParams(Map<String, String> map) {
        super.addAnalyticsParams(map);
        // The title and message can still be null here if no extra or subclass supplied them, so
        // null values can be put into the map.
        map.put("DialogTitle", this.title);
        map.put("DialogMessage", this.message);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Each reloadData pass reapplies the current field values to the views.
        this.initUserTypeHelper();
    }

    @Override
    public void stopTracking() {
        super.stopTracking();
        if (this.finishOnStop) {
            this.finish();
        }
    }

    /**
     * Copies the non-null texts into their views and sets the footer and button visibility from
     * the two hide flags. Hiding either button also hides the divider. For example,
     * hideNegativeButton true with hidePositiveButton false shows only the action button, with no
     * divider.
     */
    protected final void initUserTypeHelper() {
        if (this.title != null && this.titleView != null) {
            this.titleView.setText(this.title);
        }
        if (this.message != null && this.messageView != null) {
            this.messageView.setText(this.message);
        }
        if (this.progressText != null && this.progressTextView != null) {
            this.progressTextView.setText(this.progressText);
        }
        if (this.hideNegativeButton && this.hidePositiveButton) {
            this.footerView.setVisibility(View.GONE);
        } else {
            this.footerView.setVisibility(View.VISIBLE);
            if (this.hideNegativeButton) {
                this.cancelButton.setVisibility(View.GONE);
                if (this.buttonDivider != null) {
                    this.buttonDivider.setVisibility(View.GONE);
                }
            } else {
                this.cancelButton.setVisibility(View.VISIBLE);
                // A listener assigned earlier, as a subclass does, is kept. The default is created
                // only when none is present.
                if (this.cancelClickListener == null) {
                    this.cancelClickListener = new CancelOnClickListener(this);
                }
                this.cancelButton.setOnClickListener(this.cancelClickListener);
                if (this.negativeButtonText != null) {
                    this.cancelButton.setText(this.negativeButtonText);
                }
            }
            if (this.hidePositiveButton) {
                this.actionButton.setVisibility(View.GONE);
                if (this.buttonDivider != null) {
                    this.buttonDivider.setVisibility(View.GONE);
                }
            } else {
                this.actionButton.setVisibility(View.VISIBLE);
                if (this.actionClickListener == null) {
                    this.actionClickListener = new ConfirmOnClickListener(this);
                }
                this.actionButton.setOnClickListener(this.actionClickListener);
                if (this.positiveButtonText != null) {
                    this.actionButton.setText(this.positiveButtonText);
                }
            }
        }
    }

    /**
     * The dp value is converted to pixels by AppUtils.dpToPx and written into the layout params of
     * the dialog's root view.
     */
    protected final void setDialogWidth(int n) {
        int width = AppUtils.dpToPx(this, n);
        this.findViewByName("lanravoDialog").getLayoutParams().width = width;
    }

    /**
     * Passing true shows the progress panel in place of the message area, and false restores the
     * message area. Before progress is shown, the panel is stretched to the content's current
     * height when the content is taller, so the dialog keeps its size. For example, content of 400
     * px and a panel of 120 px sets the panel height to 400.
     */
    protected final void relaunchApp(boolean bl) {
        if (bl) {
            if (this.contentView.getHeight() > this.progressView.getHeight()) {
                this.progressView.getLayoutParams().height = this.contentView.getHeight();
            }
            this.progressView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.GONE);
        } else {
            this.progressView.setVisibility(View.GONE);
            this.contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is installed at once if the button is already bound. It is also stored, so
     * initUserTypeHelper reuses it instead of creating the default.
     */
    public final void setActionClickListener(View.OnClickListener listener) {
        if (this.actionButton != null) {
            this.actionButton.setOnClickListener(listener);
        }
        this.actionClickListener = listener;
    }
}
