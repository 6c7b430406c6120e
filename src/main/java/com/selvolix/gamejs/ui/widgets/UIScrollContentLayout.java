package com.selvolix.gamejs.ui.widgets;

import android.content.Context;

/**
 * The content of a scroll view; its children scroll with it, so their frames need no relayout.
 */
public class UIScrollContentLayout extends UILayout {
	public UIScrollContentLayout(Context context) {
		super(context);
	}
}
