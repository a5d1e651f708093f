package com.superdo.magina.autolayout.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the autolayout library's LayoutUtil (not served here): the two members this
 * project calls. Sizes are in design units, here density-independent pixels (dp).
 */
public class LayoutUtil {

    public static void setViewPadding(View view, float left, float top, float right, float bottom) {
        view.setPadding(px(view, left), px(view, top), px(view, right), px(view, bottom));
    }

    /** Sets the view's width, height and margins in its (relative) layout; 0 keeps that value. */
    public static void adapterView4RL(View view, int width, int height, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (width != 0) {
            params.width = px(view, width);
        }
        if (height != 0) {
            params.height = px(view, height);
        }
        if (left != 0) {
            params.leftMargin = px(view, left);
        }
        if (top != 0) {
            params.topMargin = px(view, top);
        }
        if (right != 0) {
            params.rightMargin = px(view, right);
        }
        if (bottom != 0) {
            params.bottomMargin = px(view, bottom);
        }
        view.setLayoutParams(params);
    }

    private static int px(View view, float units) {
        return Math.round(units * view.getResources().getDisplayMetrics().density);
    }
}
