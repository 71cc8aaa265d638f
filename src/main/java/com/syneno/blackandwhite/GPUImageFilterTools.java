package com.syneno.blackandwhite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.DataInputStream;

/**
 * The editors' filters, plain CPU code: a tone curve read from a res/raw ACV file, and a screen
 * blend with a drawable. A FilterEffect / BlendScreenFilterEffect gives the type and the resource.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, ACV_afterglow, ACV_alice_in_wonderland, ACV_ambers, ACV_august_march, ACV_aurora,
        ACV_blood_orange, ACV_blue_poppies, ACV_carousel, ACV_cold_desert, ACV_cold_heart,
        ACV_digital_film, ACV_documentary, ACV_electric, ACV_ghosts_in_your_head,
        ACV_good_luck_charm, ACV_green_envy, ACV_humming_bees, ACV_hummingbirds, ACV_kiss_kiss,
        ACV_left_hand_blues, ACV_light_parades, ACV_lullabye, ACV_midnight_hour, ACV_moth_wings,
        ACV_old_postcards, ACV_old_postcards_ii, ACV_peacock_feathers, ACV_pistol, ACV_ragdoll,
        ACV_rivers_and_rain, ACV_rose_thorns_one, ACV_rose_thorns_two, ACV_set_you_free,
        ACV_snow_white, ACV_sparks, ACV_toes_in_the_ocean, ACV_twin_lungs, ACV_tz_curves_s,
        ACV_wild_at_heart, ACV_window_warmth, ACV_daisyspell, ACV_goldvase, ACV_lemonpell,
        ACV_oldpoppy, ACV_ivorybow, Blend_img1, Blend_img2, Blend_img3, Blend_img4, Blend_img5,
        Blend_img6, Blend_img7, Blend_img8, Blend_img9, Blend_img10, Blend_img11, Blend_img12,
        Blend_img13, Blend_img14, Blend_img15, Blend_img16, Blend_img17
    }

    /** NORMAL gives the source back; ACV_ types apply the curve file resId, the others blend the drawable resId. */
    public static Bitmap apply(Context context, Bitmap src, FilterType type, int resId) {
        if (type == FilterType.NORMAL)
            return src;
        // The route is chosen by the enum name: ACV_ names use the curve file, and every other
        // name apart from NORMAL (the Blend_ ones) uses the drawable.
        return type.name().startsWith("ACV_") ? applyCurve(context, src, resId) : applyScreenBlend(context, src, resId);
    }

    /**
     * Returns a new bitmap with the file's four ACV curves applied: the composite curve, then red,
     * green and blue. On a read error the source is returned.
     */
    public static Bitmap applyCurve(Context context, Bitmap src, int rawId) {
        int[][] lut = new int[4][];
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(context.getResources().openRawResource(rawId)));
            try {
                in.skipBytes(4); // version, curve count
                // Exactly four curves are read, whatever count the header gives. A file with fewer
                // runs out of data, and the source is returned.
                for (int c = 0; c < 4; c++) {
                    // Counts and coordinates are big-endian signed 16-bit values, as
                    // DataInputStream reads them.
                    int n = in.readShort();
                    int[] xs = new int[n], ys = new int[n];
                    for (int i = 0; i < n; i++) {
                        // Each point is stored output first, then input.
                        ys[i] = in.readShort();
                        xs[i] = in.readShort();
                    }
                    lut[c] = spline(xs, ys);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a read error the result is src itself, not a copy.
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        // One int per pixel. For example, a 4000x3000 picture needs 12 million ints, about 48 MB.
        int[] pix = new int[w * h];
        src.getPixels(pix, 0, w, 0, 0, w, h);
        for (int i = 0; i < pix.length; i++) {
            int p = pix[i];
            // Each colour goes through the composite curve first, then its own: red becomes
            // lut[1][lut[0][r]]. Alpha is kept. Every table value is 0..255, so the shifted
            // channels never overlap.
            pix[i] = (p & 0xff000000) | (lut[1][lut[0][(p >> 16) & 0xff]] << 16)
                    | (lut[2][lut[0][(p >> 8) & 0xff]] << 8) | lut[3][lut[0][p & 0xff]];
        }
        // The result is always a new ARGB_8888 bitmap, and src is left unchanged.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * 256-entry table through the points (x ascending) by a natural cubic spline, clamped to
     * 0..255; flat before the first and after the last point.
     */
    private static int[] spline(int[] x, int[] y) {
        int n = x.length;
        int[] lut = new int[256];
        double[] y2 = new double[n], u = new double[n];
        // Forward pass of the tridiagonal solve for the second derivatives. y2[0] and u[0] stay 0,
        // which is the natural end condition.
        for (int i = 1; i < n - 1; i++) {
            double sig = (x[i] - x[i - 1]) / (double) (x[i + 1] - x[i - 1]);
            double p = sig * y2[i - 1] + 2;
            y2[i] = (sig - 1) / p;
            u[i] = (y[i + 1] - y[i]) / (double) (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (double) (x[i] - x[i - 1]);
            u[i] = (6 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        // Back substitution. y2[n-1] stays 0, so both ends of the curve have zero curvature.
        for (int k = n - 2; k >= 0; k--)
            y2[k] = y2[k] * y2[k + 1] + u[k];
        // Because v only rises, the segment index k only moves forward.
        int k = 0;
        for (int v = 0; v < 256; v++) {
            double val;
            // With one point the table is flat at y[0]. With no points x[0] throws, and applyCurve
            // returns the source.
            if (v <= x[0]) {
                val = y[0];
            } else if (v >= x[n - 1]) {
                val = y[n - 1];
            } else {
                while (v > x[k + 1]) k++;
                // a and b weight the two ends of the segment, with a + b = 1. For example, x from
                // 64 to 128 and v = 80 gives a = 0.75 and b = 0.25.
                double hk = x[k + 1] - x[k], a = (x[k + 1] - v) / hk, b = (v - x[k]) / hk;
                val = a * y[k] + b * y[k + 1] + ((a * a * a - a) * y2[k] + (b * b * b - b) * y2[k + 1]) * hk * hk / 6;
            }
            // The spline can overshoot between points, so values are rounded and clamped to 0..255
            // here.
            lut[v] = (int) Math.max(0, Math.min(255, Math.round(val)));
        }
        return lut;
    }

    public static Bitmap applyScreenBlend(Context context, Bitmap src, int drawableId) {
        return applyScreenBlend(src, ContextCompat.getDrawable(context, drawableId));
    }

    /** Returns a copy of src with the drawable, stretched over it, drawn in PorterDuff SCREEN mode. */
    public static Bitmap applyScreenBlend(Bitmap src, Drawable drawable) {
        // The mutable ARGB_8888 copy is drawn on, so src is not changed.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        Canvas canvas = new Canvas(out);
        // The drawable is stretched to the picture's size, whatever its own aspect ratio.
        drawable.setBounds(0, 0, w, h);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // The drawable is drawn into a layer. restore then composites that layer onto the picture
        // in SCREEN mode, 1 - (1 - a)(1 - b), so pixels only ever get lighter.
        canvas.saveLayer(0, 0, w, h, paint, Canvas.ALL_SAVE_FLAG);
        drawable.draw(canvas);
        canvas.restore();
        return out;
    }
}
