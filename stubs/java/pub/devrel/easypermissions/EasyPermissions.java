/*
 * Stand-in for the EasyPermissions library (pub.devrel:easypermissions), which no registry here serves.
 * Real permission checks and requests through the Android framework; results go to the callbacks and
 * to the methods marked @AfterPermissionGranted.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyPermissions {

	public interface PermissionCallbacks {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public interface RationaleCallbacks {
		void onRationaleAccepted(int requestCode);

		void onRationaleDenied(int requestCode);
	}

	/**
	 * Checks through the context at every API level, whereas the library reports every permission
	 * as granted below Android 6.0 without asking.
	 */
	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks the framework for the permissions; the rationale text is not shown by this stand-in. */
	public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
		host.requestPermissions(perms, requestCode);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			(grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	/**
	 * Scans only methods declared on the receiver's own class; the library also walks up its
	 * superclasses.
	 */
	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		for (Method method : receiver.getClass().getDeclaredMethods()) {
			AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
			if (ann != null && ann.value() == requestCode) {
				try {
					method.setAccessible(true);
					method.invoke(receiver);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
