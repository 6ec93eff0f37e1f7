/*
 * Runs the Unity player directly on a NativeActivity. onCreate builds a UnityPlayer, takes the
 * window surface back from the native layer and applies full-screen settings read from the player.
 * It then places the player view as child 0 of a RelativeLayout. Lifecycle, configuration, focus
 * and multiple-key events go to the player, with the same observer list and progress-indicator
 * layering as UnityActivity alongside. Here the indicator view is built once and reused.
 */
package com.eldezo.unity;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldezo.plugins.PlayMeReceiver;
import com.eldezo.plugins.RateMe;
import com.eldezo.utils.Log;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class UnityActivityOriginal extends NativeActivity {
	
	public static final String UNITY_OBJECT = "Android";
	
	public interface LifecycleObserver {
		public void onDestroy();
		public void onResume();
		public void onNewIntent(final Intent intent);
		public void onActivityResult(final int requestCode, final int resultCode, final Intent data);
		public void onSaveInstanceState(final Bundle outState);
		public void onStop();
	}
	
	private List<LifecycleObserver> lifecycleObservers;

	/**
	 * Assigned first in onCreate; the resume, pause, destroy, configuration, focus and key
	 * overrides all call into it.
	 */
	protected UnityPlayer mUnityPlayer;

	private RelativeLayout containerView;

	private LinearLayout progressView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		mUnityPlayer = new UnityPlayer(this);
		// The no-title request has to come before initUnity installs content, since window
		// features are fixed once a content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate because NativeActivity takes the window surface there, and
		// initUnity has to give it back.
		initUnity();

		Log.d(this,"unity native");

		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	private void initUnity() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Passing null releases the surface from the native callback, so ordinary views, including
		// the player view, draw into the window.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		// Reads the player's stored settings; a missing hide_status_bar counts as true, and a
		// missing gles_mode gives 1.
		if(mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mUnityPlayer.init(mUnityPlayer.getSettings().getInt("gles_mode", 1),
																	  false);
		View playerView = mUnityPlayer.getView();
		// setContent puts the player view at index 0 of containerView, the layer the indicator
		// handler never removes.
		setContent(playerView);
		// Focusing the player view lets key input reach it directly.
		playerView.requestFocus();
	}

	private void setContent(View unityView) {
		containerView = new RelativeLayout(getApplicationContext());
		containerView.addView(unityView);
		setContentView(containerView);
	}

    /**
     * Lazily creates the list and skips an observer already present by equals, so each one is
     * notified once per event.
     */
    public void registerLifecycleObserver(LifecycleObserver observer) {
        if (lifecycleObservers == null) {
            lifecycleObservers = new ArrayList<>();
        }
        if (!lifecycleObservers.contains(observer)) {
            lifecycleObservers.add(observer);
        }
    }

    public void unregisterLifecycleObserver(LifecycleObserver observer) {
        if (lifecycleObservers !=  null) {
        	lifecycleObservers.remove(observer);
		}
    }

	public void unregisterLifecycleObservers() {
		if (lifecycleObservers != null) {
			lifecycleObservers.clear();
		}
	}

    /**
     * Posts the style as the message's what for progressIndicatorHandler to apply later; 0 hides
     * the indicator.
     */
    public void showProgressIndicator(int style) {
        progressIndicatorHandler.sendEmptyMessage(style);
    }

	private Handler progressIndicatorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(this,"indicator style: " + msg.what);
			// Index 1 is the indicator layer above the player view, so it is removed before any
			// new one is added.
			if (containerView.getChildCount() > 1) {
				containerView.removeViewAt(1);
			}
			if ( msg.what != 0) {
				// The view is built only for the first non-zero style and reused after that. For
				// example, asking for a large style and then a small one shows the large spinner
				// both times.
				if (progressView == null) {
					initProgressView((int) msg.what);
				}
				containerView.addView(progressView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	};

    private void initProgressView(int style) {
		progressView = new LinearLayout(getApplicationContext());
		progressView.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		progressView.addView(new ProgressBar(getApplicationContext(), null, style));
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(this,"start");

		new RateMe(this);

        PlayMeReceiver.setReminder(getApplicationContext());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(this,"restart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(this,"resume");
		// The player resumes before observers hear about the resume.
		mUnityPlayer.resume();

		if (lifecycleObservers != null) {
			for (LifecycleObserver o : lifecycleObservers) {
				o.onResume();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		Log.d(this,"result");
		if (lifecycleObservers != null) {
			for (LifecycleObserver o : lifecycleObservers) {
				o.onActivityResult(requestCode, resultCode, data);
			}
		}

	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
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
	protected void onPause() {
		super.onPause();
		Log.d(this,"pause");


		mUnityPlayer.pause();

		// Pending indicator requests are discarded, so none runs while paused.
		progressIndicatorHandler.removeCallbacksAndMessages(null);

		// When the activity is finishing, the player is quit here as well as in onDestroy.
		if (isFinishing()) {
			mUnityPlayer.quit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(this,"destroy");

		mUnityPlayer.quit();

		if (lifecycleObservers != null) {
			// Every observer gets onDestroy before the list is cleared, so none needs to
			// unregister itself.
			for (LifecycleObserver o : lifecycleObservers) {
				o.onDestroy();
			}
			unregisterLifecycleObservers();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passes rotation and other configuration changes on to the player.
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Lets the player react when the window gains or loses focus.
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// ACTION_MULTIPLE events, such as repeated keys or character strings, go to the player,
		// and its result reports whether the event was handled. All other actions, the back key
		// included, take the normal dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(),
					event);
		}
		return super.dispatchKeyEvent(event);
	}
}
