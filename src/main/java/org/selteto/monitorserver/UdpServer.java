/*
 * Runs a Vert.x verticle that binds a UDP socket to the loopback address on the port read from the
 * INI configuration and, once bound, parses each incoming datagram as a FB_MSG_HEADER protobuf
 * message.
 */
package org.selteto.monitorserver;

import com.google.protobuf.InvalidProtocolBufferException;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.datagram.DatagramSocket;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.FeedBack;
import org.selteto.monitorserver.util.IniUtil;
import org.selteto.monitorserver.util.Tools;

public class UdpServer extends AbstractVerticle {
	protected static final Logger logger = Logger.getLogger(UdpServer.class);
	private int port = IniUtil.getInstance().getUdpServerPort();
	// 0.0.0.0表示监听所有网卡，在本机设置为127.0.0.1
	
	private String host = IniUtil.getInstance().getUdpServerHost();
	private String localhost = "127.0.0.1";

	@Override
	public void start() throws Exception {
		DatagramSocket udpSocket = vertx.createDatagramSocket();
		// Binding is asynchronous, so start() returns before this callback runs, and the packet
		// handler is attached only after a successful bind.
		udpSocket.listen(port, localhost, asyncResult -> {
			if (asyncResult.failed()) {
				logger.error(String.format("start udp server:%s port:%d failed: %s", localhost, port,
						Tools.getTrace(asyncResult.cause())));
				return;
			}
			logger.info(String.format("udp server:%s is now listening at port:%d", localhost, port));
			udpSocket.handler(datagramPacket -> {
				Buffer receiveBuffer = datagramPacket.data();
				try {
					FeedBack.FB_MSG_HEADER.parseFrom(receiveBuffer.getBytes());
				} catch (InvalidProtocolBufferException e) {
					// A malformed packet only prints a stack trace, and the handler stays in place
					// for later datagrams.
					e.printStackTrace();
				}
			});
		});

	}
}
