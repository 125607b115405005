/*
 * Plays the collector on its configured UDP host and port to drive three handler paths. In the
 * first, a request must send nothing. In the second, the collector never replies. In the third, a
 * reply is shorter than its own task count says. The socket is opened before and closed after each
 * test, so the port is free again for the next.
 */
package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.vertx.core.json.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.selteto.monitorserver.constant.ResponseError;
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
    public void getDataAnalysisWithoutPartitionTimeRemainingAcknowledgesAndSendsNothing() throws Exception {
        JsonObject params = new JsonObject().put("targetId", "2").put("startTime", "a").put("endTime", "b")
                .put("partitionInfo", "3").put("type", new JsonObject().put("partitionTimeRemaining", false));
        assertEquals(new JsonObject().put(" ", " "), call("DataCollect.GetDataAnalysis", params).getJsonObject("result"));
        // Lowered to one second because only the absence of a datagram is being shown.
        collector.setSoTimeout(1000);
        try {
            collector.receive(new DatagramPacket(new byte[64], 64));
            throw new AssertionError("a command was sent");
        } catch (SocketTimeoutException expected) {
            // nothing sent
        }
    }

    @Test
    public void everyJobAnswersAnErrorWhenTheCollectorDoesNotReply() throws Exception {
        JsonObject params = new JsonObject().put("targetId", "2").put("jobId", "202").put("startTime", "a").put("endTime", "b")
                .put("partitionInfo", "3").put("specificOptType", "4").put("type", new JsonObject().put("partitionTimeRemaining", true));
        // all at once, so that the test waits for one timeout
        ExecutorService callers = Executors.newCachedThreadPool();
        List<CompletableFuture<JsonObject>> answers = new ArrayList<>();
        // Nine calls in parallel against a collector that reads nothing; one after another, each
        // waiting REPLY_TIMEOUT of 5000 ms, they would take about 45 s.
        for (String method : Arrays.asList("DataCollect.GetPartitionTimeRemaining", "AcquisitionConfig.GetPartitionTimeRemaining",
                "DataCollect.GetSpecificOpt", "AcquisitionConfig.GetSpecificOpt", "DataCollect.GetTaskRunTime",
                "AcquisitionConfig.GetTaskRunTime", "DataCollect.GetMirrorSize", "DataCollect.GetDataAnalysis", "DataCollect.test")) {
            answers.add(CompletableFuture.supplyAsync(() -> {
                try {
                    return call(method, params);
                } catch (Exception e) {
                    throw new IllegalStateException(method, e);
                }
            }, callers));
        }
        for (CompletableFuture<JsonObject> answer : answers) {
            // get blocks until each call's answer arrives, and every one must be SERVER_ERROR.
            assertEquals(ResponseError.SERVER_ERROR.getCode(), (int) answer.get().getJsonObject("error").getInteger("code"));
        }
        callers.shutdown();
    }

    @Test
    public void aTaskCountLargerThanThePacketStoresNothing() throws Exception {
        sql("DELETE FROM PM_TasksRuntime WHERE AJ_Num = 201");
        // A 4-byte count of 2 followed by a single 20-byte entry, an int and two doubles, for 24
        // bytes; two entries would need 4 + 2 × 20 = 44.
        byte[] oneTask = ByteBuffer.allocate(24).putInt(2).putInt(1).putDouble(1.5).putDouble(100).array();
        Thread replier = new Thread(() -> {
            try {
                DatagramPacket command = new DatagramPacket(new byte[64], 64);
                collector.receive(command);
                // Replies to the command's source address, so the answer reaches the handler's own
                // socket.
                collector.send(new DatagramPacket(oneTask, oneTask.length, command.getSocketAddress()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        replier.start();
        JsonObject params = new JsonObject().put("targetId", "2").put("jobId", "201").put("startTime", "a").put("endTime", "b");
        // size is the number of bytes received, here the whole 24.
        assertEquals(24, (int) call("DataCollect.GetTaskRunTime", params).getJsonObject("result").getInteger("size"));
        replier.join();
        // Gives a late insert time to land before the table is checked for rows of job 201.
        Thread.sleep(1000);
        assertTrue(rows("SELECT * FROM PM_TasksRuntime WHERE AJ_Num = 201").isEmpty());
    }
}
