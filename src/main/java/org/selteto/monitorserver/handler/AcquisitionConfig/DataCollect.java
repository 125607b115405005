/*
 * Serves analysis results for one target, either straight from the analyse_data table or after
 * sending the target a new analysis command. handle picks the path from the request's flag. With
 * "false" it calls getAnalyseData at once. With "true" it builds a protobuf config from four
 * optional request sections, wraps it in a UDP packet and sends it to the local host. Only a
 * successful send leads to the same database read. getAnalyseData runs the query, decodes each row
 * in a blocking worker and sends one combined JSON reply. Both paths share this instance's SQL
 * client and Vert.x instance.
 */
package org.selteto.monitorserver.handler.AcquisitionConfig;

import com.google.protobuf.InvalidProtocolBufferException;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.datagram.DatagramSocket;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;
import org.selteto.monitorserver.proto.AnalysisCfg;
import org.selteto.monitorserver.proto.AnalysisRtn;
import org.selteto.monitorserver.proto.UdpPacket;
import org.selteto.monitorserver.util.IniUtil;
import org.selteto.monitorserver.util.Tools;

/**
 * 目标机数据采集和下发
 */
public class DataCollect extends AbstractRequestHandler {

    /**
     * One logger shared by every instance; query, send and decoding failures are written here with
     * their stack traces.
     */
    protected final static Logger logger = Logger.getLogger(DataCollect.class);
    /**
     * Created once per handler in the constructor; both the immediate read and the read after a
     * send go through this client.
     */
    private final SQLClient mySQLClient;
    /**
     * A Vert.x instance owned by this handler; it runs the row decoding in executeBlocking and
     * creates the command socket.
     */
    private final Vertx vertx;
    private int port;

    public DataCollect() {
        mySQLClient = new MysqlConnection().getMySQLClient();
        vertx = Vertx.vertx();
        port = IniUtil.getInstance().getDacmdPort();
    }

    /**
     * Runs the given parameterized query and answers the response exactly once: an error if the
     * query fails, an error if the decoding throws, otherwise one success object with four groups.
     * An empty result still succeeds, with all four groups present but empty.
     */
    public void getAnalyseData(String sql, JsonArray params, ResponseFactory response) {
        mySQLClient.queryWithParams(sql, params, ar -> {
            if (ar.failed()) {
                logger.error(String.format("Analyse data acquisition failed : %s", Tools.getTrace(ar.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            // Row count taken once; the loop below reads rows by index from this same result set.
            int number = ar.result().getRows().size();
            // Top-level reply object; it is filled only after every row has been handled.
            JsonObject result = new JsonObject();
            // Each group object collects entries keyed by its type name plus the row index. Rows
            // [evt, tsk, evt] give evt_mem_effect_rtn0 and evt_mem_effect_rtn2 here and
            // tsk_mem_effect_rtn1 in the task group, so a group's indexes can have gaps.
            JsonObject evt_mem_effect_res = new JsonObject();
            JsonObject tsk_mem_effect_res = new JsonObject();
            JsonObject part_runtime_analysis_rtn_res = new JsonObject();
            JsonObject task_runtime_analysis_res = new JsonObject();

            // Protobuf decoding of every row runs off the event loop. The reply is sent inside the
            // blocking code; the completion handler only answers a decoding that threw.
            vertx.executeBlocking(getAnalyseFuture -> {
                // Rows are handled in query order, and i is the position used in every group key.
                for (int i = 0; i < number; i++) {
                    // The type string chooses the protobuf message used to parse rtn_data; it must
                    // match one of the four case labels exactly.
                    String rtn_type = ar.result().getRows().get(i).getString("rtn_type");
                    // Raw serialized protobuf bytes of the stored result.
                    byte[] resultBuffer = ar.result().getRows().get(i).getBinary("rtn_data");
                    // A null rtn_type throws NullPointerException in the switch, which answers
                    // SERVER_ERROR. An unknown type is skipped without a trace in the reply.
                    switch (rtn_type) {

                        //分区执行相关信息
                        case "part_runtime_analysis_result":
                            // Holds optId plus one entry per partition, keyed
                            // part_runtime_analysis0, part_runtime_analysis1 and so on.
                            JsonObject part_runtime_analysis = new JsonObject();
                            AnalysisRtn.PART_RUNTIME_ANALYSIS_RESULT part_runtime_analysis_result = null;
                            try {
                                // If the bytes do not parse, the catch prints the trace to stderr,
                                // not to the logger. The row is left out and the reply still
                                // succeeds.
                                part_runtime_analysis_result = AnalysisRtn.PART_RUNTIME_ANALYSIS_RESULT.parseFrom(resultBuffer);
                                part_runtime_analysis.put("optId", part_runtime_analysis_result.getOptId());
                                // Each partition object holds its time fields and, in the same
                                // object, its tasks as tsk_info0, tsk_info1 and so on.
                                for (int j = 0; j < part_runtime_analysis_result.getPartRunTimeDataCount(); j++) {
                                    JsonObject part_runtime_data = new JsonObject();
                                    //分区执行时间信息
                                    part_runtime_data.put("pd", part_runtime_analysis_result.getPartRunTimeData(j).getPd());
                                    part_runtime_data.put("partName", part_runtime_analysis_result.getPartRunTimeData(j).getPartName());
                                    part_runtime_data.put("schedTime", part_runtime_analysis_result.getPartRunTimeData(j).getSchedTime());
                                    part_runtime_data.put("validTime", part_runtime_analysis_result.getPartRunTimeData(j).getValidTime());
                                    part_runtime_data.put("remainTime", part_runtime_analysis_result.getPartRunTimeData(j).getRemainTime());
                                    //分区中任务执行信息
                                    for (int k = 0; k < part_runtime_analysis_result.getPartRunTimeData(j).getTaskInfoCount(); k++) {
                                        JsonObject tsk_info = new JsonObject();
                                        tsk_info.put("taskID", part_runtime_analysis_result.getPartRunTimeData(j).getTaskInfo(k).getTaskID());
                                        tsk_info.put("taskName", part_runtime_analysis_result.getPartRunTimeData(j).getTaskInfo(k).getTaskName());
                                        tsk_info.put("taskRunTime", part_runtime_analysis_result.getPartRunTimeData(j).getTaskInfo(k).getTaskRunTime());
                                        // A partition with no tasks gets only pd, partName and the
                                        // three time values.
                                        part_runtime_data.put("tsk_info" + k, tsk_info);
                                    }
                                    part_runtime_analysis.put("part_runtime_analysis" + j, part_runtime_data);
                                }
                                // Stored only after the whole message has been converted, so a row
                                // that fails to parse adds no partial entry.
                                part_runtime_analysis_rtn_res.put("part_runtime_analysis_rtn" + i, part_runtime_analysis);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                            break;

                        //任务执行相关信息
                        case "task_runtime_analysis_result":
                            // Flat result: optId plus task_runtime_analysis0..n-1, one per task
                            // run entry.
                            JsonObject task_runtime_analysis_result = new JsonObject();
                            AnalysisRtn.TASK_RUNTIME_ANALYSIS_RESULT task_runtime_analysis_rtn = null;
                            try {
                                // A parse failure here drops the row the same way as in the
                                // partition case.
                                task_runtime_analysis_rtn = AnalysisRtn.TASK_RUNTIME_ANALYSIS_RESULT.parseFrom(resultBuffer);
                                task_runtime_analysis_result.put("optId", task_runtime_analysis_rtn.getOptId());
                                for (int j = 0; j < task_runtime_analysis_rtn.getTaskRunInfoCount(); j++) {
                                    JsonObject task_runtime_analysis = new JsonObject();
                                    task_runtime_analysis.put("taskID", task_runtime_analysis_rtn.getTaskRunInfo(j).getTaskID());
                                    task_runtime_analysis.put("taskName", task_runtime_analysis_rtn.getTaskRunInfo(j).getTaskName());
                                    task_runtime_analysis.put("runTime", task_runtime_analysis_rtn.getTaskRunInfo(j).getRunTime());
                                    task_runtime_analysis_result.put("task_runtime_analysis" + j, task_runtime_analysis);
                                }
                                // Keyed by row index i, like the other groups.
                                task_runtime_analysis_res.put("task_runtime_analysis_rtn" + i, task_runtime_analysis_result);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                            break;

                        //事件内存占用信息
                        case "evt_mem_effect_rtn":
                            // Event memory results carry three scalar fields and no repeated list,
                            // so no inner loop is needed.
                            JsonObject evt_mem_effect = new JsonObject();
                            AnalysisRtn.EVT_MEM_EFFECT_RTN evt_mem_effect_rtn = null;
                            try {
                                evt_mem_effect_rtn = AnalysisRtn.EVT_MEM_EFFECT_RTN.parseFrom(resultBuffer);
                                evt_mem_effect.put("evtId", evt_mem_effect_rtn.getEvtId());
                                evt_mem_effect.put("optId", evt_mem_effect_rtn.getOptId());
                                evt_mem_effect.put("mem_effect", evt_mem_effect_rtn.getMemEffect());
                                // Added only when parsing succeeded.
                                evt_mem_effect_res.put("evt_mem_effect_rtn" + i, evt_mem_effect);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                            break;

                        //任务内存占用信息
                        case "tsk_mem_effect_rtn":
                            // Two levels: tsk_effect0..n-1 for tasks, each holding
                            // evt_effect0..m-1 for that task's events.
                            JsonObject tsk_mem_effect = new JsonObject();
                            AnalysisRtn.TSK_MEM_EFFECT_RTN tsk_mem_effect_rtn = null;
                            try {
                                tsk_mem_effect_rtn = AnalysisRtn.TSK_MEM_EFFECT_RTN.parseFrom(resultBuffer);
                                tsk_mem_effect.put("optId", tsk_mem_effect_rtn.getOptId());
                                for (int j = 0; j < tsk_mem_effect_rtn.getTaskEffectCount(); j++) {
                                    JsonObject tsk_effect = new JsonObject();
                                    // 不同任务id占用内存信息
                                    tsk_effect.put("taskId", tsk_mem_effect_rtn.getTaskEffect(j).getTaskId());
                                    tsk_effect.put("taskName", tsk_mem_effect_rtn.getTaskEffect(j).getTaskName());
                                    tsk_effect.put("task_mem_effect", tsk_mem_effect_rtn.getTaskEffect(j).getTaskMemEffect());
                                    // 任务中各事件占用内存信息
                                    for (int k = 0; k < tsk_mem_effect_rtn.getTaskEffect(j).getEvtEffectCount(); k++) {
                                        JsonObject evt_effect = new JsonObject();
                                        evt_effect.put("evtId", tsk_mem_effect_rtn.getTaskEffect(j).getEvtEffect(k).getEvtId());
                                        evt_effect.put("evt_mem_effect", tsk_mem_effect_rtn.getTaskEffect(j).getEvtEffect(k).getEvtMemEffect());
                                        // The event entries sit beside taskId, taskName and
                                        // task_mem_effect in the same task object.
                                        tsk_effect.put("evt_effect" + k, evt_effect);
                                    }
                                    tsk_mem_effect.put("tsk_effect" + j, tsk_effect);
                                }
                                // Added only after every task and event of this row has been
                                // converted.
                                tsk_mem_effect_res.put("tsk_mem_effect_rtn" + i, tsk_mem_effect);
                            } catch (InvalidProtocolBufferException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
                // The four groups are attached under fixed keys whatever rows were found, so a
                // client can rely on all four keys being present.
                result.put("evt_mem_effect_rtn", evt_mem_effect_res);
                result.put("tsk_mem_effect_rtn", tsk_mem_effect_res);
                result.put("part_runtime_analysis_result", part_runtime_analysis_rtn_res);
                result.put("task_runtime_analysis_result", task_runtime_analysis_res);
                // The future passed to the blocking code is not completed here; the reply goes out
                // directly.
                response.success(result);
            }, false, res -> {
                // Only the failure outcome matters, and it comes from an exception thrown inside
                // the blocking code. Because the call passes false, several such decodings may run
                // at the same time.
                if (res.failed()) {
                    logger.error(String.format("Analyse data decoding failed : %s", Tools.getTrace(res.cause())));
                    response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                }
            });
        });
    }

    /**
     * Entry point for the route. The flag parameter must be present, since its toString is called,
     * and the comparison with "false" or "true" is exact and case-sensitive.
     */
    @Override
    public void handle(RoutingContext routingContext, Request request) {
        // Header is set before either branch can answer.
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext, request);
        // Both if checks below test the same value, so at most one branch runs.
        Object flag = request.getParamWithKey("flag");

        if (flag.toString().equals("false")) {
            //立即采集
            String sql = "SELECT * FROM analyse_data WHERE target_guid=?";
            // The single query parameter is the request's targetGuid as a string, bound to
            // target_guid.
            JsonArray params = new JsonArray();
            Object targetGuid = request.getParamWithKey("targetGuid");
            params.add(targetGuid.toString());
            getAnalyseData(sql, params, response);
        }

        // Command path: the database is read only after the command has been handed to the socket.
        if (flag.toString().equals("true")) {
            //依据采集时间段采集
            JsonObject params = request.getParams();
            //构造UDP包
            UdpPacket.UDP_COMMUNCATE_PACKET.Builder udpPacket = UdpPacket.UDP_COMMUNCATE_PACKET.newBuilder();
            // Packet header: send time in milliseconds, message type 3, and the target's IP and
            // port from the request. Both values must be JSON strings, and port must be a decimal
            // integer, or the cast or parse throws before anything is sent.
            udpPacket.setTimeStamp(System.currentTimeMillis()).setMsgType(3).setIpAddr((String) params.getValue("targetIP")).setPort(
                    Integer.parseInt((String) params.getValue("port")));
            //构造数据下发命令cmd
            AnalysisCfg.EDT_DATA_ANALYSIS_CFG.Builder data_analysis_cfg = AnalysisCfg.EDT_DATA_ANALYSIS_CFG.newBuilder();
            // One builder per config section; a section is attached to the command only when its
            // switch is on.
            AnalysisCfg.EVT_MEM_EFFECT_CFG.Builder evt_mem_effect_cfg = AnalysisCfg.EVT_MEM_EFFECT_CFG.newBuilder();
            AnalysisCfg.TSK_MEM_EFFECT_CFG.Builder tsk_mem_effect_cfg = AnalysisCfg.TSK_MEM_EFFECT_CFG.newBuilder();
            AnalysisCfg.PART_RUNTIME_ANALYSIS_CFG.Builder part_runtime_cfg = AnalysisCfg.PART_RUNTIME_ANALYSIS_CFG.newBuilder();
            AnalysisCfg.TASK_RUNTIME_ANALYSIS_CFG.Builder task_runtime_cfg = AnalysisCfg.TASK_RUNTIME_ANALYSIS_CFG.newBuilder();

            // The section must be present as a JSON object, and its switch must equal the string
            // "true" to be included. Its numbers arrive as strings, e.g. "startTime":"100" sets
            // 100, and a non-numeric value throws NumberFormatException.
            if (params.getJsonObject("evt_mem_effect_cfg").getValue("switch").equals("true")) {
                evt_mem_effect_cfg.setOptId(Integer.parseInt((String) params.getJsonObject("evt_mem_effect_cfg").getValue("optId")));
                evt_mem_effect_cfg.setEvtId(Integer.parseInt((String) params.getJsonObject("evt_mem_effect_cfg").getValue("evtId")));
                evt_mem_effect_cfg.setStartTime(Integer.parseInt((String) params.getJsonObject("evt_mem_effect_cfg").getValue("startTime")));
                evt_mem_effect_cfg.setEndTime(Integer.parseInt((String) params.getJsonObject("evt_mem_effect_cfg").getValue("endTime")));
                data_analysis_cfg.setEvtMemEffectCfg(evt_mem_effect_cfg);
            }

            // Same rules as the event section, without an evtId field.
            if (params.getJsonObject("tsk_mem_effect_cfg").getValue("switch").equals("true")) {
                tsk_mem_effect_cfg.setOptId(Integer.parseInt((String) params.getJsonObject("tsk_mem_effect_cfg").getValue("optId")));
                tsk_mem_effect_cfg.setStartTime(Integer.parseInt((String) params.getJsonObject("tsk_mem_effect_cfg").getValue("startTime")));
                tsk_mem_effect_cfg.setEndTime(Integer.parseInt((String) params.getJsonObject("tsk_mem_effect_cfg").getValue("endTime")));
                data_analysis_cfg.setTskMemEffectCfg(tsk_mem_effect_cfg);
            }

            // Same rules: optId, startTime and endTime as decimal strings.
            if (params.getJsonObject("part_runtime_cfg").getValue("switch").equals("true")) {
                part_runtime_cfg.setOptId(Integer.parseInt((String) params.getJsonObject("part_runtime_cfg").getValue("optId")));
                part_runtime_cfg.setStartTime(Integer.parseInt((String) params.getJsonObject("part_runtime_cfg").getValue("startTime")));
                part_runtime_cfg.setEndTime(Integer.parseInt((String) params.getJsonObject("part_runtime_cfg").getValue("endTime")));
                data_analysis_cfg.setPartRuntimeCfg(part_runtime_cfg);
            }
            // Last optional section, handled the same way.
            if (params.getJsonObject("task_runtime_cfg").getValue("switch").equals("true")) {
                task_runtime_cfg.setOptId(Integer.parseInt((String) params.getJsonObject("task_runtime_cfg").getValue("optId")));
                task_runtime_cfg.setStartTime(Integer.parseInt((String) params.getJsonObject("task_runtime_cfg").getValue("startTime")));
                task_runtime_cfg.setEndTime(Integer.parseInt((String) params.getJsonObject("task_runtime_cfg").getValue("endTime")));
                data_analysis_cfg.setTaskRuntimeCfg(task_runtime_cfg);
            }

            // targetGuid is set whatever switches are on, so a command with every switch off still
            // carries the target.
            data_analysis_cfg.setTargetGuid(params.getValue("targetGuid").toString());
            AnalysisCfg.EDT_DATA_ANALYSIS_CFG cmd = data_analysis_cfg.build();
            // The whole command goes in one packet: total and current length are both the
            // serialized size, e.g. a 40-byte command gives totalLength 40 and currLength 40.
            udpPacket.setTotalLength(cmd.toByteString().size()).setCurrLength(
                    cmd.toByteString().size()).setBuffers(cmd.toByteString());
            //cmd下发
            DatagramSocket commandSendSocket = vertx.createDatagramSocket();
            // Settled by the send callback; the handler attached below reacts to it.
            Future<Void> sendCommandFuture = Future.future();
            commandSendSocket.send(Buffer.buffer(udpPacket.build().toByteArray()), port, "127.0.0.1", asyncResult -> {
                // Closed whatever the outcome, so each request uses its own short-lived socket.
                commandSendSocket.close();
                if (asyncResult.succeeded()) {
                    // The future only completes on a successful send. If the send fails, the
                    // database read below does not run and the request is answered an error.
                    sendCommandFuture.complete();
                    logger.info("Command send success!");
                } else {
                    // The failure cause reaches the handler below, which logs it and answers
                    // SERVER_ERROR.
                    sendCommandFuture.fail(asyncResult.cause());
                }
            });

            //从数据库中取数据
            sendCommandFuture.setHandler(asyn -> {
                // Send failure ends the request with an error and skips the read.
                if (asyn.failed()) {
                    logger.error(String.format("Command send failed : %s", Tools.getTrace(asyn.cause())));
                    response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                    return;
                }
                // Same query as the immediate path. It runs as soon as the send succeeds and does
                // not wait for any reply, so it returns the rows stored at that moment.
                String sql = "SELECT * FROM analyse_data WHERE target_guid=?";
                JsonArray sqlParams = new JsonArray();
                Object targetGuid = request.getParamWithKey("targetGuid");
                // targetGuid is read again from the request parameters here; the UDP command took
                // it from request.getParams().
                sqlParams.add(targetGuid.toString());
                getAnalyseData(sql, sqlParams, response);
            });
        }
    }
}
