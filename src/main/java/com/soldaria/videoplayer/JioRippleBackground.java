/*
 * Draws rings that spread out behind a RelativeLayout's children. Each startRippleAnimation call
 * adds RIPPLE_COUNT full-size views, and each view paints a translucent white circle. An endlessly
 * repeating animator on each view scales it from 0 to 1 while fading it out. The start delays are
 * spread evenly over one duration, so the rings leave one after another.
 */
package com.soldaria.videoplayer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Splash background: circles that grow and fade behind the children, one after another, for ever.
 */
public class JioRippleBackground extends RelativeLayout {

    /**
     * With 3 ripples of 3000 ms, the rings start 1000 ms apart.
     */
    private static final int RIPPLE_COUNT = 3, RIPPLE_DURATION = 3000;

    public JioRippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRippleAnimation() {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x55FFFFFF);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new View(getContext()) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // The radius is half the shorter side, so at full scale the circle just fits
                    // the view.
                    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
                }
            };
            // Index 0 puts each ripple under the layout's existing children, which stay drawn on
            // top.
            addView(ripple, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ripple,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
            animator.setDuration(RIPPLE_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // The integer offsets come out as 0, 1000 and 2000 ms.
            animator.setStartDelay(i * RIPPLE_DURATION / RIPPLE_COUNT);
            animator.start();
        }
    }
}
