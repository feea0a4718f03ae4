/*
 * Loads a Drawable from the app's assets by path, returning null for an empty path, a null
 * context, a failed decode or any exception. Paths ending in .9.png are decoded to a bitmap and
 * wrapped in a NinePatchDrawable using the bitmap's nine-patch chunk and the caller's padding; any
 * other path goes through Drawable.createFromStream.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;

import java.io.InputStream;

public class AssetsUtil {

	public static Drawable getDrawable(String path, Context context) {
		return getDrawable(path, context, new Rect(0, 0, 0, 0));
	}

	public static Drawable getDrawable(String path, Context context, Rect padding) {
		if (TextUtils.isEmpty(path) || null == context) {
			return null;
		}
		// The application context supplies both the AssetManager and the Resources handed to
		// NinePatchDrawable.
		context = context.getApplicationContext();
		AssetManager assets = context.getAssets();
		Drawable dr = null;
		InputStream is = null;
		try {
			is = assets.open(path);
			if (is == null) {
				return null;
			}
			if (path.endsWith(".9.png")) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (bitmap == null) {
					return null;
				}
				byte[] NinePatchChunk = bitmap.getNinePatchChunk();
				dr = new NinePatchDrawable(context.getResources(), bitmap, NinePatchChunk, padding, null);

			} else {
				dr = Drawable.createFromStream(is, path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// The finally block runs on every exit from the try, so the early null returns above
			// still close the stream.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dr;
	}

}
