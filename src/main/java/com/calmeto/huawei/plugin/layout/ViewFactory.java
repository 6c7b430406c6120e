/*
 * Builds styled widgets and a gradient background from one lazily created instance. init stores
 * the Activity that constructs every view and sets the static scale from screen density; until it
 * runs, scaleValue returns 0 and the view builders have no Activity. Several views share the
 * static layout params objects, so changing one of those objects changes every view that holds it.
 */
package com.calmeto.huawei.plugin.layout;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calmeto.huawei.plugin.DrawableLoader;
import com.calmeto.huawei.plugin.drawable.ButtonDrawables;

public final class ViewFactory {

	private static ViewFactory instance = null;

	/**
	 * fillParentParams refers to this same object, and createLayout hands it to every layout it
	 * builds.
	 */
	public static final RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.MATCH_PARENT);

	public static final RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

	public static final RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);

	private static int scale = 0;

	private Activity activity;

	// scale holds 500 * density, so this multiplies the value by the screen density
	public static int scaleValue(int origin) {
		// Multiplying before dividing keeps fractional densities in integer math: at density 1.5
		// scale is 750, so 45 becomes 45 * 750 / 500 = 67.5, truncated to 67.
		return (origin * scale) / 500;
	}

	public static ViewFactory getInstance() {
		// The instance is created on first call and reused, so init on it sets state that every
		// later caller shares.
		if (instance == null)
			instance = new ViewFactory();
		return instance;
	}

	public final void init(Activity activity) {
		this.activity = activity;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// scale is static, so a later init with another Activity changes sizes for all views built
		// after it.
		scale = (int) (500 * dm.density);
	}

	public final TextView createTitle() {
		final TextView textHeader = new TextView(this.activity);
		textHeader.setPadding(0, scaleValue(5), 0, scaleValue(5));
		// headerParams is shared, so every title returned holds the same layout params object.
		textHeader.setLayoutParams(headerParams);
		textHeader.setTextSize(18);
		textHeader.setTypeface(Typeface.DEFAULT_BOLD);
		textHeader.setSingleLine();
		textHeader.setTextColor(Color.WHITE);
		textHeader.setId(1003);
		return textHeader;
	}

	public final TextView createLabel(int id) {
		final TextView label = new TextView(this.activity);
		label.setPadding(0, scaleValue(5), 0, scaleValue(5));
		label.setLayoutParams(rowParams);
		label.setTextSize(16);
		label.setTypeface(Typeface.DEFAULT_BOLD);
		label.setTextColor(Color.BLACK);
		label.setId(id);
		label.setSingleLine(false);
		return label;
	}

	public final Button createButton(int id) {
		Button button = new Button(activity);
		// The normal image also serves the disabled state, and the pressed image serves focus and
		// the checked state.
		button.setBackgroundDrawable(ButtonDrawables.fromResources(
				true, "yeepay_button_1.9.png",
				"yeepay_button_1_pressed.9.png",
				"yeepay_button_1_pressed.9.png",
				"yeepay_button_1.9.png"));
		// Each button gets its own params, so its 45-unit height, 10-unit margins and bottom
		// alignment touch no other view; at density 2 that is 90 px high with 20 px margins.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, scaleValue(45));
		layoutparams.setMargins(scaleValue(10), scaleValue(10),
				scaleValue(10), scaleValue(10));
		layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		button.setLayoutParams(layoutparams);
		button.setTextSize(16);
		button.setTextColor(Color.WHITE);
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setSingleLine();
		button.setGravity(Gravity.CENTER);
		button.setId(id);
		return button;
	}

	public final RelativeLayout createLayout() {
		RelativeLayout layout = new RelativeLayout(activity);
		layout.setLayoutParams(ViewFactory.matchParams);
		layout.setPadding(scaleValue(15), scaleValue(15), scaleValue(15),
				scaleValue(15));
		return layout;
	}

	public final GradientDrawable createBackground() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, 0xFFF7F7F7 });
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setBounds(0, 0, width, height);
		gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		// Screens 320 px wide or less get radius 160, wider ones 240, both unscaled pixels; the
		// center sits halfway across and nine tenths down.
		if (width <= 320)
			gradient.setGradientRadius(160f);
		else
			gradient.setGradientRadius(240f);

		gradient.setGradientCenter(0.5f, 0.9f);
		return gradient;
	}

	public final EditText createEditText(int viewId) {
		final EditText editText = new EditText(activity);
		editText.setTextSize(14);
		editText.setTextColor(Color.BLACK);
		editText.setHintTextColor(0xFF999999);
		editText.setTypeface(Typeface.DEFAULT_BOLD);
		editText.setSingleLine();
		editText.setId(viewId);
		// The default image shows when normal or disabled, and the enter image when focused,
		// pressed or selected.
		editText.setBackgroundDrawable(ButtonDrawables.fromResources(
				true, "yeepay_text_default.9.png",
				"yeepay_text_enter.9.png",
				"yeepay_text_enter.9.png",
				"yeepay_text_default.9.png"));
		return editText;
	}

	public final Spinner createSpinner(int viewId) {
		final Spinner select = new Spinner(activity);
		select.setBackgroundDrawable(DrawableLoader.getInstance().loadNinePatch(
				"yeepay_drop_down.9.png"));
		// Unlike the other builders, this one sets LinearLayout params: full width and a scaled
		// height of 45.
		select.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, scaleValue(45)));
		select.setId(viewId);
		return select;
	}

	public static final RelativeLayout.LayoutParams fillParentParams = matchParams;

	/**
	 * toPx, dip2px, dpToPx and toPixels all forward to scaleValue and truncate the same way.
	 */
	public static int toPx(int origin) {
		return scaleValue(origin);
	}

	public static int dip2px(int origin) {
		return scaleValue(origin);
	}

	public static int dpToPx(int origin) {
		return scaleValue(origin);
	}

	public static int toPixels(int origin) {
		return scaleValue(origin);
	}

	/**
	 * createTitleView through createPasswordInput forward to the builders above and add no
	 * settings of their own.
	 */
	public final TextView createTitleView() {
		return createTitle();
	}

	public final TextView createTextView(int id) {
		return createLabel(id);
	}

	public final RelativeLayout createContentLayout() {
		return createLayout();
	}

	public final GradientDrawable getBackground() {
		return createBackground();
	}

	public final EditText createInput(int viewId) {
		return createEditText(viewId);
	}

	public final EditText createPasswordInput(int viewId) {
		return createEditText(viewId);
	}

	/** the info panel's background, as PayPageBase draws it */
	public final android.graphics.drawable.Drawable getInfoBackground() {
		return DrawableLoader.getInstance().loadNinePatch("yeepay_info_bg.9.png");
	}
}
