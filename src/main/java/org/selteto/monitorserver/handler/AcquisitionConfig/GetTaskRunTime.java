/*
 * Asks a remote UDP collector for per-task run times of a target and stores one row per task. A
 * command made of targetId and command code 3 goes to the host and port from IniUtil. The first
 * reply datagram, a failed send or the reply timer settles one future. The first reply also
 * answers the HTTP request with its byte size, after which the future's handler checks the packet,
 * splits it into 20-byte task records and inserts each into PM_TasksRuntime. A send failure or
 * timeout closes the socket and answers SERVER_ERROR.
 */
package org.selteto.monitorserver.handler.AcquisitionConfig;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.datagram.DatagramSocket;
import io.vertx.core.datagram.DatagramSocketOptions;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.binaryConversion.BinaryConversion;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.handler.DataCollect.DataCollectConsts;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;
import org.selteto.monitorserver.util.IniUtil;
import org.selteto.monitorserver.util.Tools;

/**
 * 获取各任务的运行时间百分比
 *
 */
public class GetTaskRunTime extends AbstractRequestHandler {
    protected static final Logger logger = Logger.getLogger(GetTaskRunTime.class);
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    /**
     * A new Vert.x instance per handler object hosts the sockets and the timer below.
     */
    private final Vertx vertx = Vertx.vertx();
    private BinaryConversion byteConver = new BinaryConversion();


    @Override
    public void handle(RoutingContext routingContext, Request request) {
        //向routingContext.response()响应http请求
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response  = new ResponseFactory(routingContext, request);

        // Byte widths used to slice the reply: 4 for an int, 8 for a double.
        final int intbyte = 4;
        final int doublebyte = 8;

        Object targetId = request.getParamWithKey("targetId");
        Object startTime = request.getParamWithKey("startTime");
        Object endTime = request.getParamWithKey("endTime");
        Object jobId = request.getParamWithKey("jobId");


        // parseInt throws for a non-numeric targetId, so the request fails before any datagram is
        // sent.
        byte[] targetIdIntByte = byteConver.intToByteArray(Integer.parseInt(targetId.toString()));
        byte[] intCommandByte = byteConver.intToByteArray(3);
        // The command is the encoded target id followed by command code 3, with no further
        // argument.
        byte[] ins = byteConver.byteMerge(targetIdIntByte, intCommandByte);

        final int port = IniUtil.getInstance().getUdpServerPort();
        final String host = IniUtil.getInstance().getUdpServerHost();
        /*
        get task runtime data from target machine
         */
        Future<byte[]> taskRuntime = Future.future();
        // Replies arrive on this same socket, whose handler is attached before the command goes
        // out; without a reply in time the HTTP request is answered with an error.
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        socket.handler(packet -> {
            if (taskRuntime.tryComplete(packet.data().getBytes())) {
                socket.close();
                JsonObject body = new JsonObject();
                // The HTTP success carries only the reply length and is sent before parsing, so
                // the checks and inserts below cannot change it.
                body.put("size", packet.data().length());
                response.success(body);
            }
        });
        socket.send(Buffer.buffer(ins), port, host, asyncResult -> {
            if (asyncResult.succeeded()) {
                logger.info("Commandsend succeeded!");
            } else {
                taskRuntime.tryFail(asyncResult.cause());
            }
        });
        // The timer is not cancelled on success. A late tryFail on a settled future returns false
        // and has no effect.
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> taskRuntime.tryFail("no reply from the collector"));
        final DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // Binds the remote port on loopback only to log success or failure, then closes it at
        // once.
        listenSocket.listen(port, "127.0.0.1", listenResult -> {
            if (listenResult.failed()) {
                logger.info(String.format("start udp server:%s port:%d failed: %s","127.0.0.1",
                        port, Tools.getTrace(listenResult.cause())));
                return;
            } else {
                logger.info(String.format("udp server:%s is now listening at port:%d", "127.0.0.1", port));
            }
            listenSocket.close();
        });
        // On failure no success was sent, so this SERVER_ERROR, sent after closing the socket, is
        // the only HTTP answer.
        taskRuntime.setHandler(taskRuntimeResult ->{
            if (taskRuntimeResult.failed()) {
                socket.close();
                logger.error(String.format("TasksRuntime reply failed: %s", Tools.getTrace(taskRuntimeResult.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            byte[] result = taskRuntimeResult.result();
            // A reply shorter than the 4-byte count header is only logged and nothing is inserted.
            // The client has already received its success.
            if (result == null || result.length < intbyte) {
                logger.error("TasksRuntime data packet is too short");
                return;
            }
            int taskNum = byteConver.byteArrayToInt(byteConver.subByte(result, 0, intbyte));
            // The count must fit the bytes after the header at 20 per record. A 44-byte reply
            // allows at most (44 - 4) / 20 = 2 tasks, so a count of 3 is rejected while 2 reads up
            // to byte 43. A negative count is rejected too.
            if (taskNum < 0 || taskNum > (result.length - intbyte) / 20) {
                logger.error(String.format("TasksRuntime task count %d does not match packet length %d", taskNum, result.length));
                return;
            }
            String sql = "INSERT INTO PM_TasksRuntime VALUES (?,?,?,?,?,?,NULL,NULL)";

            // each task record is 20 bytes: task id (4), run time (8), run time percent (8)
            for(int i = 0; i < taskNum; i++) {
                // For record i the id starts at 4 + 20i, the run time at 8 + 20i and the percent
                // at 16 + 20i. For i = 1 these are 24, 28 and 36.
                int taskId = byteConver.byteArrayToInt(byteConver.subByte(result, i*20+intbyte, intbyte));
                double taskRunTime = byteConver.byteArrayToDouble(byteConver.subByte(result, i * 20 + 2 * intbyte, doublebyte));
                double taskRunTimePercent = byteConver.byteArrayToDouble(byteConver.subByte(result, i * 20 + 2 * intbyte + doublebyte, doublebyte));
                // Every row repeats the task count beside its own task id, run time and percent.
                JsonArray params = new JsonArray().add(targetId.toString()).add(jobId.toString()).add(taskNum).add(taskId).add(taskRunTime).add(taskRunTimePercent);
                // Each record gets its own insert. The inserts are not awaited or ordered, and a
                // failed one is only logged without stopping the others.
                mySQLClient.updateWithParams(sql, params, ar ->{
                    if (ar.failed()) {
                        logger.error(String.format("New TasksRuntime data insert exception: %s", Tools.getTrace(ar.cause())));
                        return;
                    }
                    logger.info("新采集的任务运行耗时数据插入成功！");
                });
            }
        });
    }
}
