/*
 * Callbacks for one preview cell, picked by index, that report its play state, frame rate, name,
 * recording, audio, talk, control buttons and stream type.
 */
package com.lordavo.entity;

/**
 * 画面状态变化
 */
public interface StateChangeListener {
	public void stateChange(int index, int state, String frameRate, String name, int onePageNum);

	public void isPlaying(int index, boolean isPlay);

	public void isRecord(int index, boolean isRecord);

	public void isAudio(int index, boolean isAudio);

	public void isTalk(int index, boolean isTalk);

	public void showControlBtn(int index, boolean isShow);

	public void isMainStream(int index, int streamType);
}
