/*
 * A prompt form of the username screen with its own layout, a rays view, a bobbing pen icon and a
 * cancel button. Its setup override does not call the parent's; it runs the overridden
 * setViewValues and bindEvents to bind the prompt views. reloadData and stopTracking start and
 * stop both animations, and a configuration change rebuilds the layout and bindings.
 */
package com.lanravo.android.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanravo.AppUtils;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import com.lanravo.ResourceIds;
import com.lanravo.UsernamePromptAcceptListener;
import com.lanravo.UsernamePromptCancelListener;
import com.lanravo.android.client.ui.views.HeavenlyView;

public class UpdateUsernamePromptActivity extends UpdateUsernameActivity {

    private Button cancelButton;
    private HeavenlyView heavenlyView;
    private ImageView penIcon;
    /**
     * The username is captured once at setup. bindEvents fills the input with it on every call, so
     * a configuration change resets typed text to this value.
     */
    private String initialUsername;
    private ObjectAnimator penAnimator;

    public static String getInitialUsername(UpdateUsernamePromptActivity activity) {
        return activity.initialUsername;
    }

    @Override
    public final void checkLanravoEnabled(Bundle bundle) {

        // super.checkLanravoEnabled is not called, so the parent's layout is never inflated. The
        // initial username is captured before the views are bound.
        this.initialUsername = this.getCurrentUsername();
        AppUtils.trackEvent(this, "Change Username Prompt Seen", null);
        this.setContentView(ResourceIds.getLayoutId(this, "lanravo_i11_prompt_update_username"));
        this.clearImageFilter("lanravoHeavenlyView");
        this.setViewValues();
        this.bindEvents();
    }

    @Override
    public final void reloadData() {
        super.reloadData();
        // bindEvents has already started a pen animator, so this start applies to the one it
        // created last.
        this.heavenlyView.start();
        this.penAnimator.start();
    }

    @Override
    public final void stopTracking() {
        super.stopTracking();
        this.heavenlyView.stop();
        this.penAnimator.cancel();
    }

    @Override
    public final void releaseViews() {
        super.releaseViews();
        this.heavenlyView.release();
    }

    /**
     * Super is not called. The layout, views and listeners are rebuilt, and bindEvents creates a
     * new pen animator.
     */
    @Override
    public final void onConfigChange(Configuration configuration) {
        this.setContentView(ResourceIds.getLayoutId(this, "lanravo_i11_prompt_update_username"));
        this.setViewValues();
        this.bindEvents();
    }

    @Override
    protected final void setViewValues() {
        this.usernameInput = (EditText)this.findViewByName("lanravoNewUsername");
        this.cancelButton = (Button)this.findViewByName("lanravoPromptUsernameCancel");
        this.updateButton = (Button)this.findViewByName("lanravoPromptUsernameConfirm");
        this.heavenlyView = (HeavenlyView)this.findViewByName("lanravoHeavenlyView");
        this.penIcon = (ImageView)this.findViewByName("lanravoPen");
    }

    @Override
    protected final void bindEvents() {
        this.heavenlyView.setNumberOfRays(5);
        this.heavenlyView.setNumberOfSparkles(0);
        this.usernameInput.setText(this.initialUsername);
        this.updateButton.setOnClickListener(new UsernamePromptAcceptListener(this));
        this.cancelButton.setOnClickListener(new UsernamePromptCancelListener(this));
        this.penAnimator = ObjectAnimator.ofFloat(this.penIcon, "translationY", new float[]{0.0F, -10.0F});
        // Each pass takes 500 ms, so one full up-and-down cycle takes 1000 ms.
        this.penAnimator.setDuration(500L);
        // The pen bobs 10 px up and down until cancelled.
        this.penAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.penAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.penAnimator.start();
    }
}
