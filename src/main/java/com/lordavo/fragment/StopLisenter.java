/*
 * VideoCanvas.Stop(StopLisenter) calls complete from its stop thread once the player has stopped.
 */
package com.lordavo.fragment;

import com.lordavo.entity.VideoCanvas;

/**
 * 停止完成
 */
public interface StopLisenter {
	public void complete(VideoCanvas videoCanvas);
}
