package com.selvolix.gamejs.ui.widgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A layout that places each child at the frame its LayoutParams give.
 */
public class UILayout extends FrameLayout {

	public UILayout(Context context) {
		super(context);
	}

	/**
	 * The top layout of a widget tree.
	 */
	public static class Root extends UILayout {
		public Root(Context context) {
			super(context);
		}
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public LayoutParams(int left, int top, int width, int height) {
			super(width, height);
			leftMargin = left;
			topMargin = top;
		}
	}
}
