/*
 * Answers every request with generated chart data rather than stored rows: two arrays, a and b,
 * each holding twelve random doubles.
 */
package org.selteto.monitorserver.handler.AcquisitionDataManage;

import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import java.util.Random;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.handler.TargetMachineManage.getData;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;

public class ShowAcquisitionData extends AbstractRequestHandler {
    //日志记录器
    protected final static Logger logger = Logger.getLogger(getData.class);

    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();

    @Override
    public void handle(RoutingContext routingContext, Request request) {

        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext, request);
        JsonObject result = new JsonObject();
        JsonArray aValues = new JsonArray();
        JsonArray bValues = new JsonArray();
        //生成12组随机数据
        for (int i = 0; i < 12; ++i) {
            // A new Random is made on each pass. nextDouble gives a value in [0, 1), so
            // multiplying by 10 yields values from 0 up to but not including 10; for example, 0.42
            // becomes 4.2.
            Random ran = new Random();
            aValues.add(ran.nextDouble() * 10);
            bValues.add(ran.nextDouble() * 10);
        }
        // Entry i of a and b comes from the same loop pass, so both arrays have the same length
        // and stay paired.
        result.put("a", aValues).put("b", bValues);
        response.success(result);
    }
}
