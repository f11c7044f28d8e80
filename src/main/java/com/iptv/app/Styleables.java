package com.iptv.app;

import com.tsf.tsfbox.R;

public final class Styleables {
    public static final int[] MAX_HEIGHT_LAYOUT = R.styleable.MaxHeightLayout;
}
