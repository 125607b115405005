/*
 * Asks the collector over UDP for a partition's remaining time and records the answer in the
 * database. handle packs targetId, the constant 1 and partitionInfo into one command and sends it
 * from a new socket. One future is settled by whichever comes first: a reply packet, a send
 * failure or the timer. The packet handler answers the client on a reply. The future's handler
 * then stores the reply's first int with targetId and jobId, or answers an error on failure.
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

public class GetPartitionTimeRemaining extends AbstractRequestHandler {

    /**
     * Shared logger for send, bind, reply and insert messages.
     */
    protected final static Logger logger = Logger.getLogger(GetPartitionTimeRemaining.class);
    /**
     * Created once per handler; used only for the insert after a reply.
     */
    private final SQLClient mySQLClient;
    private final Vertx vertx;
    /**
     * Converts ints to byte arrays and back, and joins and slices byte arrays for the command and
     * reply.
     */
    private BinaryConversion byteConver;

    public GetPartitionTimeRemaining() {
        mySQLClient = new MysqlConnection().getMySQLClient();
        vertx = Vertx.vertx();
        byteConver = new BinaryConversion();
    }

    /**
     * Sends a three-int command (targetId, command 1, partitionInfo) over UDP. It then waits for
     * one reply packet and stores its first int, or answers an error when none comes in time.
     */
    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext, request);
        // Size in bytes of one int, used to cut the first int out of the reply.
        int intbyte = 4;
        Object targetId = request.getParamWithKey("targetId");
        request.getParamWithKey("startTime");
        request.getParamWithKey("endTime");
        Object partitionInfo = request.getParamWithKey("partitionInfo");
        // jobId is not sent in the command; it is only written to the database with the result.
        Object jobId = request.getParamWithKey("jobId");
        // targetId and partitionInfo must be decimal integer strings, or parsing throws before any
        // socket is created.
        byte[] targetIdByte = byteConver.intToByteArray(Integer.parseInt(targetId.toString()));
        byte[] intCommandByte = byteConver.intToByteArray(1);
        // Byte order of the command: targetId, then the constant 1, then partitionInfo.
        byte[] ins = byteConver.byteMerge(byteConver.byteMerge(targetIdByte, intCommandByte), byteConver.intToByteArray(Integer.parseInt(partitionInfo.toString())));
        // Host and port are read from the ini settings on each request.
        int port = IniUtil.getInstance().getUdpServerPort();
        String host = IniUtil.getInstance().getUdpServerHost();
        //读取返回的数据包
        Future<byte[]> partitionTimeRemaining = Future.future();
        // Not bound by an explicit listen; it receives replies sent back to the port it sends
        // from.
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // The packet handler is attached to the sending socket, before the command goes out, not
        // to the listening socket that is closed right after it binds.
        socket.handler(packet -> {
            // Only the first reply packet on the socket completes the future and answers.
            if (partitionTimeRemaining.tryComplete(packet.data().getBytes())) {
                // Closed on the first reply so later packets are not handled.
                socket.close();
                JsonObject body = new JsonObject();
                // The client gets the reply's byte count, e.g. 4 for a single int; the value
                // itself is stored, not returned.
                body.put("size", packet.data().length());
                response.success(body);
            }
        });
        socket.send(Buffer.buffer(ins), port, host, asyncResult -> {
            if (asyncResult.succeeded()) {
                logger.info("Commandsend succeeded!");
            } else {
                // tryFail leaves the future unchanged if a reply or the timeout settled it first.
                partitionTimeRemaining.tryFail(asyncResult.cause());
            }
        });
        // The timer is not cancelled; once a reply has completed the future, its tryFail does
        // nothing.
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> partitionTimeRemaining.tryFail("no reply from the collector"));
        DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // Binds the configured port on loopback and closes it as soon as binding succeeds; a bind
        // failure is only logged, at info level.
        listenSocket.listen(port, "127.0.0.1", listenResult -> {
            if (listenResult.failed()) {
                logger.info(String.format("start udp server:%s port:%d failed: %s", "127.0.0.1", port, Tools.getTrace(listenResult.cause())));
                return;
            }
            logger.info(String.format("udp server:%s is now listening at port:%d", "127.0.0.1", port));
            listenSocket.close();
        });
        // Success adds no reply here, since the packet handler already answered. Failure covers
        // both a send error and the timeout.
        partitionTimeRemaining.setHandler(partitionTimeRemainingResult -> {
            if (partitionTimeRemainingResult.failed()) {
                // On failure the packet handler never ran, so the socket is closed here instead.
                socket.close();
                logger.error(String.format("partitionTimeRemaining reply failed: %s", Tools.getTrace(partitionTimeRemainingResult.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            byte[] result = partitionTimeRemainingResult.result();
            // Reads bytes 0 to 3 as one int; a 4-byte reply is read whole.
            int partitionRunnum = byteConver.byteArrayToInt(byteConver.subByte(result, 0, intbyte));
            JsonArray params = new JsonArray().add(targetId.toString()).add(jobId.toString()).add(partitionRunnum);
            // Positional insert: targetId, jobId and the count fill the first three columns and
            // the other seven are NULL, so the table must have exactly ten columns.
            String sql = "INSERT INTO PM_PartitionTimeRemaining VALUES (?,?,?,NULL,NULL,NULL,NULL,NULL,NULL,NULL)";
            mySQLClient.updateWithParams(sql, params, ar -> {
                // The client already has its answer, so an insert failure is only logged.
                if (ar.failed()) {
                    logger.error(String.format("New partitionTimeRemaining insert exception: %s", Tools.getTrace(ar.cause())));
                    return;
                }
                logger.info("新采集的分区时间余量信息插入成功！");
            });
        });
    }
}
