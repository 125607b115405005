package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;

import io.vertx.core.Vertx;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.selteto.monitorserver.constant.FeedBack;
import org.selteto.monitorserver.util.IniUtil;

/**
 * UdpServer deployed on its own, as Vert.x's launcher does; it keeps its port for the JVM's life.
 */
public class UdpServerTest {

    @Test
    public void itListensAndDropsOnlyMalformedDatagramsWithTheirTrace() throws Exception {
        ByteArrayOutputStream traces = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Stack traces printed by the handlers land in traces so they can be counted; the finally
        // puts System.err back even when an assertion fails.
        System.setErr(new PrintStream(traces, true));
        try {
            CompletableFuture<String> deployed = new CompletableFuture<>();
            Vertx.vertx().deployVerticle(new UdpServer(), ar -> deployed.complete(ar.result()));
            deployed.get(10, TimeUnit.SECONDS);
            // start() has asked for the port; a probe that came before its bind would take it
            Thread.sleep(1000);
            int port = IniUtil.getInstance().getUdpServerPort();
            InetAddress localhost = InetAddress.getByName("127.0.0.1");
            // Binding succeeds only if nothing holds the address and port, so the throw runs only
            // when UdpServer is not bound there, and a BindException means it is.
            try (DatagramSocket probe = new DatagramSocket(port, localhost)) {
                throw new AssertionError("UdpServer is not bound on 127.0.0.1:" + port);
            } catch (BindException taken) {
                // UdpServer holds the port
            }

            try (DatagramSocket sender = new DatagramSocket()) {
                // A well-formed header, which must leave no trace.
                byte[] header = FeedBack.FB_MSG_HEADER.getDefaultInstance().toByteArray();
                sender.send(new DatagramPacket(header, header.length, localhost, port));
                // As a protobuf tag this byte gives field 1 with wire type 7, which no field can
                // have, so parsing it fails.
                byte[] malformed = {0x0f};
                sender.send(new DatagramPacket(malformed, malformed.length, localhost, port));
            }
            String trace = "com.google.protobuf.InvalidProtocolBufferException";
            for (int i = 0; i < 50 && !traces.toString().contains(trace); i++) {
                Thread.sleep(100);
            }
            // one trace, the malformed datagram's, each beginning at the start of a line
            assertEquals(1, traces.toString().split("(?m)^" + trace.replace(".", "\\."), -1).length - 1);
        } finally {
            System.setErr(err);
        }
    }
}
