package com.lanravo.android.client.ui.views;

import android.animation.ValueAnimator;

import java.util.List;

/**
 * Advances the rays and sparkles of a {@link HeavenlyView} by one step on every frame of its
 * looping animator, then redraws the view. A sparkle drifts down and fades out, and is reset once
 * it is invisible; a ray fades in over half its duration, out over the other half, and is reset
 * when it is dark again.
 */
public final class HeavenlyFrameCallback implements ValueAnimator.AnimatorUpdateListener {
    private HeavenlyView view;

    public HeavenlyFrameCallback(HeavenlyView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        List sparkles = HeavenlyView.getSparkles(view);
        for (int i = 0; i < sparkles.size(); i++) {
            HeavenlyView.Sparkle sparkle = (HeavenlyView.Sparkle) sparkles.get(i);
            // The random scale (0 to 1) sets both the drift and the fade speed, so sparkles do
            // not all vanish together.
            sparkle.y += 0.5f + sparkle.scale;
            // Example: scale 0.5 drifts 1.0 px and loses 4 alpha per frame. Scale 0 drifts 0.5 px
            // and loses 1.
            sparkle.alpha -= 1 + (int) (sparkle.scale * 6);
            if (sparkle.alpha <= 0) {
                sparkle.reset();
            }
        }

        List rays = HeavenlyView.getRays(view);
        for (int i = 0; i < rays.size(); i++) {
            HeavenlyView.Ray ray = (HeavenlyView.Ray) rays.get(i);
            // duration is counted in frames; each half of it is one fade.
            int step = Math.max(1, 255 / Math.max(1, ray.duration / 2));
            if (ray.repeatCount > 0) {
                ray.alpha = Math.min(255, ray.alpha + step);
                // repeatCount also counts down while alpha stays at 255, so the ray holds full
                // brightness for that many frames before it fades out.
                if (ray.alpha == 255) {
                    ray.repeatCount--;
                }
            } else {
                ray.alpha = Math.max(0, ray.alpha - step);
                if (ray.alpha == 0) {
                    ray.reset();
                }
            }
        }
        view.invalidate();
    }
}
