/*
 * Finds resource ids at runtime from their names, so callers need no compile-time R constants;
 * getIdentifier returns 0 when no resource matches.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Resolves a resource id by its name; an empty type means a view id.
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		if (TextUtils.isEmpty(type)) {
			type = "id";
		}
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
