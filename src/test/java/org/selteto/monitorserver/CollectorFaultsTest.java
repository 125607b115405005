package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.vertx.core.json.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.selteto.monitorserver.util.IniUtil;

/**
 * The collector paths that the stand-in never takes; the test itself plays the collector.
 */
public class CollectorFaultsTest extends ServerTestBase {

    private DatagramSocket collector;

    @Before
    public void bindCollector() throws Exception {
        collector = new DatagramSocket(IniUtil.getInstance().getUdpServerPort(),
                InetAddress.getByName(IniUtil.getInstance().getUdpServerHost()));
        collector.setSoTimeout(5000);
    }

    @After
    public void closeCollector() {
        collector.close();
    }

    @Test
    public void getDataAnalysisWithoutPartitionTimeRemainingSendsNothing() throws Exception {
        JsonObject params = new JsonObject().put("targetId", "2").put("startTime", "a").put("endTime", "b")
                .put("partitionInfo", "3").put("type", new JsonObject().put("partitionTimeRemaining", false));
        new Thread(() -> {
            try {
                call("DataCollect.GetDataAnalysis", params);
            } catch (Exception noAnswer) {
                // the handler answers nothing on this path
            }
        }).start();
        collector.setSoTimeout(2000);
        try {
            collector.receive(new DatagramPacket(new byte[64], 64));
            throw new AssertionError("a command was sent");
        } catch (SocketTimeoutException expected) {
            // nothing sent
        }
    }

    @Test
    public void aTaskCountLargerThanThePacketStoresNothing() throws Exception {
        sql("DELETE FROM PM_TasksRuntime WHERE AJ_Num = 201");
        byte[] oneTask = ByteBuffer.allocate(24).putInt(2).putInt(1).putDouble(1.5).putDouble(100).array();
        Thread replier = new Thread(() -> {
            try {
                DatagramPacket command = new DatagramPacket(new byte[64], 64);
                collector.receive(command);
                Thread.sleep(100);
                collector.send(new DatagramPacket(oneTask, oneTask.length, command.getSocketAddress()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        replier.start();
        JsonObject params = new JsonObject().put("targetId", "2").put("jobId", "201").put("startTime", "a").put("endTime", "b");
        assertEquals(24, (int) call("DataCollect.GetTaskRunTime", params).getJsonObject("result").getInteger("size"));
        replier.join();
        Thread.sleep(1000);
        assertTrue(rows("SELECT * FROM PM_TasksRuntime WHERE AJ_Num = 201").isEmpty());
    }
}
