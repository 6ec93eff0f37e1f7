/*
 * Adds three things to the inherited player activity. Any view passed to setContentView(View) is
 * wrapped in a RelativeLayout, so a full-screen progress indicator can be layered above it.
 * Registered LifecycleObserver objects are told about resume, new intent, activity result, saved
 * state, stop and destroy. Each start constructs RateMe and sets the PlayMeReceiver reminder.
 * Indicator changes travel through a Handler queue and are dropped on pause. Observers are
 * notified in registration order and are cleared after destroy.
 */
package com.eldezo.unity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldezo.plugins.PlayMeReceiver;
import com.eldezo.plugins.RateMe;
import com.eldezo.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityActivity extends LanravoNoPlayerUnityActivity {
    public static final String UNITY_OBJECT = "Android";

    /**
     * Observers get these calls in the order they were registered, and onDestroy is the last call
     * they get before the list is emptied.
     */
    public interface LifecycleObserver {
        void onDestroy();

        void onResume();

        void onNewIntent(final Intent intent);

        void onActivityResult(final int requestCode, final int resultCode, final Intent data);

        void onSaveInstanceState(final Bundle outState);

        void onStop();
    }

    /**
     * Created lazily on the first registration, so every notifier checks for null before looping.
     */
    private List<LifecycleObserver> lifecycleObservers;

    /**
     * Child 0 is the view passed to setContentView; child 1, when present, is the progress
     * indicator.
     */
    private RelativeLayout containerView;

    /**
     * Rebuilt on every non-zero indicator request, so the latest style is the one shown.
     */
    private LinearLayout progressView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this, "unity native");

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Wrapping here puts whatever view is installed through this overload under containerView,
     * which gives the indicator handler a fixed layer above it.
     */
    @Override
    public void setContentView(View contentView) {
        containerView = new RelativeLayout(getApplicationContext());
        containerView.addView(contentView);
        super.setContentView(containerView);
    }

    /**
     * The contains check compares with equals, so registering the same observer twice keeps one
     * entry and it is notified once per event.
     */
    public void registerLifecycleObserver(LifecycleObserver observer) {
        if (lifecycleObservers == null) {
            lifecycleObservers = new ArrayList<>();
        }
        if (!lifecycleObservers.contains(observer)) {
            lifecycleObservers.add(observer);
        }
    }

    /**
     * Removing an observer that was never added, or removing one before any registration, does
     * nothing.
     */
    public void unregisterLifecycleObserver(LifecycleObserver observer) {
        if (lifecycleObservers != null) {
            lifecycleObservers.remove(observer);
        }
    }

    public void unregisterLifecycleObservers() {
        if (lifecycleObservers != null) {
            lifecycleObservers.clear();
        }
    }

    /**
     * Only posts the style as the message's what. The view work runs later in
     * progressIndicatorHandler, on the looper of the thread that constructed the activity, so
     * callers on other threads can use this. Pass 0 to hide.
     */
    public void showProgressIndicator(int style) {
        progressIndicatorHandler.sendEmptyMessage(style);
    }

    private Handler progressIndicatorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(this,"indicator style: " + msg.what);
            // Index 1 is the indicator layer, so any earlier indicator is removed first, and
            // asking twice replaces it rather than stacking.
            if (containerView.getChildCount() > 1) {
                containerView.removeViewAt(1);
            }
            // A what of 0 only hides the indicator; any other what builds the view in that style.
            if ( msg.what != 0) {
                // For example, showProgressIndicator(android.R.attr.progressBarStyleLarge) removes
                // any old indicator and adds a new large spinner centred over the whole container.
                initProgressView((int) msg.what);
                containerView.addView(progressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    };

    /**
     * The third ProgressBar argument is a default style attribute, so style must be a theme
     * attribute id such as android.R.attr.progressBarStyleSmall.
     */
    private void initProgressView(int style) {
        progressView = new LinearLayout(getApplicationContext());
        progressView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
        progressView.addView(new ProgressBar(getApplicationContext(), null, style));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(this,"start");

        // Runs on every start, including returns from the background, so RateMe is constructed and
        // the reminder is set each time the activity becomes visible.
        new RateMe(this);

        PlayMeReceiver.setReminder(getApplicationContext());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(this,"restart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(this,"resume");

        if (lifecycleObservers != null) {
            // An observer must not unregister itself from inside a callback, because removing from
            // the ArrayList during this for-each loop throws ConcurrentModificationException.
            for (LifecycleObserver o : lifecycleObservers) {
                o.onResume();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(this,"result");
        if (lifecycleObservers != null) {
            for (LifecycleObserver o : lifecycleObservers) {
                o.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.d(this,"new ");
        if (lifecycleObservers != null) {
            for (LifecycleObserver o : lifecycleObservers) {
                o.onNewIntent(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(this,"save");
        if (lifecycleObservers != null) {
            for (LifecycleObserver o : lifecycleObservers) {
                o.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(this,"stop");

        if (lifecycleObservers != null) {
            for (LifecycleObserver o : lifecycleObservers) {
                o.onStop();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(this,"pause");
        // Drops show or hide requests still waiting in the queue, so none of them runs while
        // paused; an indicator already on screen stays.
        progressIndicatorHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(this,"destroy");

        if (lifecycleObservers != null) {
            for (LifecycleObserver o : lifecycleObservers) {
                o.onDestroy();
            }
            // Clearing after the loop means observers need not unregister themselves, and none
            // receives anything after destroy.
            unregisterLifecycleObservers();
        }
    }

    // The back key is consumed here and never reaches the player
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return (event.getKeyCode() == KeyEvent.KEYCODE_BACK) || super.dispatchKeyEvent(event);
    }
}
