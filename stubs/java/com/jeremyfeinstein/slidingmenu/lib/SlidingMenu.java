// Stand-in for the SlidingMenu library's SlidingMenu: holds the behind (menu) view as its child
// and the menu settings; it does no drawing or dragging.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    private int touchModeAbove;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }
}
