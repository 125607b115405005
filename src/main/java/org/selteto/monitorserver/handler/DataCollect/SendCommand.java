/*
 * Answers every request with a success reply after logging its full parameter set; handle makes no
 * database or network call.
 */
package org.selteto.monitorserver.handler.DataCollect;

import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.binaryConversion.BinaryConversion;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;

public class SendCommand extends AbstractRequestHandler {

    protected final static Logger logger = Logger.getLogger(SendCommand.class);

    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();
    private BinaryConversion byteConver = new BinaryConversion();

    @Override
    public void handle(RoutingContext routingContext, Request request) {
        routingContext.response().putHeader("content-type", "application/json");
        final ResponseFactory response = new ResponseFactory(routingContext, request);

        Object commandParams = request.getParams();
        // The parameters are logged at error level, so they still appear when only errors are
        // logged.
        logger.error(String.format("New AcqiuisitionJob insert exception: %s", commandParams));
        //成功请求后 返回空字符串参数
        JsonObject result = new JsonObject();
        // The reply body holds a single entry under a key made of one space.
        result.put(" ",' ');
        response.success(result);
}
}
