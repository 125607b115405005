/*
 * Runs every collector job against a separate collector process started from stubs/Collector.java,
 * and checks each answer's size and the rows stored for its job. startCollector waits for the
 * process's first output line, so no request is sent before it is listening. stopCollector kills
 * the process after the class. Each helper first clears earlier rows of its job id through params.
 * everyJob runs all nine helpers with consecutive ids, so each test uses ids that no other test
 * touches.
 */
package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.vertx.core.json.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.selteto.monitorserver.util.IniUtil;

/**
 * The collector jobs, with the stand-in collector started by its README command; it answers at
 * once.
 */
public class CollectorTest extends ServerTestBase {

    private static Process collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The java launcher runs a single .java source file directly; errors are merged into
        // stdout so that a failed start shows up in the line read next.
        collector = new ProcessBuilder(java, "stubs/Collector.java").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(collector.getInputStream())).readLine();
        // Blocks until the first line; any other line, such as a compile error, fails the whole
        // class.
        assertEquals("collector stand-in listening on 127.0.0.2:9999", line);
    }

    @AfterClass
    public static void stopCollector() throws Exception {
        collector.destroyForcibly().waitFor();
    }

    private static JsonObject params(int targetId, int jobId) throws Exception {
        for (String table : Arrays.asList("PM_PartitionTimeRemaining", "PM_SpecificOperation", "PM_TasksRuntime", "PM_MirrorSize")) {
            // Clears rows left by an earlier run, so the row checks see only this call's rows.
            sql("DELETE FROM " + table + " WHERE AJ_Num = ?", jobId);
        }
        return new JsonObject().put("targetId", String.valueOf(targetId)).put("jobId", String.valueOf(jobId))
                .put("startTime", "2026-01-01 00:00:00").put("endTime", "2026-01-02 00:00:00");
    }

    private static int size(String method, JsonObject params) throws Exception {
        return call(method, params).getJsonObject("result").getInteger("size");
    }

    /** Every collector job once, with the job ids from jobId on. */
    private static void everyJob(int jobId) throws Exception {
        // Uses ids jobId to jobId + 8; with 111 and 121 below, the ranges avoid each other and the
        // single tests' 101 to 109.
        partitionRunCountIsStored("DataCollect.GetPartitionTimeRemaining", jobId);
        partitionRunCountIsStored("AcquisitionConfig.GetPartitionTimeRemaining", jobId + 1);
        operationCountIsStored("DataCollect.GetSpecificOpt", jobId + 2);
        operationCountIsStored("AcquisitionConfig.GetSpecificOpt", jobId + 3);
        taskRowsAreStored("DataCollect.GetTaskRunTime", jobId + 4);
        taskRowsAreStored("AcquisitionConfig.GetTaskRunTime", jobId + 5);
        mirrorSizesAreStored(jobId + 6);
        dataAnalysisAnswersTheCommandText(jobId + 7);
        testAnswersTheReplyText(jobId + 8);
    }

    @Test
    public void everyJobAnswersWhileUdpServerHoldsTheLocalPort() throws Exception {
        // Another socket holds the collector's port number on the loopback address throughout, and
        // every job must still answer.
        try (DatagramSocket udpServer = new DatagramSocket(IniUtil.getInstance().getUdpServerPort(), InetAddress.getByName("127.0.0.1"))) {
            everyJob(111);
        }
    }

    @Test
    public void everyJobClosesItsSockets() throws Exception {
        int before = udpSockets();
        everyJob(121);
        // After all nine jobs the count of UDP sockets may not exceed the count before them.
        assertTrue(awaitUdpSockets(before) <= before);
    }

    private static void partitionRunCountIsStored(String method, int jobId) throws Exception {
        // a partition of its own, which the stand-in has not been asked for yet
        assertEquals(4, size(method, params(2, jobId).put("partitionInfo", String.valueOf(jobId))));
        // One row per job is expected, for target 2, with a run count of 1.
        List<List<Object>> rows = awaitRows(1, "SELECT TM_ID, PTR_RunNum FROM PM_PartitionTimeRemaining WHERE AJ_Num = ?", jobId);
        assertEquals(Arrays.asList(Arrays.<Object>asList(2, 1)), rows);
    }

    @Test
    public void dataCollectGetPartitionTimeRemainingStoresTheRunCount() throws Exception {
        partitionRunCountIsStored("DataCollect.GetPartitionTimeRemaining", 101);
    }

    @Test
    public void acquisitionConfigGetPartitionTimeRemainingStoresTheRunCount() throws Exception {
        partitionRunCountIsStored("AcquisitionConfig.GetPartitionTimeRemaining", 102);
    }

    private static void operationCountIsStored(String method, int jobId) throws Exception {
        // specificOptType is the job id too, and the stored row repeats it as SO_Type, with a
        // count of 1.
        assertEquals(4, size(method, params(2, jobId).put("specificOptType", String.valueOf(jobId))));
        List<List<Object>> rows = awaitRows(1, "SELECT TM_ID, SO_Type, SO_Count FROM PM_SpecificOperation WHERE AJ_Num = ?", jobId);
        assertEquals(Arrays.asList(Arrays.<Object>asList(2, jobId, 1)), rows);
    }

    @Test
    public void dataCollectGetSpecificOptStoresTheCount() throws Exception {
        operationCountIsStored("DataCollect.GetSpecificOpt", 103);
    }

    @Test
    public void acquisitionConfigGetSpecificOptStoresTheCount() throws Exception {
        operationCountIsStored("AcquisitionConfig.GetSpecificOpt", 104);
    }

    private static void taskRowsAreStored(String method, int jobId) throws Exception {
        // Target 3 gets three task entries: a 4-byte header plus 20 bytes each, 64 in all.
        assertEquals(4 + 3 * 20, size(method, params(3, jobId)));
        List<List<Object>> rows = awaitRows(3, "SELECT TR_TaskNum, TR_TaskID, TR_RunTime, TR_RunTimePercent FROM PM_TasksRuntime"
                + " WHERE AJ_Num = ? ORDER BY TR_TaskID", jobId);
        assertEquals(3, rows.size());
        double firstRunTime = (Double) rows.get(0).get(2);
        for (int task = 1; task <= 3; task++) {
            List<Object> row = rows.get(task - 1);
            assertEquals(Arrays.<Object>asList(3, task), row.subList(0, 2));
            // Run times grow as 1, 2 and 3 times the first, and each percentage is that time over
            // their sum of 6 shares: 16.67, 33.33 and 50.
            assertEquals(firstRunTime * task, (Double) row.get(2), 1e-6);
            assertEquals(100.0 * task / 6, (Double) row.get(3), 1e-6);
        }
    }

    @Test
    public void dataCollectGetTaskRunTimeStoresARowPerTask() throws Exception {
        taskRowsAreStored("DataCollect.GetTaskRunTime", 105);
    }

    @Test
    public void acquisitionConfigGetTaskRunTimeStoresARowPerTask() throws Exception {
        taskRowsAreStored("AcquisitionConfig.GetTaskRunTime", 106);
    }

    private static void mirrorSizesAreStored(int jobId) throws Exception {
        // 48 bytes are twelve 4-byte sizes.
        assertEquals(48, size("DataCollect.GetMirrorSize", params(2, jobId)));
        List<Object> row = awaitRows(1, "SELECT * FROM PM_MirrorSize WHERE AJ_Num = ?", jobId).get(0);
        for (int segment = 0; segment < 12; segment++) {
            // The columns from the third on hold the twelve sizes, (segment + 1) × 8192: 8192 for
            // the first and 98304 for the last.
            assertEquals((segment + 1) * 4096 * 2, row.get(2 + segment));
        }
    }

    @Test
    public void getMirrorSizeStoresTwelveSegmentSizes() throws Exception {
        mirrorSizesAreStored(107);
    }

    /** The stand-in echoes the text command: targetId, 1 and partitionInfo, 32 bits each. */
    private static void dataAnalysisAnswersTheCommandText(int jobId) throws Exception {
        String one = "00000000000000000000000000000001";
        String two = "00000000000000000000000000000010";
        String three = "00000000000000000000000000000011";
        String five = "00000000000000000000000000000101";
        JsonObject params = params(2, jobId).put("type", new JsonObject().put("partitionTimeRemaining", true)).put("partitionInfo", "3");
        // Each number is written as 32 binary digits: targetId 2, then 1, then partitionInfo 3.
        assertEquals(two + one + three, call("DataCollect.GetDataAnalysis", params).getJsonObject("result").getString("result"));
        // without the fields' widths, 2, 1, 3 and 5, 1, 1 are the same text
        params.put("targetId", "5").put("partitionInfo", "1");
        // Unpadded, both would read "10" + "1" + "11" and "101" + "1" + "1", the same "10111".
        assertEquals(five + one + one, call("DataCollect.GetDataAnalysis", params).getJsonObject("result").getString("result"));
    }

    @Test
    public void getDataAnalysisAnswersTheReplyTextTwiceInARow() throws Exception {
        dataAnalysisAnswersTheCommandText(108);
    }

    private static void testAnswersTheReplyText(int jobId) throws Exception {
        // An empty type object is enough, and the answer is the reply text under "data".
        JsonObject params = params(2, jobId).put("type", new JsonObject()).put("partitionInfo", "3");
        assertEquals(new JsonObject().put("data", "test"), call("DataCollect.test", params).getJsonObject("result"));
    }

    @Test
    public void testAnswersTheReplyText() throws Exception {
        testAnswersTheReplyText(109);
    }
}
