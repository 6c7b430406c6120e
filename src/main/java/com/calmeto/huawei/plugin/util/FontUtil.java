package com.calmeto.huawei.plugin.util;

import com.calmeto.huawei.plugin.device.CallUtil;

/**
 * Text size of the PIN pad keys, from the screen density.
 */
public final class FontUtil {
	private static float textSize = 20f;

	public static void prepare() {
		textSize = CallUtil.getScreenDensity() > 1.5 ? 18f : 20f;
	}

	public static float textSize() {
		return textSize;
	}
}
