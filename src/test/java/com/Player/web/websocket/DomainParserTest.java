/*
 * Checks that DomainParser.parser resolves a name to the IPv4 address that accepts a connection on
 * its static port. Two loopback listeners share one port, so each expected answer depends only on
 * the address that was asked for.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;

/** The first IPv4 address of a domain that accepts a connection, against loopback only. */
@RunWith(RobolectricTestRunner.class)
public class DomainParserTest {

	@Test
	public void parserGivesTheIpv4AddressThatAcceptsForEachDomain() throws Exception {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// The port is static, so it must be set before parser runs.
		DomainParser.parserPort = server.getLocalPort();
		assertEquals("127.0.0.1", new DomainParser().parser("localhost"));
		// This binds the same port number on a second loopback address, which works because the
		// address differs.
		ServerSocket other = new ServerSocket(server.getLocalPort(), 5, InetAddress.getByName("127.0.0.2"));
		assertEquals("127.0.0.2", new DomainParser().parser("127.0.0.2"));
		server.close();
		other.close();
	}
}
