package com.syneno.blackandwhite.LoveBlur.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Stickers over the picture, each a bitmap with its own matrix, drawn in onDraw so that a drawing
 * cache of the parent holds them. One finger drags a sticker; two fingers, or the handle at its
 * bottom-right corner, scale and rotate it. The last touched one is current and drawn on top, with
 * its frame and handle on the screen while touched and for three seconds after.
 */
public class StickerView extends View {

    private static final int DRAG = 1, PINCH = 2, HANDLE = 3;
    /**
     * The two lists share indices and are always added to and reordered together. Later entries
     * are drawn on top.
     */
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private final ArrayList<Matrix> matrices = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /**
     * current is -1 until the first sticker is added. A mode of 0 means no gesture is running.
     */
    private int current = -1, mode;
    private boolean showFrame;
    private float lastX, lastY, lastDist, lastAngle;

    private final Runnable hideFrame = new Runnable() {
        @Override
        public void run() {
            showFrame = false;
            invalidate();
        }
    };

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dp. The handle's touch area is twice this radius, and the frame line is a fifth of it
        // (2 dp).
        handleRadius = 10 * getResources().getDisplayMetrics().density;
        framePaint.setColor(0xFF2196F3);
        framePaint.setStrokeWidth(handleRadius / 5);
    }

    /** Adds the bitmap as the current sticker, centred, its longer side a third of the view's shorter side. */
    public void addSticker(Bitmap bitmap) {
        // Before layout the view's size is 0, so the bitmap's own size is used. For example, a
        // 900x1200 view and a 600x300 bitmap give scale 0.5, a 300x150 sticker and a translation
        // of (300, 525).
        int width = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        int height = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        float scale = Math.min(width, height) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        bitmaps.add(bitmap);
        matrices.add(matrix);
        current = bitmaps.size() - 1;
        showFrameFor(3000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), matrices.get(i), paint);
        }
        // The frame is drawn on the screen only, never into a drawing cache or a saved picture.
        if (showFrame && current >= 0 && canvas.isHardwareAccelerated()) {
            float[] p = corners(current);
            canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[4], p[5],
                    p[4], p[5], p[6], p[7], p[6], p[7], p[0], p[1]}, framePaint);
            canvas.drawCircle(p[4], p[5], handleRadius, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                // The handle is checked before the stickers, so it wins where it overlaps another
                // sticker. It only counts while the frame is shown.
                if (showFrame && current >= 0) {
                    float[] p = corners(current);
                    // A touch within twice the handle radius of the bottom-right corner grabs the
                    // handle.
                    if (distance(x, y, p[4], p[5]) < handleRadius * 2) {
                        mode = HANDLE;
                        float[] c = centre(p);
                        lastDist = distance(c[0], c[1], x, y);
                        lastAngle = angle(c[0], c[1], x, y);
                    }
                }
                if (mode == 0) {
                    int hit = hit(x, y);
                    if (hit < 0) {
                        // A touch on no sticker hides the frame and returns false, so the rest of
                        // that gesture is not sent here.
                        showFrameFor(0);
                        return false;
                    }
                    // The touched sticker moves to the end of the list, so it is drawn on top.
                    bitmaps.add(bitmaps.remove(hit));
                    matrices.add(matrices.remove(hit));
                    current = bitmaps.size() - 1;
                    mode = DRAG;
                }
                showFrame = true;
                // The frame stays on while the sticker is touched. The 3-second timer starts again
                // on lift.
                removeCallbacks(hideFrame);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (current >= 0 && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDist = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // MOVE only arrives after a DOWN that returned true, and that DOWN set current, so
                // current is at least 0 here.
                Matrix matrix = matrices.get(current);
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float x1 = event.getX(1), y1 = event.getY(1);
                    // A pinch pivots on the midpoint of the two fingers, while the handle pivots
                    // on the sticker's centre.
                    scaleAndRotate(matrix, distance(x, y, x1, y1), angle(x, y, x1, y1), (x + x1) / 2, (y + y1) / 2);
                } else if (mode == HANDLE) {
                    float[] c = centre(corners(current));
                    scaleAndRotate(matrix, distance(c[0], c[1], x, y), angle(c[0], c[1], x, y), c[0], c[1]);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finger left on the screen after a pinch waits for a new touch instead of jumping.
                mode = 0;
                // Only the last finger up, or a cancel, starts the 3-second timer.
                if (event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
                    showFrameFor(3000);
                }
                break;
        }
        // These are the first pointer's coordinates, so a drag continues from the previous event.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void scaleAndRotate(Matrix matrix, float dist, float angle, float px, float py) {
        if (lastDist > 0 && dist > 0) {
            // Scale by the change in distance since the last event, and rotate by the change in
            // angle. For example, fingers going from 100 to 150 px apart scale by 1.5.
            matrix.postScale(dist / lastDist, dist / lastDist, px, py);
        }
        matrix.postRotate(angle - lastAngle, px, py);
        lastDist = dist;
        lastAngle = angle;
    }

    /** Shows the frame of the current sticker for the given time; 0 hides it now. */
    private void showFrameFor(long millis) {
        removeCallbacks(hideFrame);
        showFrame = millis > 0;
        if (showFrame) {
            postDelayed(hideFrame, millis);
        }
        invalidate();
    }

    /** Index of the topmost sticker under the point, or -1. */
    private int hit(float x, float y) {
        Matrix inverse = new Matrix();
        // The search runs from the end of the list, so the topmost sticker wins.
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            float[] point = {x, y};
            // The touch is mapped into the bitmap's own pixels, so a scaled or rotated sticker is
            // hit by its real outline.
            matrices.get(i).invert(inverse);
            inverse.mapPoints(point);
            if (point[0] >= 0 && point[1] >= 0
                    && point[0] <= bitmaps.get(i).getWidth() && point[1] <= bitmaps.get(i).getHeight()) {
                return i;
            }
        }
        return -1;
    }

    /** Corners on screen: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners(int i) {
        float w = bitmaps.get(i).getWidth(), h = bitmaps.get(i).getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrices.get(i).mapPoints(points);
        return points;
    }

    private static float[] centre(float[] corners) {
        // The midpoint of the top-left and bottom-right corners is the centre under any scale and
        // rotation.
        return new float[]{(corners[0] + corners[4]) / 2, (corners[1] + corners[5]) / 2};
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
