package com.syneno.blackandwhite.LoveBlur.multiTouchLib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that moves the view it is set on: one finger drags it (translationX/Y), two
 * fingers scale it (scaleX/Y) and rotate it (rotation) about its centre. Points are taken in the
 * parent's frame, so the view's own movement does not feed back into the gesture.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final int DRAG = 1, PINCH = 2;

    private int mode;
    private float lastX, lastY, lastDist, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The copy is mapped by the view's matrix into the parent's frame. The original event is
        // not changed, and the copy is recycled below.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(view.getMatrix());
        // Only the first pointer drives a drag.
        float x = parentEvent.getX(0), y = parentEvent.getY(0);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger changes nothing.
                if (event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDist = distance(parentEvent);
                    lastAngle = angle(parentEvent);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float dist = distance(parentEvent), angle = angle(parentEvent);
                    // Scaling is skipped at zero distance, so the scale never becomes 0 or
                    // infinite.
                    if (lastDist > 0 && dist > 0) {
                        view.setScaleX(view.getScaleX() * dist / lastDist);
                        view.setScaleY(view.getScaleY() * dist / lastDist);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastDist = dist;
                    lastAngle = angle;
                }
                break;

            default:
                // A lifted finger ends the gesture; the next touch starts a new one.
                mode = 0;
                break;
        }
        // Updated on every event, so the first move of a drag is measured from the down point.
        lastX = x;
        lastY = y;
        parentEvent.recycle();
        // Always true, so this view keeps receiving the whole gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
