/*
 * Picks a black or white colour to stand on a given background.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * This returns Color.BLACK for a light colour and Color.WHITE for a dark one, by the colour's
     * perceived brightness.
     */
    public static int getContrastColor(final int color) {
        // The weighted sum runs from 0 to 255. Yellow (255, 255, 0) gives (76245 + 149685 + 0) /
        // 1000 = 225, so it gets black. #3F51B5 (63, 81, 181) gives (18837 + 47547 + 20634) / 1000
        // = 87, so it gets white.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }
}
