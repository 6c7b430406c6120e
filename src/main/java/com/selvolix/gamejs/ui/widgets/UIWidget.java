package com.selvolix.gamejs.ui.widgets;

/**
 * A view of the game's widget tree, placed by origin and size.
 */
public interface UIWidget {
	void invalidate();

	void requestLayout();

	void setOrigin(int left, int top);

	void setSize(int width, int height);

	void setWidgetAlpha(float alpha);

	float getWidgetAlpha();

	boolean onSetAlpha(int alpha);
}
