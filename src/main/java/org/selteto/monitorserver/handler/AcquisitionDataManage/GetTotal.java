/*
 * Returns the total number of rows in PM_AcquisitionJobs as {"total": n}, using an asynchronous
 * query. It answers with DATA_REQUIRED_ERROR if the query fails. The count ignores the search
 * filters that the paged listing applies, so it covers every job.
 */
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

public class GetTotal extends AbstractRequestHandler {
    //日志记录器
    protected final static Logger logger = Logger.getLogger(getData.class);

    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();

    @Override
    public void handle(RoutingContext routingContext, Request request) {

        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext, request);

        //定义SQL语句
        String sql = "SELECT COUNT(*) FROM PM_AcquisitionJobs";

        //查询采集任务总数
        mySQLClient.query(sql, ar -> {
            if (ar.failed()) {
                response.error(ResponseError.DATA_REQUIRED_ERROR.getCode(), ResponseError.DATA_REQUIRED_ERROR.getMsg());
                return;
            }
                logger.info("");

                List<JsonArray> dataList = ar.result().getResults();

                JsonObject result = new JsonObject();

                // COUNT(*) always yields exactly one row with one column, so row 0, column 0 holds
                // the count, and that is 0 when the table is empty.
                result.put("total", dataList.get(0).getValue(0));
                response.success(result);
        });
    }
}
