/*
 * Records an acquisition job from an HTTP request by inserting one PM_AcquisitionJobs row and
 * answering once the insert finishes. Only jobId, targetId and type are stored. A failed insert
 * answers DATA_REQUIRED_ERROR and a successful one answers success.
 */
package org.selteto.monitorserver.handler.AcquisitionConfig;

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

/**
 * 采集工作配置
 *
 */
public class SetAcqiuisitionJob extends AbstractRequestHandler {
    protected static final Logger logger = Logger.getLogger(SetAcqiuisitionJob.class);
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    private BinaryConversion byteConver = new BinaryConversion();

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        //向routingContext.response()响应http请求
        routingContext.response().putHeader("content-type", "application/json");
        // The response is answered only from the insert callback below, never before the database
        // replies.
        ResponseFactory response  = new ResponseFactory(routingContext, request);

        Object targetId = request.getParamWithKey("targetId");
        Object jobId = request.getParamWithKey("jobId");
        Object startTime = request.getParamWithKey("startTime");
        Object endTime = request.getParamWithKey("endTime");
        Object type = request.getParamWithKey("type");
        // Parameter order matches the placeholders: jobId, then targetId, then type.
        JsonArray params = new JsonArray().add(jobId.toString()).add(targetId.toString()).add(type.toString());
        // Six columns: job id, target id, two NULLs, type, and a final NULL.
        String sql = "INSERT INTO PM_AcquisitionJobs VALUES (?,?,NULL,NULL,?,NULL)";
        mySQLClient.updateWithParams(sql, params, ar ->{
            if (ar.failed()) {
                logger.error(String.format("New AcqiuisitionJob insert exception: %s", Tools.getTrace(ar.cause())));
                // Any database failure, not only missing data, is reported with the
                // DATA_REQUIRED_ERROR code and message.
                response.error(ResponseError.DATA_REQUIRED_ERROR.getCode(), ResponseError.DATA_REQUIRED_ERROR.getMsg());
                return;
            }
            logger.info("采集作业信息插入成功！");
            JsonObject result = new JsonObject();
            // Success body is a placeholder pair; it is sent only after the insert succeeds, and a
            // failed insert answers an error.
            result.put(" ",  ' ');
            response.success(result);
        });
    }
}
