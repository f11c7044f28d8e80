/*
 * Shows ProgressBar's default spinner, ignoring SpinKit style and color attributes, unlike
 * SpinKit, which draws the chosen style.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Stand-in for SpinKit's spinner, which no registry serves: a plain ProgressBar. */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
