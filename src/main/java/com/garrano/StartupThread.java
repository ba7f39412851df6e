package com.garrano;

import com.garrano.helper.InstanceSocketHandler;
import com.garrano.helper.SearchConstants;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Listens on the loopback port 7260 for later starts, and hands each connection to an
 * InstanceSocketHandler.
 */
class StartupThread extends Thread {
	public void run() {
		try {
			ServerSocket server = new ServerSocket(SearchConstants.instancePort, 50, InetAddress.getLoopbackAddress());
			while (true) {
				new InstanceSocketHandler(server.accept());
			}
		} catch (IOException ex) {
			// ignore
		}
	}
}
