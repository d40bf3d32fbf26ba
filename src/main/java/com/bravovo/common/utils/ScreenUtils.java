package com.bravovo.common.utils;

import android.content.Context;

/** Screen measures the QR finder lays its frame out by. */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
