/*
 * Stand-in for the cloud SDK's plain reply (header only; a login reply also says whether the
 * session is on the phone's local list).
 */
package com.Player.web.response;

import java.io.Serializable;

public class ResponseCommon implements Serializable {
	public Header h;
	public boolean isLocalLogin;

	public ResponseCommon() {
	}

	public ResponseCommon(int e) {
		h = new Header(e);
	}
}
