package org.selteto.monitorserver.handler.AcquisitionDataManage;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.handler.TargetMachineManage.getData;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;

/**
 * Returns the total number of acquisition jobs, used with the page size to work out how many pages
 * to show.
 */
public class GetTotal extends AbstractRequestHandler {
    protected static final Logger logger = Logger.getLogger(getData.class);
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        //向routingContext.response()响应http请求
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response  = new ResponseFactory(routingContext, request);

        String sql = "SELECT COUNT(*) FROM PM_AcquisitionJobs";
        // COUNT(*) always yields exactly one row, even on an empty table, so reading row 0 is
        // sound.
        mySQLClient.query(sql, ar -> {
            if(ar.failed()) {
                response.error(ResponseError.DATA_REQUIRED_ERROR.getCode(), ResponseError.DATA_REQUIRED_ERROR.getMsg());
                return;
            }
            logger.info("");
            // result_data is never filled or sent.
            JsonArray result_data = new JsonArray();
            List<JsonArray> dataList = ar.result().getResults();

            JsonObject result = new JsonObject();
            result.put("total", dataList.get(0).getValue(0));
            response.success(result);
        });
    }
}
