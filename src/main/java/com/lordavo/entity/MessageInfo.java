/*
 * Serializable holder for one alarm or system message. The AlarmInfo constructor copies the device
 * id into both name and id, keeps the alarm id, time and image, and turns the event code into
 * display text. Every string field defaults to empty, so unset getters return an empty string, and
 * isNew starts true.
 */
package com.lordavo.entity;

import android.content.Context;

import com.Player.web.response.AlarmInfo;
import com.lordavo.R;

import java.io.Serializable;

/**
 * 报警消息或系统消息
 */
public class MessageInfo implements Serializable {

	private String name = "";
	private int type;
	private String message = "";
	private String time = "";
	private String id = "";
	private String alarmId = "";
	private String title = "";
	private boolean isNew = true;
	/**
	 * Filled from alarm_img by the AlarmInfo constructor; the no-argument constructor leaves it
	 * null.
	 */
	public String bigImg;

	public MessageInfo() {
	}

	public MessageInfo(Context context, AlarmInfo info) {
		name = info.dev_id;
		id = info.dev_id;
		alarmId = info.alarm_id;
		type = info.alarm_event;
		time = info.alarm_time;
		bigImg = info.alarm_img;
		// Codes 1, 22, 23 and 24 get their own strings. Any other code, for example 7, uses the
		// alarm_other string formatted with that code.
		switch (type) {
		case 1:
			message = context.getString(R.string.alarm_motion);
			break;
		case 22:
			message = context.getString(R.string.alarm_face_black);
			break;
		case 23:
			message = context.getString(R.string.alarm_face_white);
			break;
		case 24:
			message = context.getString(R.string.alarm_face_stranger);
			break;
		default:
			message = context.getString(R.string.alarm_other, type);
			break;
		}
		isNew = true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
