/*
 * Stand-in for the cloud SDK's best-server reply with its addresses, cached for a day
 * (host, month and day are stamped by the client when it saves it).
 */
package com.Player.web.response;

public class ResponseServer1 extends ResponseServer {
	public Body b;
	public String host;
	public int month;
	public int day;

	public static class Body {
		public String ust_ip;
		public int ust_port;
		public String auth_ip;
	}
}
