/*
 * Stand-in for the cloud SDK's device-list reply.
 */
package com.Player.web.response;

import java.io.Serializable;
import java.util.List;

public class ResponseDevList implements Serializable {
	public Header h;
	public Body b;

	public static class Body implements Serializable {
		public List<DevItemInfo> nodes;
	}
}
