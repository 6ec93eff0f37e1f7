package com.lanravo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ActionBarHelper is a simple utility class to help with updating the custom
 * action bar.
 */
public final class ActionBarHelper {

    // UI
    public Activity activity;
    private ViewGroup actionBar; // the action bar
    private ImageView icon; // the action bar icon
    public View drawerIconWrapper; // the wrapper around the drawer icon
    private View progressBar; // the indeterminate progress bar
    private TextView titleView; // the title text view
    public ImageView drawerIcon; // the drawer icon

    private TextView debugView; // debug information
    private View titleContainer; // title container
    public LinearLayout buttons; // the collection of buttons

    // State
    private int progressDepth = 0;

    public ActionBarHelper(Activity activity) {
        this.activity = activity;

        // initialize views
        this.actionBar = (ViewGroup) this.activity.findViewById(ResourceIds.getViewId(this.activity, "lanravoAB"));
        // All views stay null when the layout has no action bar, and each setter then checks for
        // null.
        if (this.actionBar != null) {
            this.icon = (ImageView) this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoABIcon"));
            this.drawerIconWrapper = this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoDrawerIconWrapper"));
            this.progressBar = this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoABProgressBar"));
            this.titleView = (TextView) this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoABTitle"));
            this.debugView = (TextView) this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoABDebug"));
            this.drawerIcon = (ImageView) this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoABDrawerIcon"));
            this.titleContainer = this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoABIconTitleContainer"));
            this.buttons = (LinearLayout) this.actionBar.findViewById(ResourceIds.getViewId(this.activity, "lanravoABButtons"));
        }

        // only create for Debug
        if (this.debugView != null) {
            final Environment environment = Environment.getInstance(this.activity);
            final Environment.Type env = environment.getType();
            if (!environment.isReleaseBuild() && env != Environment.Type.PROD) {
                if (env != Environment.Type.PROD ||
                        (this.activity.getApplicationInfo().flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0) {

                    // get metrics
                    final int displayDensity = AppUtils.getDensityDpi(this.activity);
                    String densityName = "unknown";

                    // Densities not listed here are shown as "unknown" together with the raw dpi
                    // value.
                    switch (AppUtils.getDensityDpi(this.activity)) {
                        case DisplayMetrics.DENSITY_LOW:
                            densityName = "ldpi";
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:
                            densityName = "mdpi";
                            break;
                        case DisplayMetrics.DENSITY_HIGH:
                            densityName = "hdpi";
                            break;
                        case DisplayMetrics.DENSITY_TV:
                            densityName = "tvdpi";
                            break;
                        case DisplayMetrics.DENSITY_XHIGH:
                            densityName = "xhdpi";
                            break;
                    }
                    final Point displaySize = AppUtils.getDisplaySize(this.activity);

                    //add some debug details for internal builds
                    this.debugView.setText(
                            env.toString() + " | " +
                                    densityName + " (" + displayDensity + ") " + displaySize.x + "x" + displaySize.y + " | " +
                                    "1.5.0"
                    );
                }
            } else {
                // only show if debug
                if (this.debugView != null) {
                    this.debugView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the text for the title
     *
     * @param title the text to display ("Home" shows the app name)
     */
    public final void setTitle(CharSequence title) {
        if (this.titleView != null) {
            // handle home title (app name)
            if (title != null && title.equals("Home")) {
                title = this.activity.getString(this.activity.getApplicationInfo().labelRes);
            }

            this.titleView.setText(title);
        }
    }

    /**
     * Shows the indeterminate progress indicator
     */
    public final void showProgress() {
        if (this.progressBar != null) {
            // Every showProgress call should be paired with one hideProgress call.
            this.progressDepth++;

            // show progress bar
            if (this.progressDepth > 0) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the indeterminate progress indicator once all requests have ended
     */
    public final void hideProgress() {
        if (this.progressBar != null) {
            // The depth is clamped at 0 so that extra hide calls can't leave it negative.
            this.progressDepth = Math.max(0, this.progressDepth - 1);

            // otherwise, hide progress bar
            if (this.progressDepth <= 0) {
                this.progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the icon for the action bar
     *
     * @param resId the icon resource id
     */
    public final void setIcon(int resId) {
        if (this.icon != null) {
            this.icon.setImageResource(resId);
        }
    }

    /**
     * Sets the onclick listener for the title container
     *
     * @param listener the event listener
     */
    public final void setOnTitleClickListener(View.OnClickListener listener) {
        if (this.titleContainer != null) {
            this.titleContainer.setOnClickListener(listener);
        }
    }

    /**
     * highlights the drawer icon while the drawer is open
     */
    public final void highlightDrawerIcon() {
        // Unlike the setters, the drawer icon calls do not check for null, so the drawer views
        // must be present in the layout.
        this.drawerIcon.setImageResource(ResourceIds.getDrawableId(this.activity, "lanravo_ic_drawer_highlight"));
        // A dark grey background marks the drawer as open; resetDrawerIcon makes it fully
        // transparent again.
        this.drawerIconWrapper.setBackgroundColor(Color.parseColor("#ff3f3f3f"));
    }

    /**
     * restores the default drawer icon style
     */
    public final void resetDrawerIcon() {
        this.drawerIcon.setImageResource(ResourceIds.getDrawableId(this.activity, "lanravo_ic_drawer"));
        this.drawerIconWrapper.setBackgroundColor(Color.parseColor("#00000000"));
    }
}
