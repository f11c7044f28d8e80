/*
 * Caps this FrameLayout's measured height at maxHeight, which is computed once in the constructor
 * from XML attributes and the screen height. If the XML gives a maximum, it is bounded by
 * heightRatio times the screen height; otherwise that product is used. onMeasure rewrites the
 * height spec before passing it to FrameLayout.
 */
package com.gardario.smarterstvbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tsf.tsfbox.R;

public class MaxHeightLayout extends FrameLayout {

    public float heightRatio = 0.6f;
    public float maxHeight = 0;

    public MaxHeightLayout(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(context, attr);
        // Must run after readAttributes so the XML values are seen; with a 1080px screen and ratio
        // 0.6, an XML maxHeight of 800px becomes min(800, 648) = 648, and no XML value also gives
        // 648.
        clampMaxHeight();
    }

    public final void clampMaxHeight() {
        if (maxHeight <= 0) { // no maxHeight set in xml
            maxHeight = heightRatio * getScreenHeight(getContext());
        } else {
            maxHeight = Math.min(maxHeight, heightRatio * getScreenHeight(getContext()));
        }
    }

    @SuppressWarnings("deprecation")
    public final int getScreenHeight(Context context) {
        WindowManager wmg = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wmg.getDefaultDisplay().getHeight();
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // The index loop visits only attributes actually set in XML, so unset ones keep the field
        // defaults; recycle returns the TypedArray once reading is done.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightLayout);

        int count = a.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.MaxHeightLayout_heightRatio) {
                heightRatio = a.getFloat(attr, 0.6f);
            } else if (attr == R.styleable.MaxHeightLayout_maxHeight) {
                // getDimension converts the XML dimension to pixels, matching the pixel screen
                // height used in clampMaxHeight.
                maxHeight = a.getDimension(attr, 0);
            }
        }
        a.recycle();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The size is lowered; an unspecified mode becomes AT_MOST maxHeight.
        if (heightMode == MeasureSpec.EXACTLY && heightSize > maxHeight) {
            // The cast truncates, so a maxHeight of 648.6 caps at 648; the mode stays EXACTLY.
            heightSize = (int) maxHeight;
        }
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) maxHeight;
            heightMode = MeasureSpec.AT_MOST;
        }

        // Bounds AT_MOST specs, including one just converted from UNSPECIFIED, which already
        // equals maxHeight.
        if (heightMode == MeasureSpec.AT_MOST && heightSize > maxHeight) {
            heightSize = (int) maxHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }
}
