/*
 * Draws a faint full ring with a white arc that climbs toward the value given to setPercent, timed
 * from the last startDeterminate call. stopOk swaps this for a full green ring with a tick. The
 * arc animates because onDraw re-posts itself with postInvalidateDelayed until the arc catches up,
 * so the invalidate in setPercent restarts that loop when the target rises.
 */
package com.syneno.blackandwhite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.syneno.blackandwhite.Animationcomponent.animator.AnimationState;

/**
 * Progress circle of the final screens. After startDeterminate the arc grows one percent every
 * 30 ms up to the set percent; after stopOk the circle is full, turns green and shows a tick.
 * Before startDeterminate nothing is drawn.
 */
public class AnimatedCircleLoadingView extends View {

    private static final int STEP_MILLIS = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path tick = new Path();
    /**
     * Null until startDeterminate, and that null is what keeps onDraw blank.
     */
    private AnimationState state;
    private int percent;
    /**
     * Uptime at startDeterminate; the arc length is derived from the time since then, so each call
     * restarts the arc from zero.
     */
    private long startTime;

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    public void startDeterminate() {
        state = AnimationState.MAIN_CIRCLE_DRAWN_TOP;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopOk() {
        state = AnimationState.FINISHED_OK;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == null) {
            return;
        }
        // Uses a centred square inset by one stroke width; e.g. a 200x300 view gives size 200,
        // stroke 10, top 50 and the oval (10, 60, 190, 240).
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20f;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        oval.set(left + stroke, top + stroke, left + size - stroke, top + size - stroke);
        paint.setStrokeWidth(stroke);

        paint.setColor(0x55FFFFFF);
        canvas.drawOval(oval, paint);

        boolean finished = state == AnimationState.FINISHED_OK;
        // Elapsed steps are capped at the target: with percent 80 and 450 ms since start, 450/30 =
        // 15, so 15% is shown, a 54-degree arc clockwise from the top (-90).
        int shown = finished ? 100 : (int) Math.min(percent, (SystemClock.uptimeMillis() - startTime) / STEP_MILLIS);
        paint.setColor(finished ? Color.parseColor("#4CAF50") : Color.WHITE);
        canvas.drawArc(oval, -90, 360f * shown / 100f, false, paint);

        if (finished) {
            tick.reset();
            tick.moveTo(left + size * 0.30f, top + size * 0.52f);
            tick.lineTo(left + size * 0.45f, top + size * 0.66f);
            tick.lineTo(left + size * 0.72f, top + size * 0.38f);
            canvas.drawPath(tick, paint);
        } else if (shown < percent) {
            postInvalidateDelayed(STEP_MILLIS);
        }
    }
}
