/*
 * Stand-in for the cloud SDK's reachability check: a TCP connect to ip:port, then what=1 on the
 * handler when it succeeded, 0 when it did not.
 */
package com.Player.web.websocket;

import android.os.Handler;

import com.Player.Source.LogOut;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class HostConnectableRunable implements Runnable {
	static final int TIMEOUT = 5000;

	String ip;
	int port;
	Handler handler;

	public HostConnectableRunable(String ip, int port, Handler handler) {
		this.ip = ip;
		this.port = port;
		this.handler = handler;
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		boolean connected = false;
		try {
			socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
			connected = true;
		} catch (IOException e) {
			LogOut.w("HostConnectableRunable", ip + ":" + port + " " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
		handler.sendEmptyMessage(connected ? 1 : 0);
	}
}
