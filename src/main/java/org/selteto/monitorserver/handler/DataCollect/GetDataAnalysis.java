package org.selteto.monitorserver.handler.DataCollect;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.datagram.DatagramSocket;
import io.vertx.core.datagram.DatagramSocketOptions;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;
import org.selteto.monitorserver.util.Tools;

/**
 * Handler that, when the "type" object flags partitionTimeRemaining, sends a text command over UDP
 * and answers the request with the first packet received; otherwise it acknowledges.
 */
public class GetDataAnalysis extends AbstractRequestHandler {


    protected final static Logger logger = Logger.getLogger(GetDataAnalysis.class);
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    private Vertx vertx;

    public GetDataAnalysis(){
        vertx = Vertx.vertx();
    }

    @Override
    public void handle(RoutingContext routingContext, Request request) throws IOException {
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext,request);
        Object targetId = request.getParamWithKey("targetId");
        JsonObject objectType = (JsonObject) request.getParamWithKey("type");
        Object startTime = request.getParamWithKey("startTime");
        Object endTime = request.getParamWithKey("endTime");

            // Throws if "type" lacks partitionTimeRemaining, since getValue then returns null; any
            // value other than Boolean true sends no command and only acknowledges.
            if (objectType.getValue("partitionTimeRemaining").equals(true)) {
                Object partitionInfo = request.getParamWithKey("partitionInfo");
                startTime.toString();
                endTime.toString();
                //发送指令到服务器
                // Each field is written with all its 32 bits, so that different values never run
                // together into the same command.
                String ins = String.format("%32s%32s%32s", Integer.toBinaryString(Integer.parseInt(targetId.toString())), Integer.toBinaryString(1), Integer.toBinaryString(Integer.parseInt(partitionInfo.toString()))).replace(' ', '0');
                // The command goes out as the characters '0' and '1' in the platform default
                // charset, not as packed integers.
                byte[] buffer = ins.getBytes();
                DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions()); //新建客户端，发送命令至服务器
                // The packet handler is attached to the sending socket before the command goes
                // out, since replies come back to its ephemeral port; the socket closes on the
                // first packet or when no reply has come in time.
                Future<Void> replied = Future.future();
                socket.handler(packet -> {
                    if (replied.tryComplete()) {
                        socket.close();
                        logger.info(String.format("exception:数据%s接收成功",packet.data().toString()));
                        JsonObject result = new JsonObject();
                        result.put("result",packet.data().toString());
                        response.success(result);
                    }
                });
                socket.send(Buffer.buffer(buffer), DataCollectConsts.PORT, DataCollectConsts.NETADDRESS, sendResult -> {
                    if (sendResult.succeeded()) {
                        logger.info(String.format("exception:命令%s发送成功",ins));
                    }
                });
                vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> {
                    if (replied.tryFail("no reply from the collector")) {
                        socket.close();
                        response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                    }
                });
                //接收服务器发送的数据，并展示保存结果
                DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions()); //创建客户端，得到服务器数据
                // The listen socket binds the same PORT that commands are sent to, on loopback
                // only.
                listenSocket.listen(DataCollectConsts.PORT, "127.0.0.1", listenResult -> {
                    if (listenResult.succeeded()) {
                        listenSocket.close();
                    }else{
                        logger.info(String.format("exception:数据%s接收失败",Tools.getTrace(listenResult.cause())));
                    }
                });
           } else {
                //成功请求后 返回空字符串参数
                JsonObject result = new JsonObject();
                result.put(" ",' ');
                response.success(result);
           }
    }
}
