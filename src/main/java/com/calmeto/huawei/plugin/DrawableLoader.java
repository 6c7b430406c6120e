/*
 * Loads images from the app's asset folder as bitmaps, bitmap drawables or nine-patch drawables
 * through one shared instance. Every load reads assets through the context given to setContext, so
 * that call must come before any load. The get methods only forward to the matching load methods.
 */
package com.calmeto.huawei.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class DrawableLoader {

	private static DrawableLoader instance;
	private Context context;

	/**
	 * Creates the shared instance on the first call; later calls return that same object, along
	 * with whatever context it already holds.
	 */
	public static DrawableLoader getInstance() {
		if (instance == null) {
			instance = new DrawableLoader();
		}
		return instance;
	}

	private Bitmap loadAsset(String name) {
		InputStream in = null;
		try {
			in = this.context.getResources().getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(in);
	}

	/**
	 * Returns null, after logging the asset name, when the asset cannot be opened; otherwise it
	 * decodes the stream and then closes it.
	 */
	public final Bitmap loadBitmap(String name) {
		InputStream in = null;
		Bitmap b = null;
		try {
			in = this.context.getResources().getAssets().open(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (in == null) {
			Log.e("@@@@@@@@@@@@@@@@@@@@@@@@@", (new StringBuilder(String.valueOf(name))).append(">>in"+ "=null").toString());
		} else {
			b = BitmapFactory.decodeStream(in);

			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return b;
	}

	public final void setContext(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Builds the drawable from the decoded bitmap's own nine-patch chunk, with an empty padding
	 * rectangle.
	 */
	public final NinePatchDrawable loadNinePatch(String name) {
		Bitmap b = loadAsset(name);
		byte[] chunk = b.getNinePatchChunk();
		NinePatch.isNinePatchChunk(chunk);

		Rect r = new Rect();

		return new NinePatchDrawable(b, chunk, r, null);
	}

	/**
	 * Passing the context's resources lets the bitmap drawable scale by screen density.
	 */
	public final Drawable loadDrawable(String name) {
		return new BitmapDrawable(context.getResources(),
				loadBitmap(name));
	}

	public final Drawable getDrawable(String name) {
		return loadDrawable(name);
	}

	public final Bitmap getBitmap(String name) {
		return loadBitmap(name);
	}

	public final NinePatchDrawable getNinePatch(String name) {
		return loadNinePatch(name);
	}
}
