package com.j.velvatix.presentation.util;

import android.graphics.Color;

public class ColorUtils {
    /**
     * Scales each RGB channel by 1 + factor, at most to 255, and keeps alpha. For example, red 100
     * becomes 120 at factor 0.2 and 80 at -0.2.
     */
    public static int shade(int color, float factor) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        blue = Math.min(255, blue + (int) (blue * factor));
        green = Math.min(255, green + (int) (green * factor));
        red = Math.min(255, red + (int) (red * factor));

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Compares weighted luma (0.299R + 0.587G + 0.114B) of both colours. The result ranges from 0
     * to 255, e.g. white against black gives 255.
     */
    public static float brightnessDifference(int color1, int color2) {
        return Math.abs((Color.red(color1) * 299
                + Color.green(color1) * 587
                + Color.blue(color1) * 114
        ) / 1000f - (Color.red(color2) * 299
                + Color.green(color2) * 587
                + Color.blue(color2) * 114
        ) / 1000f);
    }

    public static int ensureVisibleColor(int color) {
        if ((0x00ffffff & color) == 0) {
            // black (any alpha): fall back to a default opaque color
            return 0xffd95100;
        } else {
            return color;
        }
    }
}
