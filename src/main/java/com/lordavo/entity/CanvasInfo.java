/*
 * Plain holder of four edge coordinates, with no checks or behavior.
 */
package com.lordavo.entity;

/**
 * 画面在页面中的位置
 */
public class CanvasInfo {
	public int left;
	public int right;
	public int top;
	public int bottom;
}
