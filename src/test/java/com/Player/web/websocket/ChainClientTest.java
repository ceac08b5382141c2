package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseServer1;
import com.lordavo.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The best server, against loopback only. */
@RunWith(RobolectricTestRunner.class)
public class ChainClientTest {
	Context app = RuntimeEnvironment.getApplication();

	static ServerSocket listen() throws Exception {
		return new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
	}

	static int closedPort() throws Exception {
		// Binds a port and closes it straight away, giving a port number that nothing listens on.
		ServerSocket s = listen();
		s.close();
		return s.getLocalPort();
	}

	Message bestServer(ChainClient client) throws Exception {
		final List<Message> replies = new ArrayList<Message>();
		client.getCurrentBestServer(app, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The reply is copied because the Looper recycles the original message once
				// handleMessage returns.
				replies.add(Message.obtain(msg));
			}
		});
		// Waits on the Robolectric loop until a reply arrives, then checks that exactly one came.
		Devices.idleUntil(() -> !replies.isEmpty());
		assertEquals(1, replies.size());
		return replies.get(0);
	}

	ChainClient clientWithCache(String host, int cachedPort) {
		ChainClient client = new ChainClient();
		client.setupHost(app, host, 0, "cid", 1, "custom", "1.0", "");
		ResponseServer1 cached = new ResponseServer1();
		cached.b = new ResponseServer1.Body();
		cached.b.ust_ip = "127.0.0.1";
		cached.b.ust_port = cachedPort;
		// The cache's auth_ip equals the host string given to setupHost, so the cache belongs to
		// this host.
		cached.b.auth_ip = host;
		client.setCurrentBestServer(app, cached);
		return client;
	}

	@Test
	public void todaysCachedServerIsUsedWhenItAnswers() throws Exception {
		ServerSocket server = listen();
		// The configured host's port is closed, while the cached port is listening. Success with
		// the cached port shows the cache was used without asking the host.
		ChainClient client = clientWithCache("127.0.0.1:" + closedPort(), server.getLocalPort());
		Message reply = bestServer(client);
		assertEquals(ChainClient.SERVER_RESPONSE_SUCCEED, reply.what);
		assertEquals(server.getLocalPort(), ((ResponseServer1) reply.obj).b.ust_port);
		assertEquals(server.getLocalPort(), client.ustServerPort);
		server.close();
	}

	@Test
	public void authHostIsAskedWhenTheCacheDoesNotAnswerOrIsForAnotherHost() throws Exception {
		int authPort = closedPort();
		// Both the host's and the cache's ports are closed, and the reply still succeeds with the
		// host's own port in ustServerPort.
		ChainClient client = clientWithCache("127.0.0.1:" + authPort, closedPort());
		Message reply = bestServer(client);
		assertEquals(ChainClient.SERVER_RESPONSE_SUCCEED, reply.what);
		assertEquals(authPort, client.ustServerPort);

		ServerSocket server = listen();
		// today's cache answers but is for the first host; the same client turns to another host
		clientWithCache("127.0.0.1:" + authPort, server.getLocalPort());
		// The host becomes "localhost" with the same port, which no longer equals the cache's
		// auth_ip. So the listening cached server must not be chosen, and the address comes from
		// the new host.
		client.setupHost(app, "localhost:" + authPort, 0, "cid", 1, "custom", "1.0", "");
		bestServer(client);
		assertEquals("localhost", client.ustServerAddress);
		server.close();
	}
}
