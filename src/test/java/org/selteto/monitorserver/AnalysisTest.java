/*
 * Checks AcquisitionConfig.DataCollect and DataParseWithICD against rows of analyse_data and a UDP
 * socket bound in the test. Before each test the table is emptied and refilled with four
 * protobuf-encoded analysis results for target g1 and one for g2. storedResults is the JSON the
 * handler is expected to decode from g1's rows. With flag "false" the handler only decodes. With
 * flag "true" it must also send the switched-on configurations as one UDP packet to the dacmd
 * port, which the test receives and parses.
 */
package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.vertx.core.json.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.selteto.monitorserver.proto.AnalysisCfg;
import org.selteto.monitorserver.proto.AnalysisRtn;
import org.selteto.monitorserver.proto.UdpPacket;
import org.selteto.monitorserver.util.IniUtil;

/**
 * AcquisitionConfig.DataCollect decodes the stored analysis results, after sending the analysis
 * configuration when asked to; DataParseWithICD acknowledges.
 */
public class AnalysisTest extends ServerTestBase {

    @Before
    public void storeResults() throws Exception {
        // Emptied first so that each test sees exactly these five rows.
        sql("DELETE FROM analyse_data");
        AnalysisRtn.PART_RUNTIME_ANALYSIS_RESULT part = AnalysisRtn.PART_RUNTIME_ANALYSIS_RESULT.newBuilder().setOptId(1)
                .addPartRunTimeData(AnalysisRtn.PART_RUNTIME_DATA.newBuilder().setPd(1).setPartName("P1").setSchedTime(10)
                        .setValidTime(8).setRemainTime(2)
                        .addTaskInfo(AnalysisRtn.TASK_INFO.newBuilder().setTaskID(5).setTaskName("T5").setTaskRunTime(7))).build();
        AnalysisRtn.TASK_RUNTIME_ANALYSIS_RESULT task = AnalysisRtn.TASK_RUNTIME_ANALYSIS_RESULT.newBuilder().setOptId(2)
                .addTaskRunInfo(AnalysisRtn.TASK_RUN_INFO.newBuilder().setTaskID(6).setTaskName("T6").setRunTime(9)).build();
        AnalysisRtn.EVT_MEM_EFFECT_RTN evt = AnalysisRtn.EVT_MEM_EFFECT_RTN.newBuilder().setEvtId(3).setOptId(4).setMemEffect(512).build();
        AnalysisRtn.TSK_MEM_EFFECT_RTN tsk = AnalysisRtn.TSK_MEM_EFFECT_RTN.newBuilder().setOptId(5)
                .addTaskEffect(AnalysisRtn.TASK_EFFECT.newBuilder().setTaskId(6).setTaskName("T6").setTaskMemEffect(1024)
                        .addEvtEffect(AnalysisRtn.EVT_EFFECT.newBuilder().setEvtId(3).setEvtMemEffect(256))).build();
        String insert = "INSERT INTO analyse_data VALUES (?, ?, ?)";
        sql(insert, "g1", "part_runtime_analysis_result", part.toByteArray());
        sql(insert, "g1", "task_runtime_analysis_result", task.toByteArray());
        sql(insert, "g1", "evt_mem_effect_rtn", evt.toByteArray());
        sql(insert, "g1", "tsk_mem_effect_rtn", tsk.toByteArray());
        // The same event result is stored under g2 with evtId 99; since 99 never appears in
        // storedResults, the answer must be limited to the requested targetGuid.
        sql(insert, "g2", "evt_mem_effect_rtn", evt.toBuilder().setEvtId(99).build().toByteArray());
    }

    /** The answer for g1's rows, keyed by each row's index. */
    private static JsonObject storedResults() {
        // Top-level entries carry the row's position among g1's rows in insert order (part 0, task
        // 1, evt 2, tsk 3), while nested entries count from 0 within their own repeated field, as
        // in tsk_effect0 and evt_effect0.
        return new JsonObject()
                .put("evt_mem_effect_rtn", new JsonObject().put("evt_mem_effect_rtn2",
                        new JsonObject().put("evtId", 3).put("optId", 4).put("mem_effect", 512)))
                .put("tsk_mem_effect_rtn", new JsonObject().put("tsk_mem_effect_rtn3", new JsonObject().put("optId", 5)
                        .put("tsk_effect0", new JsonObject().put("taskId", 6).put("taskName", "T6").put("task_mem_effect", 1024)
                                .put("evt_effect0", new JsonObject().put("evtId", 3).put("evt_mem_effect", 256)))))
                .put("part_runtime_analysis_result", new JsonObject().put("part_runtime_analysis_rtn0", new JsonObject().put("optId", 1)
                        .put("part_runtime_analysis0", new JsonObject().put("pd", 1).put("partName", "P1").put("schedTime", 10)
                                .put("validTime", 8).put("remainTime", 2)
                                .put("tsk_info0", new JsonObject().put("taskID", 5).put("taskName", "T5").put("taskRunTime", 7)))))
                .put("task_runtime_analysis_result", new JsonObject().put("task_runtime_analysis_rtn1", new JsonObject().put("optId", 2)
                        .put("task_runtime_analysis0", new JsonObject().put("taskID", 6).put("taskName", "T6").put("runTime", 9))));
    }

    @Test
    public void flagFalseDecodesTheStoredResultsOfTheTarget() throws Exception {
        JsonObject answer = call("AcquisitionConfig.DataCollect", new JsonObject().put("flag", "false").put("targetGuid", "g1"));
        assertEquals(storedResults(), answer.getJsonObject("result"));
    }

    @Test
    public void flagTrueSendsTheSwitchedOnConfigsThenDecodes() throws Exception {
        JsonObject on = new JsonObject().put("switch", "true").put("startTime", "3").put("endTime", "4");
        JsonObject params = new JsonObject().put("flag", "true").put("targetGuid", "g1").put("targetIP", "127.0.0.1").put("port", "6000")
                .put("evt_mem_effect_cfg", on.copy().put("optId", "1").put("evtId", "2"))
                .put("tsk_mem_effect_cfg", new JsonObject().put("switch", "false"))
                .put("part_runtime_cfg", on.copy().put("optId", "5"))
                .put("task_runtime_cfg", new JsonObject().put("switch", "false"));
        // Bound before the call so the datagram waits in this socket's buffer; the 5000 ms timeout
        // keeps receive from hanging if nothing was sent.
        try (DatagramSocket service = new DatagramSocket(IniUtil.getInstance().getDacmdPort(), InetAddress.getByName("127.0.0.1"))) {
            service.setSoTimeout(5000);
            int sockets = udpSockets();
            assertEquals(storedResults(), call("AcquisitionConfig.DataCollect", params).getJsonObject("result"));
            // The udpSockets count after the call may not exceed the count before it, so the
            // handler's sending socket must be closed by the time the answer arrives.
            assertTrue(awaitUdpSockets(sockets) <= sockets);
            DatagramPacket datagram = new DatagramPacket(new byte[4096], 4096);
            service.receive(datagram);

            UdpPacket.UDP_COMMUNCATE_PACKET packet = UdpPacket.UDP_COMMUNCATE_PACKET.parseFrom(
                    Arrays.copyOf(datagram.getData(), datagram.getLength()));
            // These fields come from params: targetIP as given, and port "6000" as the number
            // 6000.
            assertEquals(3, packet.getMsgType());
            assertEquals("127.0.0.1", packet.getIpAddr());
            assertEquals(6000, packet.getPort());
            // Total and current length both equal the payload size, so the whole configuration
            // travels in a single packet.
            assertEquals(packet.getBuffers().size(), packet.getTotalLength());
            assertEquals(packet.getBuffers().size(), packet.getCurrLength());
            AnalysisCfg.EDT_DATA_ANALYSIS_CFG cfg = AnalysisCfg.EDT_DATA_ANALYSIS_CFG.parseFrom(packet.getBuffers());
            assertEquals("g1", cfg.getTargetGuid());
            // String params become numbers: optId "1", evtId "2", startTime "3" and endTime "4"
            // arrive as 1, 2, 3 and 4.
            assertEquals(AnalysisCfg.EVT_MEM_EFFECT_CFG.newBuilder().setOptId(1).setEvtId(2).setStartTime(3).setEndTime(4).build(),
                    cfg.getEvtMemEffectCfg());
            assertEquals(AnalysisCfg.PART_RUNTIME_ANALYSIS_CFG.newBuilder().setOptId(5).setStartTime(3).setEndTime(4).build(),
                    cfg.getPartRuntimeCfg());
            // Configs whose switch is "false" are left unset rather than sent empty.
            assertFalse(cfg.hasTskMemEffectCfg());
            assertFalse(cfg.hasTaskRuntimeCfg());
        }
    }

    @Test
    public void dataParseWithIcdAcknowledges() throws Exception {
        // The acknowledgement is an object with one entry whose key and value are each a single
        // space.
        assertEquals(new JsonObject().put(" ", " "),
                call("AcquisitionConfig.DataParseWithICD", new JsonObject().put("flag", "true")).getJsonObject("result"));
    }
}
