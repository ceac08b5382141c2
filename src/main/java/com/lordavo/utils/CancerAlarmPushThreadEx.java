/*
 * Sends the same cancel request as CancelAlarmPushThread, but with the caller's event types in
 * place of the default list.
 */
package com.lordavo.utils;

import android.content.Context;
import android.os.Handler;

import com.lordavo.entity.PlayNode;

/**
 * 取消设备指定事件类型的报警推送
 */
public class CancerAlarmPushThreadEx extends CancelAlarmPushThread {

	public CancerAlarmPushThreadEx(Context context, String deviceId, String token, int[] eventType, PlayNode playNode, Handler handler) {
		super(context, deviceId, token, handler);
		// Replaces the array after the super constructor has filled in its default.
		event = eventType;
	}
}
