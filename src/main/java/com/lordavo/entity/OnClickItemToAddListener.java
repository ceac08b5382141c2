/*
 * Callback that receives the PlayNode chosen to be played.
 */
package com.lordavo.entity;

public interface OnClickItemToAddListener {

	void playItemNode(PlayNode node);
}
