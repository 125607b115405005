package org.selteto.monitorserver.handler.DataCollect;

import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.core.datagram.DatagramSocket;
import io.vertx.core.datagram.DatagramSocketOptions;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;

/**
 * Handler that, when the "type" object flags partitionTimeRemaining, sends a text command over UDP
 * and answers the request with the first packet received.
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
            // value other than Boolean true skips the whole branch and no response is sent.
            if (objectType.getValue("partitionTimeRemaining").equals(true)) {
                Object partitionInfo = request.getParamWithKey("partitionInfo");
                startTime.toString();
                endTime.toString();
                //发送指令到服务器
                String ins = Integer.toBinaryString(Integer.parseInt(targetId.toString()))+Integer.toBinaryString(1)+Integer.toBinaryString(Integer.parseInt(partitionInfo.toString()));
                // The command goes out as the characters '0' and '1' in the platform default
                // charset, not as packed integers.
                byte[] buffer = ins.getBytes();
                DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions()); //新建客户端，发送命令至服务器
                socket.send(Buffer.buffer(buffer), DataCollectConsts.PORT, DataCollectConsts.NETADDRESS, sendResult -> {
                    logger.info(String.format("exception:命令%s发送成功",buffer.toString()));
                });
                //接收服务器发送的数据，并展示保存结果
                DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions()); //创建客户端，得到服务器数据
                // The listen socket binds the same PORT that commands are sent to, on loopback
                // only.
                listenSocket.listen(DataCollectConsts.PORT, "127.0.0.1", listenResult -> {
                    if (listenResult.succeeded()) {
                        // The packet handler is attached to the sending socket, so replies come
                        // back to its ephemeral port, not to listenSocket.
                        socket.handler(packet -> {
                            logger.info(String.format("exception:数据%s接收成功",packet.data().toString()));
                            JsonObject result = new JsonObject();
                            result.put("result",packet.data().toString());
                            response.success(result);
                        });
                        listenSocket.close();
                    }else{
                        logger.info(String.format("exception:数据%s接收失败","packet.data().toString())"));
                    }
                });
           }
    }
}
