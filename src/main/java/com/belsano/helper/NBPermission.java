package com.belsano.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions, and asks an Activity's user for the missing ones.
 */
public class NBPermission {
	private static final int REQUEST_CODE = 1;

	/**
	 * Returns whether all permissions are held. With request set, the context an Activity and some
	 * missing, the missing ones are asked for.
	 */
	public static boolean getPermission(Context context, boolean request, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (!XXPermissions.isHasPermission(context, permission)) missing.add(permission);
		}
		if (request && !missing.isEmpty() && context instanceof Activity
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
		}
		return missing.isEmpty();
	}
}
