// Stand-in for MPAndroidChart's Utils (library not served): written from the app's calls.
// Converts a size in dp to pixels at the display's density.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
