/*
 * Builds StateListDrawable backgrounds, either from two fixed colors or from four images named by
 * string and loaded through DrawableLoader as nine-patches or plain drawables. Every method is
 * static and the private constructor keeps the class from being created. create and createSelector
 * forward to the same builders.
 */
package com.calmeto.huawei.plugin.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.calmeto.huawei.plugin.DrawableLoader;

public final class ButtonDrawables extends View {

	private ButtonDrawables() {
		super(null);
	}

	public static StateListDrawable create() {
		return defaultSelector();
	}

	public static StateListDrawable create(boolean ninePath, String normal, String pressed, String focused,
			String disabled) {
		return fromResources(ninePath, normal, pressed, focused, disabled);
	}

	public static StateListDrawable createSelector(boolean ninePath, String normal, String pressed,
			String focused, String disabled) {
		return fromResources(ninePath, normal, pressed, focused, disabled);
	}

	/**
	 * These two ColorDrawable instances are shared by every selector defaultSelector returns.
	 */
	private static final ColorDrawable pressedDrawable = new ColorDrawable(
			0xff7fcdea);
	private static final ColorDrawable normalDrawable = new ColorDrawable(
			0xfff3f3f3);

	public static StateListDrawable defaultSelector() {
		StateListDrawable stateList = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states match, so focus, selection and
		// press come before the enabled entry, and the empty set, which matches any state, comes
		// last.
		stateList.addState(View.FOCUSED_STATE_SET, pressedDrawable);
		stateList.addState(View.SELECTED_STATE_SET, pressedDrawable);
		stateList.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
		stateList.addState(View.ENABLED_STATE_SET, normalDrawable);
		stateList.addState(View.EMPTY_STATE_SET, normalDrawable);
		return stateList;
	}

	private static StateListDrawable buildSelector(final Drawable normal,
			final Drawable pressed, final Drawable focused,
			final Drawable disabled) {
		final StateListDrawable stateList = new StateListDrawable();
		// Without a focused image the pressed one stands in for focus; a focused image is also
		// used for the checked state.
		if (focused != null) {
			stateList.addState(View.FOCUSED_STATE_SET, focused);
			stateList.addState(new int[] { android.R.attr.state_checked },
					focused);
		} else {
			stateList.addState(View.FOCUSED_STATE_SET, pressed);
		}
		stateList.addState(View.SELECTED_STATE_SET, pressed);
		stateList.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		stateList.addState(View.ENABLED_STATE_SET, normal);
		// With no disabled image there is no catch-all entry, so a view matching none of the
		// states above draws no background.
		if (disabled != null)
			stateList.addState(View.EMPTY_STATE_SET, disabled);
		return stateList;
	}

	public static StateListDrawable fromResources(boolean ninePath,
			String normal, String pressed, String focused, String disabled) {
		Drawable d1, d2, d3, d4;
		// ninePath picks one loader for all four names; each name is loaded separately even when
		// two are the same.
		if (ninePath) {
			d1 = DrawableLoader.getInstance().loadNinePatch(normal);
			d2 = DrawableLoader.getInstance().loadNinePatch(pressed);
			d3 = DrawableLoader.getInstance().loadNinePatch(focused);
			d4 = DrawableLoader.getInstance().loadNinePatch(disabled);
		} else {
			d1 = DrawableLoader.getInstance().loadDrawable(normal);
			d2 = DrawableLoader.getInstance().loadDrawable(pressed);
			d3 = DrawableLoader.getInstance().loadDrawable(focused);
			d4 = DrawableLoader.getInstance().loadDrawable(disabled);
		}
		return buildSelector(d1, d2, d3, d4);

	}
}
