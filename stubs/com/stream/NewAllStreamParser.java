/*
 * Stand-in for the vendor's native stream client: keeps the address it was started on, hands out
 * a non-zero handle for a non-empty address (no network), and keeps a log of what it did.
 */
package com.stream;

import android.text.TextUtils;

public class NewAllStreamParser {
	static int lastHandle;

	int handle;
	String address;
	StringBuilder log = new StringBuilder();

	public NewAllStreamParser() {
	}

	public synchronized int RTS_CreateClient(String ip, int port) {
		if (TextUtils.isEmpty(ip)) {
			log.append("create client failed: no address\n");
			return 0;
		}
		if (handle != 0)
			RTS_DestroyClient();
		handle = ++lastHandle;
		address = ip + ":" + port;
		log.append("client ").append(handle).append(" started on ").append(address).append('\n');
		return handle;
	}

	public synchronized int RTS_DestroyClient() {
		if (handle == 0)
			return -1;
		log.append("client ").append(handle).append(" stopped\n");
		handle = 0;
		address = null;
		return 0;
	}

	/** The log written since the last call. */
	public synchronized String CLTGetLogData(int timeOut) {
		String data = log.toString();
		log.setLength(0);
		return data;
	}
}
