/*
 * Reports whether the calling process, or this app itself, holds a named Android permission,
 * returning true only when it is granted.
 */
package com.daldavo.etc;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
	public static boolean check(Context context, String permission) {
		if (context.checkCallingOrSelfPermission(permission) != 
				PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}
}
