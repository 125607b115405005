package org.selteto.monitorserver.handler.DataCollect;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.datagram.DatagramSocket;
import io.vertx.core.datagram.DatagramSocketOptions;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;
import org.selteto.monitorserver.util.IniUtil;
import org.selteto.monitorserver.util.Tools;

public class test extends AbstractRequestHandler {

    protected final static Logger logger = Logger.getLogger(test.class);

    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    private Vertx vertx = Vertx.vertx();

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        final ResponseFactory response = new ResponseFactory(routingContext, request);

        request.getParamWithKey("targetId");
        // The cast throws ClassCastException unless "type" arrives as a JSON object.
        JsonObject objectType = (JsonObject) request.getParamWithKey("type");
        Object startTime = request.getParamWithKey("startTime");
        Object endTime = request.getParamWithKey("endTime");
        request.getParamWithKey("partitionInfo");
        // These calls throw NullPointerException if startTime or endTime is missing.
        startTime.toString();
        endTime.toString();

        // The host is the [udp] host setting, and port 9999 is used both to send and to listen locally.
        int port = 9999;
        String host = IniUtil.getInstance().getUdpServerHost();
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // The first packet that arrives on the sending socket is returned as text in "data"; its
        // handler is attached before the command goes out, and the socket closes on the first
        // packet or when no reply has come in time.
        Future<Void> replied = Future.future();
        socket.handler(packet -> {
            if (replied.tryComplete()) {
                socket.close();
                JsonObject result = new JsonObject();
                result.put("data",packet.data().toString());
                response.success(result);
                logger.info(String.format("exception:命令%s数据返回成功",packet.data().toString()));
            }
        });
        // The literal text "test" is sent as the datagram payload.
        socket.send("test", port, host, asyncResult -> {
            System.out.println("Send succeeded? " + asyncResult.succeeded());
        });
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> {
            if (replied.tryFail("no reply from the collector")) {
                socket.close();
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
            }
        });

        DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions());
        listenSocket.listen(port, "127.0.0.1", listenResult -> {
            if (listenResult.failed()) {
                logger.info(String.format("start udp server:%s port:%d failed: %s", host, port, Tools.getTrace(listenResult.cause())));
                return;
            }
            logger.info(String.format("udp server:%s is now listening at port:%d", host, port));
            // listenSocket is closed as soon as it binds.
            listenSocket.close();
        });
    }
}
