/*
 * Stand-in for the cloud SDK's reply header: e is the result code (200 success).
 */
package com.Player.web.response;

import java.io.Serializable;

public class Header implements Serializable {
	public int e;

	public Header() {
	}

	public Header(int e) {
		this.e = e;
	}
}
