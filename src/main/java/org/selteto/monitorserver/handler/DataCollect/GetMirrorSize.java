/*
 * Sends a per-target command over UDP to the collector host and port from the INI settings and
 * waits for one reply. It answers the HTTP request with the reply's byte count, then writes the
 * reply's 4-byte integers into PM_MirrorSize. A single Future<byte[]> joins three outcomes: the
 * first packet completes it, while a failed send or the timer fails it. Only the first of these
 * counts, because tryComplete and tryFail do nothing once the future is done. The insert runs in
 * the future's handler, after the HTTP answer has already gone out.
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
    分析模块 路由接口：GetMirrorSize
    别名：各段镜像大小
    功能：点击获取数据后，采集服务器最新的各段镜像大小发送到后台，并保存；
    流程：
        1. websocket 发送 targetId、jobId 给后台，后台发送指令；
        2. 采集后台将采集到的最新的各段镜像大小数据发送回后台；
        3. 后台保存最新的各段镜像大小数据到 PM_MirrorSize 表中，并返回所收数据的长度；

 */
public class GetMirrorSize extends AbstractRequestHandler{


    /**
     * Handler that asks the collector for the per-segment mirror sizes, replies with the byte
     * length of the answer and stores the sizes in PM_MirrorSize.
     */
    protected final static Logger logger = Logger.getLogger(GetMirrorSize.class);
    /**
     * One SQL client per handler instance, shared by every request this handler serves and used
     * only for the insert after a reply.
     */
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    /**
     * A separate Vert.x instance created in the constructor; every socket and reply timer this
     * handler opens runs on it.
     */
    private final Vertx vertx;
    private BinaryConversion byteConver;

    public GetMirrorSize(){
        vertx = Vertx.vertx();
        byteConver = new BinaryConversion();
    }

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext,request);
        // Width in bytes of each size value cut from the reply; the loop below divides the reply
        // length by it.
        int intbyte = 4;
        // targetId must parse as an int: a null value throws NullPointerException and a
        // non-numeric one NumberFormatException from Integer.parseInt, before any socket exists,
        // so the exception leaves handle.
        Object targetId = request.getParamWithKey("targetId");
        Object jobId = request.getParamWithKey("jobId");

        //发送指令到服务器
        byte[] ins = byteConver.byteMerge(byteConver.intToByteArray(Integer.parseInt(targetId.toString())), byteConver.intToByteArray(5));
        // Host and port are read from the INI settings on every request; the same port number is
        // also bound locally below.
        int port = IniUtil.getInstance().getUdpServerPort();
        String host = IniUtil.getInstance().getUdpServerHost();
        //服务端是UDP时 接收服务器发送的数据，并展示保存结果
        Future<byte[]> mirrorSize = Future.future();
        // A new socket per request; it is closed by the packet handler on a reply, or by the
        // failure branch of the future handler.
        DatagramSocket socket = vertx.createDatagramSocket(new DatagramSocketOptions());
        // Replies arrive on the sending socket's port, so its handler is attached before the
        // command goes out. Only the first packet completes the future and answers.
        socket.handler(packet -> { //3. udp接收信息处理
            if (mirrorSize.tryComplete(packet.data().getBytes())) {  //异步对象赋值
                socket.close();
                JsonObject body = new JsonObject();
                // The body carries only the reply's length, e.g. a 48-byte reply answers
                // {"size":48}; the sizes themselves are only stored.
                body.put("size",packet.data().length());
                response.success(body);
            }
        });
        socket.send(Buffer.buffer(ins), port, host, sendResult -> {
            if (sendResult.succeeded()) {
                logger.info("Commandsend succeeded!");
            } else {
                // Failing the future on a send error sends the error response at once, without
                // waiting for the timer.
                mirrorSize.tryFail(sendResult.cause());
            }
        });
        // setTimer takes milliseconds; the timer is never cancelled, but after a reply has
        // completed the future its tryFail changes nothing.
        vertx.setTimer(DataCollectConsts.REPLY_TIMEOUT, timer -> mirrorSize.tryFail("no reply from the collector"));
        DatagramSocket listenSocket = vertx.createDatagramSocket(new DatagramSocketOptions()); //1. 创建客户端
        // Binds the collector port on the loopback address and closes as soon as the bind
        // succeeds; it has no packet handler, so replies are read only through socket.
        listenSocket.listen(port, "127.0.0.1", listenResult -> {    //2. 监听指定端口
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
        mirrorSize.setHandler(asyncResult -> {
            if (asyncResult.failed()) {
                // Only this branch closes socket here; on success the packet handler has already
                // closed it.
                socket.close();
                logger.error(String.format("MirrorSize reply failed: %s", Tools.getTrace(asyncResult.cause())));
                response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
                return;
            }
            byte[] result = asyncResult.result();
            // The first two parameters are targetId and jobId as strings, followed by one int per
            // 4-byte chunk.
            JsonArray params = new JsonArray().add(targetId.toString()).add(jobId.toString());
            // Integer division drops trailing bytes: a 50-byte reply yields 12 values and ignores
            // its last 2.
            for (int i = 0;i < result.length/intbyte;i++){
                int size = byteConver.byteArrayToInt(byteConver.subByte(result, i*intbyte, intbyte));
                params.add(size);
            }
            // The statement has 14 placeholders, so it matches a 48-byte reply (2 ids plus 12
            // sizes); any other length gives a different parameter count.
            String sql = "INSERT INTO PM_MirrorSize VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,NULL,NULL)";

            mySQLClient.updateWithParams(sql,params,updateResult -> {
                // The client was answered when the packet arrived, so an insert failure is only
                // logged and never reaches it.
                if (updateResult.failed()) {    //失败处理：sql执行失败
                    logger.error(String.format("New MirrorSize insert exception: %s",
                            Tools.getTrace(updateResult.cause())));
                } else {    //成功处理：sql执行正常
                    logger.info("新采集的各段镜像大小数据插入成功！");
                }
            });
        });
    }
}
