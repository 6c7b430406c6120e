/*
 * Pairs an int result code with an Android Bundle of extras; both fields are public and the
 * constructor only stores the arguments.
 */
package com.calmeto.huawei.plugin.model2;

import android.os.Bundle;

// File name: com.calmeto.huawei.plugin.model2.ResultBundle.java
public final class ResultBundle {
	public int resultCode;
	public Bundle extras;

	public ResultBundle(final int resultCode, final Bundle extras) {
		this.resultCode = resultCode;
		this.extras = extras;
	}
}
