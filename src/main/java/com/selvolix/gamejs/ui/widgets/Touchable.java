package com.selvolix.gamejs.ui.widgets;

/**
 * A widget told whether a touch that it tracks is still inside its bounds.
 */
public interface Touchable {
	void track(boolean inBounds);
}
