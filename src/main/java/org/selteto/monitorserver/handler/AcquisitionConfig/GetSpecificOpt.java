/*
 * Asks a remote UDP collector for one operation-type count of a target and stores it. The handler
 * builds a binary command from targetId, command code 4 and specificOptType, and sends it to the
 * host and port read from IniUtil. One future is settled by whichever comes first: the first reply
 * datagram, a failed send or the reply timer. The first reply answers the HTTP request with its
 * byte size, and the future's handler then decodes the count and inserts a PM_SpecificOperation
 * row whose outcome is only logged.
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
 * 获得特定操作的统计数据
 *
 */
public class GetSpecificOpt extends AbstractRequestHandler {
    protected static final Logger logger = Logger.getLogger(GetSpecificOpt.class);
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    /**
     * Vertx.vertx() creates a new Vert.x instance for each handler object, and the datagram
     * sockets and the reply timer below run on it.
     */
    private final Vertx vertx = Vertx.vertx();
    private BinaryConversion byteConver = new BinaryConversion();


    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response  = new ResponseFactory(routingContext, request);


        Object targetId = request.getParamWithKey("targetId");
        Object startTime = request.getParamWithKey("startTime");
        Object endTime = request.getParamWithKey("endTime");
        Object jobId = request.getParamWithKey("jobId");
        Object specOptType = request.getParamWithKey("specificOptType");


        // Integer.parseInt throws NumberFormatException for a non-numeric targetId or
        // specificOptType, so such a request fails here before any socket is opened.
        byte[] targetIdIntByte = byteConver.intToByteArray(Integer.parseInt(targetId.toString()));
        byte[] intCommandByte = byteConver.intToByteArray(4);
        byte[] specOptTypeNum = byteConver.intToByteArray(Integer.parseInt(specOptType.toString()));
        // The command is the encoded target id, then command code 4, then the operation type,
        // merged in that order.
        byte[] ins = byteConver.byteMerge(byteConver.byteMerge(targetIdIntByte, intCommandByte), specOptTypeNum);

        final int port = IniUtil.getInstance().getUdpServerPort();
        final String host = IniUtil.getInstance().getUdpServerHost();
        /*
        get specific operation from target machine
         */
        Future<byte[]> specificOpt = Future.future();
        // The reply is read from this sending socket, so the request and its answer share one
        // local endpoint; its handler is attached before the command goes out.
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // Only the first datagram completes the future and answers; later packets are ignored.
        socket.handler(packet -> {
            if (specificOpt.tryComplete(packet.data().getBytes())) {
                socket.close();
                JsonObject body = new JsonObject();
                // The success body reports only the reply's length in bytes. It is sent before the
                // count is stored, so a later insert failure does not change the HTTP answer.
                body.put("size", packet.data().length());
                response.success(body);
            }
        });
        socket.send(Buffer.buffer(ins), port, host, asyncResult -> {
            if (asyncResult.succeeded()) {
                logger.info("Commandsend succeeded!");
            } else {
                // A failed send fails the future at once, so the error path answers without
                // waiting for the timer.
                specificOpt.tryFail(asyncResult.cause());
            }
        });
        // The timer is never cancelled. If it fires after a reply or a send failure, tryFail
        // returns false and nothing changes. The delay is in milliseconds.
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> specificOpt.tryFail("no reply from the collector"));
        final DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // The listen socket binds the same port as the remote host on loopback and is closed as
        // soon as the bind succeeds; a failed bind is only logged.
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
        // Runs once the future settles. On failure no success has been sent, so SERVER_ERROR, sent
        // after closing the socket, is the only answer the client gets.
        specificOpt.setHandler(specificOptResult ->{
            if (specificOptResult.failed()) {
                socket.close();
                logger.error(String.format("SpecificOpt reply failed: %s", Tools.getTrace(specificOptResult.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            byte[] result = specificOptResult.result();
            // The whole reply is handed to byteArrayToInt as the operation count.
            int spcOptNum = byteConver.byteArrayToInt(result);
            JsonArray params = new JsonArray().add(targetId.toString()).add(jobId.toString()).add(specOptType.toString()).add(spcOptNum);
            // Eight columns: target id, job id and operation type, two NULLs, the decoded count,
            // then two more NULLs.
            String sql = "INSERT INTO PM_SpecificOperation VALUES (?,?,?,NULL,NULL,?,NULL,NULL)";
            mySQLClient.updateWithParams(sql,params, ar ->{
                if (ar.failed()) {
                    logger.error(String.format("New SpecificOpt insert exception: %s", Tools.getTrace(ar.cause())));
                    return;
                }
                logger.info("新采集的特定操作统计数据插入成功！");
            });
        });
    }
}
