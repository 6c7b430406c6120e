/*
 * Static helpers shared by widgets to place them, to convert frame arrays into positions and
 * layout params, and to set or read alpha. setFrame invalidates, and under a UILayout.Root also
 * requests layout, unless the parent is a UIScrollContentLayout, then applies origin and size.
 * Alpha uses platform View alpha where the version flag allows, otherwise stores it on the widget
 * and passes a 0..255 value to onSetAlpha.
 */
package com.selvolix.gamejs.ui.widgets;

import android.os.Build;
import android.view.View;
import android.view.ViewParent;

public abstract class UIWidgetCommon {
    /**
     * API 11 through 15 only; unlike UIWebView's flag, levels 17 and above also take the fallback
     * path.
     */
    static boolean sDirectAlphaSupport = Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16;
    public static void setFrame(UIWidget mView, int l, int t, int w, int h) {

        ViewParent parent = ((android.view.View)mView).getParent();

        if (! (parent instanceof UIScrollContentLayout) ) {
            mView.invalidate();

            if (parent instanceof UILayout.Root) {
                mView.requestLayout();
            }
        }

        mView.setOrigin(l, t);
        mView.setSize(w, h);
    }

    /**
     * Order is left, top, width, height; fractions are truncated, so 10.7 becomes 10.
     */
    public static void setFrame(UIWidget mView, Float[] frameData) {
        int l = frameData[0].intValue();
        int t = frameData[1].intValue();
        int w = frameData[2].intValue();
        int h = frameData[3].intValue();

        setFrame(mView, l, t, w, h);
    }

    public static void setLayout(android.view.View mView, Object[] frameData) {
        // Each entry is cast to Float, so an entry of another type throws ClassCastException.
        int l = ((Float)frameData[0]).intValue();
        int t = ((Float)frameData[1]).intValue();
        int w = ((Float)frameData[2]).intValue();
        int h = ((Float)frameData[3]).intValue();

        mView.setLayoutParams(new UILayout.LayoutParams(l, t, w, h));
    }
    
    public static void setAlpha( UIWidget widget, float alpha ){
    	alpha = Math.min(1.0f, Math.max(0.0f, alpha));
    	if (sDirectAlphaSupport && widget instanceof android.view.View) {
    		((android.view.View)widget).setAlpha(alpha);
    	} else {
    		widget.setWidgetAlpha(alpha);
    		// Example: 0.5 gives 127 after truncation.
    		int iAlpha = (int) (alpha * 255);
    		widget.onSetAlpha( iAlpha );
    	}
	}

    public static float getAlpha( UIWidget widget ) {
    	if (sDirectAlphaSupport && widget instanceof android.view.View) return ((android.view.View)widget).getAlpha();
    	return widget.getWidgetAlpha();
	}
}
