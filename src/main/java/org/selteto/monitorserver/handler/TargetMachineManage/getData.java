/*
 * Returns every row of the PM_TargetMachines table as a JSON list. It sets the JSON content type
 * and runs the query asynchronously on its MySQL client. If the query fails, it sends an error
 * built from DATA_REQUIRED_ERROR's code and message. If it succeeds, it turns each row into an
 * object with id, name, ip and os and wraps the list under "dataList". The reply is sent inside
 * the query callback, so handle returns before anything is written.
 */
package org.selteto.monitorserver.handler.TargetMachineManage;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.ResultSet;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import java.util.List;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;

public class getData extends AbstractRequestHandler {


    protected static final Logger logger = Logger.getLogger(getData.class);
    /**
     * Each handler instance gets its client from its own new MysqlConnection.
     */
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();

    @Override
    public void handle(RoutingContext routingContext, Request request) {

        routingContext.response().putHeader("content-type", "application/json"); // set the return type as json

        ResponseFactory response = new ResponseFactory(routingContext, request);

        String sql = "SELECT * FROM  PM_TargetMachines ;";

        mySQLClient.query(sql, ar -> {
            if (ar.failed()) {
                response.error(ResponseError.DATA_REQUIRED_ERROR.getCode(), ResponseError.DATA_REQUIRED_ERROR.getMsg());
                // Returning here stops the code from reading ar.result() on a failed query and
                // from sending a second reply.
                return;
            }

            logger.info("");

            JsonArray resultData = new JsonArray();
            // Each row is a JsonArray in the table's column order, because SELECT * names no
            // columns.
            List<JsonArray> dataList = ar.result().getResults();

            // each row: id, name, ip, os
            for (int i = 0; i < dataList.size();i++) {
                JsonArray jsonArray = dataList.get(i);
                // Fields are read by position, so a row [7, "a", "b", "c"] becomes
                // {"id":7,"name":"a","ip":"b","os":"c"}. Reordering the table's columns would
                // change which field each value lands in.
                resultData.add(new JsonObject()
                        .put("id",jsonArray.getValue(0))
                        .put("name",jsonArray.getValue(1))
                        .put("ip",jsonArray.getValue(2))
                        .put("os",jsonArray.getValue(3))
                );
            }

            JsonObject result = new JsonObject();
            // An empty table still succeeds, with the body {"dataList": []}.
            result.put("dataList", resultData);

            response.success(result);


        });

    }

}
