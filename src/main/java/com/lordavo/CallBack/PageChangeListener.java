/*
 * Callback interface that receives an int page position.
 */
package com.lordavo.CallBack;

public interface PageChangeListener {
	public void pageChange(int position);
}
