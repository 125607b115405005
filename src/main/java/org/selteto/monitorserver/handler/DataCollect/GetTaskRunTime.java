/*
 * Asks a UDP collector for the per-task run times of one target and stores each task's figures as
 * a row in PM_TasksRuntime. handle sends a command built from targetId and command code 3. The
 * future taskRuntime settles on whichever happens first: a reply packet completes it, and a failed
 * send or the timer fails it. When a packet arrives, the HTTP request is answered with the
 * packet's size. The future's handler then decodes a 4-byte task count, followed by 20-byte task
 * records, and issues one asynchronous insert per record.
 */
package org.selteto.monitorserver.handler.DataCollect;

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
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;
import org.selteto.monitorserver.util.IniUtil;
import org.selteto.monitorserver.util.Tools;

/*****-------------------------任务占用时间/比/频率--------------------*****/
public class GetTaskRunTime extends AbstractRequestHandler {

    protected final static Logger logger = Logger.getLogger(GetTaskRunTime.class);

    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    /**
     * Each handler object starts its own Vertx instance, and the sockets and reply timer created
     * in handle belong to it.
     */
    private final Vertx vertx = Vertx.vertx();
    private BinaryConversion byteConver = new BinaryConversion();

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        final ResponseFactory response = new ResponseFactory(routingContext, request);
        // These are the byte widths of the int and double fields in the reply; a task record is
        // one int plus two doubles, 4 + 8 + 8 = 20 bytes.
        int intbyte = 4;
        int doublebyte = 8;

        Object targetId = request.getParamWithKey("targetId");
        request.getParamWithKey("startTime");
        request.getParamWithKey("endTime");
        Object jobId = request.getParamWithKey("jobId");

        // Command packet: targetId followed by command code 3
        byte[] ins = byteConver.byteMerge(byteConver.intToByteArray(Integer.parseInt(targetId.toString())),byteConver.intToByteArray(3));
        // The command goes to the configured UDP host and port, and listenSocket below binds the
        // same port number on 127.0.0.1.
        int port = IniUtil.getInstance().getUdpServerPort();

        String host = IniUtil.getInstance().getUdpServerHost();
        Future<byte[]> taskRuntime = Future.future();
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // The reply is taken from the socket that sent the command, not from listenSocket, which
        // is closed right after it binds; its handler is attached before the command goes out.
        socket.handler(packet -> {

            // tryComplete succeeds only for the first packet, and only if the timer or a send
            // failure has not already failed the future, so later packets are dropped; the success
            // reply carries only the packet length.
            if (taskRuntime.tryComplete(packet.data().getBytes())) {
                socket.close();
                JsonObject result = new JsonObject();
                result.put("size",packet.data().length());
                response.success(result);
            }
        });
        socket.send(Buffer.buffer(ins), port, host, sendResult -> {
            if (sendResult.succeeded()) {
                logger.info("Commandsend succeeded!");
            } else {
                taskRuntime.tryFail(sendResult.cause());
            }
        });
        // tryFail has no effect once a reply has completed the future, so the timer matters only
        // when nothing arrived in time.
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> taskRuntime.tryFail("no reply from the collector"));
        DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions());
        listenSocket.listen(port, "127.0.0.1", listenResult -> {
            if (listenResult.failed()) {
                logger.info(String.format("start udp server:%s port:%d failed: %s", "127.0.0.1", port, Tools.getTrace(listenResult.cause())));
                return;
            }
            logger.info(String.format("udp server:%s is now listening at port:%d", "127.0.0.1", port));
            listenSocket.close();
        });
        // On failure this closes the sending socket and answers with SERVER_ERROR; on success it
        // decodes and stores the task records.
        taskRuntime.setHandler(ar->{
            if (ar.failed()) {
                socket.close();
                logger.error(String.format("TasksRuntime reply failed: %s", Tools.getTrace(ar.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            byte[] result = ar.result();
            if (result == null || result.length < intbyte) {
                logger.error("TasksRuntime data packet is too short");
                return;
            }
            int taskNum = byteConver.byteArrayToInt(byteConver.subByte(result,0,intbyte));
            // This keeps every read inside the packet: a 44-byte packet allows at most (44 - 4) /
            // 20 = 2 tasks, and a negative count is rejected as well.
            if (taskNum < 0 || taskNum > (result.length - intbyte) / 20) {
                logger.error(String.format("TasksRuntime data packet length %d does not match task count %d", result.length, taskNum));
                return;
            }
            // The placeholders take targetId, jobId, taskNum, taskId, run time and run time
            // percent in that order, and the last two columns are always NULL.
            String sql = "INSERT INTO PM_TasksRuntime VALUES (?,?,?,?,?,?,NULL,NULL)";
            for (int i=0;i<taskNum;i++){
                // Record i starts at i*20 + 4, with taskId there, run time 4 bytes later and
                // percent 12 bytes later; for i = 1 that gives offsets 24, 28 and 36, ending at
                // byte 44.
                int taskId = byteConver.byteArrayToInt(byteConver.subByte(result,i*20+intbyte,intbyte));
                double taskRunTime = byteConver.byteArrayToDouble(byteConver.subByte(result,i*20+2*intbyte,doublebyte));
                double taskRunTimePercent = byteConver.byteArrayToDouble(byteConver.subByte(result,i*20+2*intbyte+doublebyte,doublebyte));

                JsonArray params = new JsonArray().add(targetId.toString()).add(jobId.toString()).add(taskNum).add(taskId).add(taskRunTime).add(taskRunTimePercent);
                // Inserts do not wait for each other, so rows may land in any order, and a failed
                // insert is only logged and does not change the HTTP reply.
                mySQLClient.updateWithParams(sql, params, insertAr -> {
                    if (insertAr.failed()){
                        logger.error(String.format("New TasksRuntime data insert exception: %s", Tools.getTrace(insertAr.cause())));
                        return;
                    }
                    logger.info("新采集的任务运行耗时数据插入成功！");
                });
            }
        });
        }
    }
