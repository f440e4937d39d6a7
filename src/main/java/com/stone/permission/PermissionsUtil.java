/*
 * Checks which of the asked permissions are missing. If none are missing, it reports them all as
 * granted at once. Otherwise it stores the listener under a new request code and adds a headless
 * fragment to the current activity. The fragment asks the system, reports back through the stored
 * listener, removes the entry and then removes itself. The static map and counter link the request
 * to its result.
 */
package com.stone.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.stone.app.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: already granted ones are reported at once; the others are requested from the
 * current activity through a headless fragment that passes the answer to the listener.
 */
public class PermissionsUtil {

	private static final String TAG_FRAGMENT = "PermissionsUtil";
	private static final String KEY_PERMISSIONS = "permissions";
	private static final String KEY_REQUEST_CODE = "requestCode";

	/**
	 * Holds one listener per request code and is locked on itself. An entry is removed only when
	 * its result arrives, so a request that never returns keeps its listener.
	 */
	private static final SparseArray<PermissionListener> m_ListListeners = new SparseArray<PermissionListener>();
	private static int intRequestCode = 0;

	public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
		List<String> listDenied = getDeniedPermissions(context, permissions);
		// When everything is already granted, the listener is called synchronously with the full
		// array passed in, and no activity is needed.
		if (listDenied.isEmpty()) {
			listener.permissionGranted(permissions);
			return;
		}
		Activity activity = AppManager.getInstance().currentActivity();
		// Below API 23 nothing can be asked at run time, so the missing permissions are reported
		// as denied. The same happens when no usable activity exists to host the fragment.
		if (Build.VERSION.SDK_INT < 23 || activity == null || activity.isFinishing()) {
			listener.permissionDenied(listDenied.toArray(new String[listDenied.size()]));
			return;
		}
		synchronized (m_ListListeners) {
			// The code cycles through 0–255, for example 255 + 1 = 256 & 0xff = 0. The 256th
			// request after an unanswered one replaces that earlier listener.
			intRequestCode = (intRequestCode + 1) & 0xff;
			m_ListListeners.put(intRequestCode, listener);
		}
		Bundle bundle = new Bundle();
		bundle.putStringArray(KEY_PERMISSIONS, permissions);
		bundle.putInt(KEY_REQUEST_CODE, intRequestCode);
		PermissionFragment fragment = new PermissionFragment();
		fragment.setArguments(bundle);
		// Allowing state loss lets the fragment be added even after the activity has saved its
		// state, without an exception.
		activity.getFragmentManager().beginTransaction().add(fragment, TAG_FRAGMENT).commitAllowingStateLoss();
	}

	private static List<String> getDeniedPermissions(Context context, String[] permissions) {
		List<String> listDenied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				listDenied.add(permission);
			}
		}
		return listDenied;
	}

	/**
	 * 无界面 Fragment：申请权限并接收结果
	 */
	public static class PermissionFragment extends Fragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A recreated fragment has saved state and does not ask again. The result then goes to
			// this fragment under the original code.
			if (savedInstanceState == null && Build.VERSION.SDK_INT >= 23) {
				requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), getArguments().getInt(KEY_REQUEST_CODE));
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			PermissionListener listener;
			synchronized (m_ListListeners) {
				listener = m_ListListeners.get(requestCode);
				m_ListListeners.remove(requestCode);
			}
			if (listener != null) {
				List<String> listDenied = new ArrayList<String>();
				// grantResults lines up with permissions by index. Only the entries not granted go
				// into the denied list.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						listDenied.add(permissions[i]);
					}
				}
				if (listDenied.isEmpty()) {
					listener.permissionGranted(permissions);
				} else {
					listener.permissionDenied(listDenied.toArray(new String[listDenied.size()]));
				}
			}
			// The fragment removes itself after every result, even when no listener was found.
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
