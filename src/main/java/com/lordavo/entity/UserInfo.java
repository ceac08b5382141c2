/*
 * Holds login details: server, port, user, password and imsi are public fields, password also has
 * a setter, and localMode is fixed by the constructor and read through isLocalMode.
 */
package com.lordavo.entity;

public class UserInfo {

	public String server;
	public String user;
	public String password;
	public String imsi;
	public int port;
	private boolean localMode;

	public UserInfo(String server, String user, String password, String imsi, int port, boolean localMode) {
		this.server = server;
		this.user = user;
		this.password = password;
		this.imsi = imsi;
		this.port = port;
		this.localMode = localMode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isLocalMode() {
		return localMode;
	}
}
