package com.selnorio.plugin.utils;

import android.content.Context;

public class GameResourcesUtil {

	/**
	 * The id of the app's drawable of that name, 0 when there is none.
	 */
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
