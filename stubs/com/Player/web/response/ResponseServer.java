/*
 * Stand-in for the cloud SDK's reply to a best-server request.
 */
package com.Player.web.response;

import java.io.Serializable;

public class ResponseServer implements Serializable {
	public Header h;
}
