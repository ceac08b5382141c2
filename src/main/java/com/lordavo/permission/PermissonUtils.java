/*
 * Permission request helper plus two confirm dialogs. requestPermissions answers at once when
 * nothing is missing; otherwise it adds a RequestFragment holding the callback and the
 * permissions. The fragment asks in onCreate, and on the answer it removes itself before calling
 * back. Each dialog wires the same listener to both of its buttons, so the listener must tell them
 * apart by view id.
 */
package com.lordavo.permission;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lordavo.R;

/**
 * Asks for permissions and hands the answer to the callback itself: at once when they are all
 * granted, otherwise after the user answers, through a fragment without a view.
 */
public class PermissonUtils {

	private static PermissonUtils instance;

	/**
	 * Lazily creates the one shared instance; the helper keeps no state of its own.
	 */
	public static PermissonUtils getInstance() {
		if (instance == null) {
			instance = new PermissonUtils();
		}
		return instance;
	}

	public void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
		// The version check comes first so that checkSelfPermission, added in Android M, is never
		// reached on older versions; an empty permission list also counts as granted.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isGranted(activity, permissions)) {
			callback.PermissionResult(true);
			return;
		}
		RequestFragment fragment = new RequestFragment();
		fragment.callback = callback;
		fragment.permissions = permissions;
		FragmentManager fm = activity.getFragmentManager();
		// commitAllowingStateLoss lets the request go ahead even after the activity has saved its
		// state.
		fm.beginTransaction().add(fragment, "permission_request").commitAllowingStateLoss();
	}

	private static boolean isGranted(Context context, String... permissions) {
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static class RequestFragment extends Fragment {
		PermissionCallback callback;
		String[] permissions;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// callback and permissions are plain fields that a fragment recreated by the system
			// does not get back, so such an instance just removes itself.
			if (callback == null) {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				return;
			}
			requestPermissions(permissions, 1);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// An empty result, as when the request is interrupted, counts as refused.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			callback.PermissionResult(granted);
		}
	}

	/** Asks to confirm a delete: R.id.permission_cancel_btn cancels, R.id.commit_btn deletes. */
	public static Dialog createDeleteDeviceDialog(Context context, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_delete);
		dialog.findViewById(R.id.permission_cancel_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.commit_btn).setOnClickListener(listener);
		return dialog;
	}

	/** Asks for a page number (R.id.page_num, out of R.id.total_size) to jump to. */
	public Dialog createSelectPageDialog(Context context, View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_select_page);
		dialog.findViewById(R.id.permission_cancel_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.commit_btn).setOnClickListener(listener);
		return dialog;
	}
}
