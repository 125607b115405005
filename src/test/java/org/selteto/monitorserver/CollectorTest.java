package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;

import io.vertx.core.json.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The collector jobs, with the stand-in collector started by its README command.
 */
public class CollectorTest extends ServerTestBase {

    private static Process collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        collector = new ProcessBuilder(java, "stubs/Collector.java").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(collector.getInputStream())).readLine();
        assertEquals("collector stand-in listening on 127.0.0.2:9999", line);
    }

    @AfterClass
    public static void stopCollector() throws Exception {
        collector.destroyForcibly().waitFor();
    }

    private static JsonObject params(int targetId, int jobId) throws Exception {
        for (String table : Arrays.asList("PM_PartitionTimeRemaining", "PM_SpecificOperation", "PM_TasksRuntime", "PM_MirrorSize")) {
            sql("DELETE FROM " + table + " WHERE AJ_Num = ?", jobId);
        }
        return new JsonObject().put("targetId", String.valueOf(targetId)).put("jobId", String.valueOf(jobId))
                .put("startTime", "2026-01-01 00:00:00").put("endTime", "2026-01-02 00:00:00");
    }

    private static int size(String method, JsonObject params) throws Exception {
        return call(method, params).getJsonObject("result").getInteger("size");
    }

    private static void partitionRunCountIsStored(String method, int jobId, int partition) throws Exception {
        assertEquals(4, size(method, params(2, jobId).put("partitionInfo", String.valueOf(partition))));
        List<List<Object>> rows = awaitRows(1, "SELECT TM_ID, PTR_RunNum FROM PM_PartitionTimeRemaining WHERE AJ_Num = ?", jobId);
        assertEquals(Arrays.asList(Arrays.<Object>asList(2, 1)), rows);
    }

    @Test
    public void dataCollectGetPartitionTimeRemainingStoresTheRunCount() throws Exception {
        partitionRunCountIsStored("DataCollect.GetPartitionTimeRemaining", 101, 31);
    }

    @Test
    public void acquisitionConfigGetPartitionTimeRemainingStoresTheRunCount() throws Exception {
        partitionRunCountIsStored("AcquisitionConfig.GetPartitionTimeRemaining", 102, 32);
    }

    private static void operationCountIsStored(String method, int jobId, int type) throws Exception {
        assertEquals(4, size(method, params(2, jobId).put("specificOptType", String.valueOf(type))));
        List<List<Object>> rows = awaitRows(1, "SELECT TM_ID, SO_Type, SO_Count FROM PM_SpecificOperation WHERE AJ_Num = ?", jobId);
        assertEquals(Arrays.asList(Arrays.<Object>asList(2, type, 1)), rows);
    }

    @Test
    public void dataCollectGetSpecificOptStoresTheCount() throws Exception {
        operationCountIsStored("DataCollect.GetSpecificOpt", 103, 41);
    }

    @Test
    public void acquisitionConfigGetSpecificOptStoresTheCount() throws Exception {
        operationCountIsStored("AcquisitionConfig.GetSpecificOpt", 104, 42);
    }

    private static void taskRowsAreStored(String method, int jobId) throws Exception {
        assertEquals(4 + 3 * 20, size(method, params(3, jobId)));
        List<List<Object>> rows = awaitRows(3, "SELECT TR_TaskNum, TR_TaskID, TR_RunTime, TR_RunTimePercent FROM PM_TasksRuntime"
                + " WHERE AJ_Num = ? ORDER BY TR_TaskID", jobId);
        assertEquals(3, rows.size());
        double firstRunTime = (Double) rows.get(0).get(2);
        for (int task = 1; task <= 3; task++) {
            List<Object> row = rows.get(task - 1);
            assertEquals(Arrays.<Object>asList(3, task), row.subList(0, 2));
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

    @Test
    public void getMirrorSizeStoresTwelveSegmentSizes() throws Exception {
        assertEquals(48, size("DataCollect.GetMirrorSize", params(2, 107)));
        List<Object> row = awaitRows(1, "SELECT * FROM PM_MirrorSize WHERE AJ_Num = ?", 107).get(0);
        for (int segment = 0; segment < 12; segment++) {
            assertEquals((segment + 1) * 4096 * 2, row.get(2 + segment));
        }
    }

    @Test
    public void getDataAnalysisAnswersTheReplyTextTwiceInARow() throws Exception {
        JsonObject params = params(2, 108).put("type", new JsonObject().put("partitionTimeRemaining", true)).put("partitionInfo", "3");
        assertEquals("10111", call("DataCollect.GetDataAnalysis", params).getJsonObject("result").getString("result"));
        params.put("targetId", "5");
        assertEquals("101111", call("DataCollect.GetDataAnalysis", params).getJsonObject("result").getString("result"));
    }

    @Test
    public void testAnswersTheReplyText() throws Exception {
        JsonObject params = params(2, 109).put("type", new JsonObject()).put("partitionInfo", "3");
        assertEquals(new JsonObject().put("data", "test"), call("DataCollect.test", params).getJsonObject("result"));
    }
}
