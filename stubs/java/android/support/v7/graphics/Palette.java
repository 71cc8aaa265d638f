// Stand-in for android.support.v7.graphics.Palette (palette-v7 is not served): a small working
// replacement holding the one swatch the app asks for. Palette.from(bitmap).generate() samples the
// bitmap's pixels on a grid of about 100 x 100, converts each to HSL and counts those that are dark
// and muted (lightness <= 0.45, saturation <= 0.4, Palette's own limits for that target); the dark
// muted swatch is their average colour, or null when no pixel qualifies.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class Palette {
    private final Swatch darkMuted;

    private Palette(Swatch darkMuted) {
        this.darkMuted = darkMuted;
    }

    public static Builder from(Bitmap bitmap) {
        return new Builder(bitmap);
    }

    /** The average colour of the bitmap's dark muted pixels; null when it has none. */
    public Swatch getDarkMutedSwatch() {
        return darkMuted;
    }

    public static final class Builder {
        private final Bitmap bitmap;

        Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Palette generate() {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int step = Math.max(1, Math.max(w, h) / 100);
            long r = 0, g = 0, b = 0;
            int count = 0;
            for (int y = 0; y < h; y += step) {
                for (int x = 0; x < w; x += step) {
                    int c = bitmap.getPixel(x, y);
                    if (Color.alpha(c) < 128) {
                        continue; // transparent pixels have no colour to speak of
                    }
                    int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
                    int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
                    float lightness = (max + min) / 510f;
                    float saturation = max == min ? 0f : (max - min) / 255f / (1f - Math.abs(2f * lightness - 1f));
                    if (lightness <= 0.45f && saturation <= 0.4f) {
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        count++;
                    }
                }
            }
            return new Palette(count == 0 ? null
                    : new Swatch(Color.rgb((int) (r / count), (int) (g / count), (int) (b / count))));
        }
    }

    public static final class Swatch {
        private final int rgb;
        private final boolean dark;

        Swatch(int rgb) {
            this.rgb = rgb;
            dark = 0.299 * Color.red(rgb) + 0.587 * Color.green(rgb) + 0.114 * Color.blue(rgb) < 128;
        }

        public int getRgb() {
            return rgb;
        }

        /** White on a dark swatch, black on a light one, slightly translucent as Palette gives it. */
        public int getTitleTextColor() {
            // Fixed alphas in this stub; the library works out the least alpha that still gives
            // enough contrast on the swatch.
            return dark ? 0xB3FFFFFF : 0xDE000000;
        }

        /** Like the title colour, more opaque, for smaller text. */
        public int getBodyTextColor() {
            return dark ? 0xE6FFFFFF : 0xFF000000;
        }
    }
}
