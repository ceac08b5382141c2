/*
 * Stand-in for the cloud SDK's client of the auth server. There is no auth server here: the
 * host it was given ("host" or "host:port") is named as the best server.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.Source.LogOut;
import com.Player.web.response.Header;
import com.Player.web.response.ResponseServer1;

public class PostClient1 {
	public ResponseServer1 responseServer;
	String host;
	String customFlag;
	String clientId;
	String ver;

	public PostClient1(String host) {
		this.host = host;
	}

	public void setBestServerUrl(ResponseServer1 responseServer) {
		this.responseServer = responseServer;
	}

	public void setPara(String customFlag, String clientId, String ver) {
		this.customFlag = customFlag;
		this.clientId = clientId;
		this.ver = ver;
	}

	/** True when it has a host; responseServer then names the best server. */
	public boolean isServerConnected() {
		if (TextUtils.isEmpty(host))
			return false;
		if (responseServer == null) {
			String[] hostPort = host.split(":");
			ResponseServer1 res = new ResponseServer1();
			res.h = new Header(200);
			res.b = new ResponseServer1.Body();
			res.b.auth_ip = host;
			res.b.ust_ip = hostPort[0];
			res.b.ust_port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 8300;
			responseServer = res;
		}
		return true;
	}

	/** No auth server answers requests here: the request is logged and an empty reply returned. */
	public String sendRequst(String request) {
		LogOut.w("PostClient1", "no server for request to " + host + ": " + request);
		return "";
	}
}
