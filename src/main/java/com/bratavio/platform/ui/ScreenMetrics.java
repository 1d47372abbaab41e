package com.bratavio.platform.ui;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

/**
 * Handle methods dealing with screen sizes
 */
public final class ScreenMetrics {

    private int width;
    private int height;
    private int baseWidth = 320;
    private int baseHeight = 480;

    /**
     * @param activity
     *            Activity
     */
    public ScreenMetrics(Activity activity) {
        this(activity.getWindowManager());
    }

    /**
     * @param windowManager
     *            WindowManager instance
     */
    public ScreenMetrics(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        // Read once here, so a later rotation or resize is not reflected.
        width = display.getWidth();
        height = display.getHeight();
    }

    /**
     * @return Calculated height value with respect to the actual screen size
     */
    public final int scaleHeight() {
        // 150 on a 480-high screen; 800 high gives 800 * 150 / 480 = 250, truncated.
        return height * 150 / baseHeight;
    }

    /**
     * @param originalWidth
     *            Width of the object for which scaling is done
     * @return Calculated width value with respect to the actual screen size
     */
    public final int scaleWidth(int originalWidth) {
        // Multiplies first to keep precision: width 480 and 100 give 480 * 100 / 320 = 150.
        return width * originalWidth / baseWidth;
    }
}
