/*
 * Requests the latest count for one operation type from the collector over UDP and answers the
 * HTTP request with the reply's byte length. It then records the decoded count in
 * PM_SpecificOperation. The command merges the bytes of targetId, the constant 4 and
 * specificOptType. A shared Future<byte[]> decides the outcome: the first reply packet completes
 * it, while a failed send or the timeout fails it. Since tryComplete and tryFail ignore later
 * attempts, exactly one response is written. The insert happens only on success, after the client
 * has been answered.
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

/*
* 分析模块  路由接口：GetSpecificOpt
* 功能：点击获取数据后，采集服务器最新的特定操作统计数据发送到后台，并保存；
* 流程：
*      1. websocket 发送targetId、jobId、SpecificOptType给后台，后台发送指令；
*      2. 采集后台将采集到的最新的特定操作统计数据发送回后台；
*      3. 后台保存最新的特定操作统计数据到 PM_SpecificOperation 表中，并返回所收数据的长度；
*
* */

public class GetSpecificOpt extends AbstractRequestHandler {

    protected final static Logger logger = Logger.getLogger(GetSpecificOpt.class);
    /**
     * One SQL client per handler instance, shared by all requests for the insert after each reply.
     */
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    /**
     * Own Vert.x instance made in the constructor; all sockets and timers of this handler run on
     * it.
     */
    private final Vertx vertx;
    private BinaryConversion byteConver;

    public GetSpecificOpt(){
        vertx = Vertx.vertx();
        byteConver = new BinaryConversion();
    }

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext,request);

        // targetId and specificOptType must parse as ints; null or non-numeric values throw from
        // Integer.parseInt before any socket is opened.
        Object targetId = request.getParamWithKey("targetId");     //目标ID
        Object startTime = request.getParamWithKey("startTime");   //开始查询时间
        Object endTime = request.getParamWithKey("endTime");       //结束查询时间

        Object jobId = request.getParamWithKey("jobId");
        // Used twice: parsed as an int for the command and stored as a string in the third insert
        // column.
        Object specOptType = request.getParamWithKey("specificOptType");     //特定操作类型


        byte[] ins = byteConver.byteMerge(byteConver.byteMerge(byteConver.intToByteArray(Integer.parseInt(targetId.toString())),byteConver.intToByteArray(4)),byteConver.intToByteArray(Integer.parseInt(specOptType.toString())));
        // Host and port are read from the INI settings per request; the same port number is bound
        // locally below.
        int port = IniUtil.getInstance().getUdpServerPort();
        String host = IniUtil.getInstance().getUdpServerHost();
        //服务端是UDP时 接收服务器发送的数据，并展示保存结果
        Future<byte[]> specificOpt = Future.future();
        // A new socket per request, closed by the packet handler on a reply or by the failure
        // branch of the future handler.
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // Replies land on the sending socket's ephemeral port, whose handler is attached before
        // the command goes out. Only the first packet's bytes are persisted.
        socket.handler(packet -> { //3. udp接收信息处理
            if (specificOpt.tryComplete(packet.data().getBytes())) {  //异步对象赋值
                socket.close();
                JsonObject body = new JsonObject();
                // Only the length is returned, e.g. a 4-byte reply answers {"size":4}; the decoded
                // count is only stored.
                body.put("size",packet.data().length());
                response.success(body);
            }
        });
        socket.send(Buffer.buffer(ins), port, host, sendResult -> {
            if (sendResult.succeeded()) {
                logger.info("Commandsend succeeded!");
            } else {
                // A send error fails the future at once, so the client gets the error response
                // without waiting for the timer.
                specificOpt.tryFail(sendResult.cause());
            }
        });
        // The delay is in milliseconds; the timer is never cancelled, and after a reply its
        // tryFail has no effect.
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> specificOpt.tryFail("no reply from the collector"));
        // Binds the collector port on loopback and closes right after a successful bind; it has no
        // packet handler, so replies arrive only through socket.
        DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions()); //1. 创建客户端
        listenSocket.listen(port, "127.0.0.1", listenResult -> { //2. 监听指定端口
            if (listenResult.failed()) {
                logger.info(String.format("start udp server:%s port:%d failed: %s", "127.0.0.1", port,
                        Tools.getTrace(listenResult.cause())));
                return;
            }
            logger.info(String.format("udp server:%s is now listening at port:%d",
                    "127.0.0.1", port));
            listenSocket.close();
        });

        //处理异步结果
        specificOpt.setHandler(asyncResult -> {
            if (asyncResult.failed()) {
                // Only this branch closes socket here; on success the packet handler already
                // closed it.
                socket.close();
                logger.error(String.format("SpecificOpt reply failed: %s", Tools.getTrace(asyncResult.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            byte[] result = asyncResult.result();   //命令的执行结果

            // The whole reply buffer is decoded as one int, and no length check comes first.
            int spcOptNum = byteConver.byteArrayToInt(result);
            JsonArray params = new JsonArray().add(targetId.toString()).add(jobId.toString()).add(specOptType.toString()).add(spcOptNum);
            // Four placeholders map to columns 1, 2, 3 and 6: targetId, jobId, the operation type
            // and the count; columns 4, 5, 7 and 8 are NULL.
            String sql = "INSERT INTO PM_SpecificOperation VALUES (?,?,?,NULL,NULL,?,NULL,NULL)";
            mySQLClient.updateWithParams(sql,params,updateResult -> {
                // The HTTP answer was already sent from the packet handler, so an insert failure
                // is only logged.
                if (updateResult.failed()) {    //失败处理：sql执行失败
                    logger.error(String.format("New SpecificOpt insert exception: %s",
                            Tools.getTrace(updateResult.cause())));
                } else {    //成功处理：sql执行正常
                    logger.info("新采集的特定操作统计数据插入成功！");
                }
            });
        });
    }
}
