/*
 * Loads DejaVuSerif.ttf from the assets "fonts" folder on every call and applies it to the given
 * TextView. The static field keeps only the most recently loaded typeface.
 */
package com.melrenex.madhyapradeshnews.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
	
	static Typeface typeface = null;
	public static void applyTypeface(Context context, TextView textView){
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "DejaVuSerif.ttf");
		textView.setTypeface(typeface);
	}
}
