/*
 * Records an acquisition job by inserting one row built from the jobId, targetId and type request
 * parameters into PM_AcquisitionJobs. It then answers with success, or with DATA_REQUIRED_ERROR
 * when the database reports a failure. The answer is sent from the insert callback, so handle
 * returns before the client is answered.
 */
package org.selteto.monitorserver.handler.DataCollect;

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
import org.selteto.monitorserver.util.Tools;

public class SetAcqiuisitionJob extends AbstractRequestHandler {

    protected final static Logger logger = Logger.getLogger(SetAcqiuisitionJob.class);

    /**
     * Each handler object builds its own SQL client through MysqlConnection, and every request
     * handled by this object shares it.
     */
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    private BinaryConversion byteConver = new BinaryConversion();

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        final ResponseFactory response = new ResponseFactory(routingContext, request);

        Object targetId = request.getParamWithKey("targetId");
        Object jobId = request.getParamWithKey("jobId");
        request.getParamWithKey("startTime");
        request.getParamWithKey("endTime");
        Object type = request.getParamWithKey("type");

        // The order must match the placeholders: jobId, targetId, then type. Columns 3, 4 and 6 of
        // PM_AcquisitionJobs are always stored as NULL.
        JsonArray params = new JsonArray().add(jobId.toString()).add(targetId.toString()).add(type.toString());
        String sql = "INSERT INTO PM_AcquisitionJobs VALUES (?,?,NULL,NULL,?,NULL)";
        // The success answer is sent only after the insert succeeds; on failure the error is logged
        // and answered.
        mySQLClient.updateWithParams(sql, params, ar -> {
            if (ar.failed()){
                logger.error(String.format("New AcqiuisitionJob insert exception: %s", Tools.getTrace(ar.cause())));
                // Every insert failure gets the same error code, whether the cause is a constraint
                // violation or a lost connection; only the log keeps the actual cause.
                response.error(ResponseError.DATA_REQUIRED_ERROR.getCode(), ResponseError.DATA_REQUIRED_ERROR.getMsg());
                return;
            }
            logger.info("采集作业信息插入成功！");
            //成功请求后 返回空字符串参数
            JsonObject result = new JsonObject();
            result.put(" ",' ');
            response.success(result);
        });
    }

}
