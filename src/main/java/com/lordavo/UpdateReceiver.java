/*
 * A broadcast receiver whose onReceive does nothing with any intent it gets.
 */
package com.lordavo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
