/*
 * Asks the collector over UDP for one partition's remaining-time data and answers the HTTP request
 * with the reply's byte count. It then stores the reply's leading integer as a run count in
 * PM_PartitionTimeRemaining. The command is the bytes of targetId, the constant 1 and
 * partitionInfo, merged in that order. One Future<byte[]> collects the outcome: the first packet
 * on the sending socket completes it, while a failed send or the reply timer fails it, and only
 * the first of these counts. Its handler then either sends the error response or runs the insert.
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
* 分析模块， 路由接口：GetPartitionTimeRemaining
* 功能：点击获取数据后，采集服务器最新的分区内剩余时间数据发送到后台，并保存；
* 流程：
*      1. websocket 发送targetId、partitionInfo、jobId给后台，后台发送指令；
*      2. 采集后台将采集到的最新的分区时间余量数据发送回后台；
*      3. 后台保存最新的分区时间余量数据到 PM_PartitionTimeRemaining 表中，并返回所收数据的长度；
*
* */

public class GetPartitionTimeRemaining extends AbstractRequestHandler{

    protected final static Logger logger = Logger.getLogger(GetPartitionTimeRemaining.class);
    /**
     * One SQL client per handler instance, used for the insert after each reply.
     */
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    /**
     * Own Vert.x instance made in the constructor; the sockets and timers of every request run on
     * it.
     */
    private final Vertx vertx;
    private BinaryConversion byteConver;

    public GetPartitionTimeRemaining(){
        vertx = Vertx.vertx();
        byteConver = new BinaryConversion();
    }

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext,request);
        // intbyte sets the width of the leading run-count field below.
        int intbyte = 4;    //  int类型所占字节长度

        // targetId and partitionInfo must parse as ints to build the command; null or non-numeric
        // values throw from Integer.parseInt before any socket is created.
        Object targetId = request.getParamWithKey("targetId");     //目标ID
        Object startTime = request.getParamWithKey("startTime");   //开始查询时间
        Object endTime = request.getParamWithKey("endTime");       //结束查询时间
        Object partitionInfo = request.getParamWithKey("partitionInfo");//分区序号
        // jobId goes only into the insert, as its second parameter via toString.
        Object jobId = request.getParamWithKey("jobId");

        //发送指令到服务器
        byte[] ins = byteConver.byteMerge(byteConver.byteMerge(byteConver.intToByteArray(Integer.parseInt(targetId.toString())),byteConver.intToByteArray(1)),byteConver.intToByteArray(Integer.parseInt(partitionInfo.toString())));
        // Collector host and port come from the INI settings on every request; the port number is
        // also bound locally below.
        int port = IniUtil.getInstance().getUdpServerPort();
        String host = IniUtil.getInstance().getUdpServerHost();
        //服务端是UDP时 接收服务器发送的数据，并展示保存结果
        Future<byte[]> partitionTimeRemaining = Future.future();
        // A new socket per request, closed by the packet handler on a reply or by the failure
        // branch of the future handler.
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // The reply is read from the sending socket, whose handler is attached before the command
        // goes out; only the first packet counts. The HTTP body only reports the packet length,
        // not its content.
        socket.handler(packet -> { //3. udp接收信息处理
            if (partitionTimeRemaining.tryComplete(packet.data().getBytes())) {  //异步对象赋值
                socket.close();
                JsonObject body = new JsonObject();
                body.put("size",packet.data().length());
                response.success(body);
            }
        });
        socket.send(Buffer.buffer(ins), port, host, sendResult -> {
            if (sendResult.succeeded()) {
                logger.info("Commandsend succeeded!");
            } else {
                // Failing on a send error lets the error response go out before the timer fires.
                partitionTimeRemaining.tryFail(sendResult.cause());
            }
        });
        // The delay is in milliseconds; the timer is never cancelled, and after a reply its
        // tryFail returns false and changes nothing.
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> partitionTimeRemaining.tryFail("no reply from the collector"));
        // Binds the collector port on loopback and closes right after a successful bind; with no
        // packet handler it reads nothing, so replies come only through socket.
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
        partitionTimeRemaining.setHandler(asyncResult -> {
            if (asyncResult.failed()) {
                // Only this branch closes socket here; on success the packet handler already did.
                socket.close();
                logger.error(String.format("partitionTimeRemaining reply failed: %s", Tools.getTrace(asyncResult.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            byte[] result = asyncResult.result();   //命令的执行结果

            // 前4个字节为分区运行次数
            int partitionRunnum = byteConver.byteArrayToInt(byteConver.subByte(result, 0, intbyte));
            // Only the first 4 bytes are decoded, so a 40-byte reply still stores a single value
            // and its other 36 bytes are not kept.
            JsonArray params = new JsonArray().add(targetId.toString()).add(jobId.toString()).add(partitionRunnum);
            // Three placeholders take targetId, jobId and the run count; the other seven columns
            // are inserted as NULL.
            String sql = "INSERT INTO PM_PartitionTimeRemaining VALUES (?,?,?,NULL,NULL,NULL,NULL,NULL,NULL,NULL)";

            mySQLClient.updateWithParams(sql,params,updateResult -> {
               // The client was answered when the packet arrived, so an insert failure shows only
               // in the log.
               if (updateResult.failed()) {    //失败处理：sql执行失败
                    logger.error(String.format("New partitionTimeRemaining insert exception: %s",
                            Tools.getTrace(updateResult.cause())));
               } else {    //成功处理：sql执行正常
                  logger.info("新采集的分区时间余量信息插入成功！");
               }
            });
        });
    }
}
