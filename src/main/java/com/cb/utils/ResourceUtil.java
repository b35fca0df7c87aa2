/*
 * Resolves color and drawable resource ids against the application instance's context through
 * ContextCompat, so callers need no Context of their own.
 */
package com.cb.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.lorlalio.EYShangHai.application.AppApplication;

public class ResourceUtil {

	public static int getColors(int id){
		return ContextCompat.getColor(AppApplication.getInstance(),id);
	}

	public static Drawable getDrawables(int id){
		return ContextCompat.getDrawable(AppApplication.getInstance(),id);
	}
}
