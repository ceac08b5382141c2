package com.Player.Source;

/**
 * Callback for data pushed per playback window; arg1 and arg2 form a key-value pair.
 */
public interface OnP2PDataListener{

	/**
	 * 返回数据
	 * @param who 窗口号
	 * @param what 类型
	 * @param arg1 key
	 * @param arg2 value
	 */
	void callBackData(int who, int what, int arg1, int arg2);
}
