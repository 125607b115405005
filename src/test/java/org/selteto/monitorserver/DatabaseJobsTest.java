/*
 * Checks the handlers that answer from the database or on their own, and the error answers of
 * dispatch. Tests that read tables first empty them and insert known rows, then compare whole
 * answers. page wraps GetAcquisitionData's paging and search, and job builds the params of a job
 * to store.
 */
package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.selteto.monitorserver.constant.ResponseError;

/**
 * The jobs that answer from the database or from the handler itself, and the start's error answers.
 */
public class DatabaseJobsTest extends ServerTestBase {

    private static JsonObject search(String aim, String type, String id) {
        return new JsonObject().put("aim", aim).put("type", type).put("id", id);
    }

    private static JsonArray page(int pagenum, int pagesize, JsonObject search) throws Exception {
        return call("AcquisitionDataManage.GetAcquisitionData", new JsonObject().put("pagenum", pagenum)
                .put("pagesize", pagesize).put("search", search)).getJsonObject("result").getJsonArray("dataList");
    }

    private static JsonObject job(int id, String target, String type) {
        return new JsonObject().put("targetId", target).put("jobId", String.valueOf(id))
                .put("startTime", "").put("endTime", "").put("type", type);
    }

    @Test
    public void getDataListsTheTargetMachines() throws Exception {
        sql("DELETE FROM PM_TargetMachines");
        // Two machines are inserted as (id, name, ip, os), and the answer lists them in the same
        // order under those keys.
        sql("INSERT INTO PM_TargetMachines VALUES (1, 'tm1', '10.1.1.1', 'VxWorks'), (2, 'tm2', '10.1.1.2', 'Linux')");
        JsonArray list = call("TargetMachineManage.getData", new JsonObject()).getJsonObject("result").getJsonArray("dataList");
        assertEquals(new JsonArray()
                .add(new JsonObject().put("id", 1).put("name", "tm1").put("ip", "10.1.1.1").put("os", "VxWorks"))
                .add(new JsonObject().put("id", 2).put("name", "tm2").put("ip", "10.1.1.2").put("os", "Linux")), list);
    }

    @Test
    public void systemStatusAnswersItsBody() throws Exception {
        JsonObject answer = call("TargetMachineManage.SystemStatus", new JsonObject());
        // The answer echoes the request id, 1, next to its fixed body.
        assertEquals(1, (int) answer.getInteger("id"));
        assertEquals(new JsonObject().put("111", "222"), answer.getJsonObject("result"));
    }

    @Test
    public void storedJobsAreListedFilteredPagedAndCounted() throws Exception {
        sql("DELETE FROM PM_AcquisitionJobs");
        JsonObject ack = new JsonObject().put(" ", " ");
        // Jobs go in through both SetAcqiuisitionJob handlers, and the list and total below count
        // all three, so both handlers store into PM_AcquisitionJobs.
        assertEquals(ack, call("DataCollect.SetAcqiuisitionJob", job(11, "tm1", "cpu")).getJsonObject("result"));
        assertEquals(ack, call("AcquisitionConfig.SetAcqiuisitionJob", job(12, "tm2", "mem")).getJsonObject("result"));
        assertEquals(ack, call("DataCollect.SetAcqiuisitionJob", job(13, "tm2", "cpu")).getJsonObject("result"));

        // This search value, used for both aim and type, lists all three jobs.
        assertEquals(3, page(1, 10, search("全部", "全部", "")).size());
        JsonArray filtered = page(1, 10, search("tm2", "cpu", ""));
        assertEquals(1, filtered.size());
        // Only job 13 has aim tm2 and type cpu; its empty start and end times come back as null.
        assertEquals(new JsonObject().put("id", 13).put("aim", "tm2").put("time", (Object) null)
                .put("end_time", (Object) null).put("type", "cpu"), filtered.getJsonObject(0));
        assertEquals(12, (int) page(1, 10, search("", "", "12")).getJsonObject(0).getInteger("id"));
        // With two per page, page 2 of three jobs holds only the third.
        assertEquals(1, page(2, 2, search("", "", "")).size());

        assertEquals(3L, call("AcquisitionDataManage.GetTotal", new JsonObject()).getJsonObject("result").getLong("total").longValue());
    }

    @Test
    public void showAcquisitionDataAnswersTwelveValuesEach() throws Exception {
        JsonObject result = call("AcquisitionDataManage.ShowAcquisitionData", new JsonObject()).getJsonObject("result");
        assertEquals(12, result.getJsonArray("a").size());
        assertEquals(12, result.getJsonArray("b").size());
    }

    @Test
    public void sendCommandAcknowledges() throws Exception {
        assertEquals(new JsonObject().put(" ", " "),
                call("DataCollect.SendCommand", new JsonObject().put("command", "run")).getJsonObject("result"));
    }

    @Test
    public void aFailedQueryAnswersDataRequiredError() throws Exception {
        // Page number 0 is expected to fail the query.
        JsonObject error = call("AcquisitionDataManage.GetAcquisitionData", new JsonObject().put("pagenum", 0)
                .put("pagesize", 10).put("search", search("", "", ""))).getJsonObject("error");
        assertEquals(ResponseError.DATA_REQUIRED_ERROR.getCode(), (int) error.getInteger("code"));
        // a job number that is not a number fails the insert
        for (String method : Arrays.asList("DataCollect.SetAcqiuisitionJob", "AcquisitionConfig.SetAcqiuisitionJob")) {
            error = call(method, job(14, "tm1", "cpu").put("jobId", "x")).getJsonObject("error");
            assertEquals(ResponseError.DATA_REQUIRED_ERROR.getCode(), (int) error.getInteger("code"));
        }
    }

    @Test
    public void theStartAnswersErrors() throws Exception {
        assertEquals(ResponseError.PARSE_ERROR.getCode(), (int) post("not json").getJsonObject("error").getInteger("code"));
        assertEquals(ResponseError.METHOD_NOT_FOUND.getCode(),
                (int) call("DataCollect.NoSuchHandler", new JsonObject()).getJsonObject("error").getInteger("code"));
        // Only targetId is given; the failure becomes SERVER_ERROR, and the answer still echoes
        // the request id 1.
        JsonObject missing = call("DataCollect.SetAcqiuisitionJob", new JsonObject().put("targetId", "tm1"));
        assertEquals(ResponseError.SERVER_ERROR.getCode(), (int) missing.getJsonObject("error").getInteger("code"));
        assertEquals(1, (int) missing.getInteger("id"));
    }
}
