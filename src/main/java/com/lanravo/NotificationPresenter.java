package com.lanravo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows in-app notifications one at a time. Over an activity a notification is a banner across
 * the top of the screen that closes after its duration (or stays, for a duration of -1, until it
 * is dismissed) and runs its click listener when tapped; with any other context it falls back to
 * a toast.
 */
public final class NotificationPresenter {

    /**
     * One presenter for the process, so each new notification replaces the one on screen.
     */
    private static NotificationPresenter instance;

    /**
     * Main-thread handler; banner and current are changed only on that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PopupWindow banner;
    private LanravoNotification current;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private NotificationPresenter() {
    }

    public static synchronized NotificationPresenter getInstance() {
        if (instance == null) {
            instance = new NotificationPresenter();
        }
        return instance;
    }

    /** Shows the notification, replacing the one on screen. */
    public final void present(final LanravoNotification notification) {
        // Off the main thread the call is reposted to it, because popups and views must be touched
        // there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    present(notification);
                }
            });
            return;
        }
        // Hiding first also cancels the previous banner's pending auto-hide.
        hide();
        Context context = notification.getContext();
        // With an empty title only the message shows; otherwise the title and message go on two
        // lines.
        String text = TextUtils.isEmpty(notification.getTitle()) ? notification.getMessage()
                : notification.getTitle() + "\n" + notification.getMessage();
        // A finishing activity, or one with no window, cannot host a popup.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()
                || ((Activity) context).getWindow() == null) {
            // Durations above 2000 ms get the long toast: 3000 gives LENGTH_LONG, while 2000 and
            // -1 (indefinite) give LENGTH_SHORT.
            Toast.makeText(context, text, notification.getDuration() > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            return;
        }
        Activity activity = (Activity) context;
        View anchor = activity.getWindow().getDecorView();
        if (anchor.getWindowToken() == null) {
            // The activity's window is not attached yet, so a popup cannot be shown over it.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 230 of 255 makes a nearly opaque dark background.
        layout.setBackgroundColor(Color.argb(230, 30, 30, 30));
        // 10 dp in pixels, e.g. 20 px at density 2.0.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        if (notification.getIconRes() != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(notification.getIconRes(), 0, 0, 0);
            textView.setCompoundDrawablePadding(padding);
        }
        // Width 0 with weight 1 lets the text take all the width the banner leaves.
        layout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        final View.OnClickListener listener = notification.getListener();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the listener runs, so a listener that presents a new notification
                // does not see it closed by this hide.
                hide();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        banner = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner.showAtLocation(anchor, Gravity.TOP, 0, 0);
        current = notification;
        if (!notification.isIndefinite()) {
            // At least 500 ms, so a short or zero duration still shows briefly; e.g. 200 waits
            // 500.
            handler.postDelayed(hideRunnable, Math.max(notification.getDuration(), 500L));
        }
    }

    /** Closes the notification of that id if it is the one on screen. */
    public final void dismiss(final int id) {
        // Always posted, so it runs after any present calls already posted to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null && current.getId() == id) {
                    hide();
                }
            }
        });
    }

    /** The notification on screen, or null. */
    public final LanravoNotification getCurrent() {
        // Not synchronized; the value is only up to date when read on the main thread.
        return current;
    }

    private void hide() {
        handler.removeCallbacks(hideRunnable);
        if (banner != null) {
            try {
                banner.dismiss();
            } catch (RuntimeException e) {
                // The activity under the banner may already be gone.
            }
            banner = null;
        }
        current = null;
    }
}
