/*
 * Answers every request with the same fixed JSON object and does not read the request. It sets the
 * JSON content type, builds a ResponseFactory from the routing context and request, and sends one
 * success reply.
 */
package org.selteto.monitorserver.handler.TargetMachineManage;

import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.handler.user.Login;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;

public class SystemStatus extends AbstractRequestHandler {

    /**
     * The logger takes its category from Login, so any lines it writes appear under that class's
     * name.
     */
    protected static final Logger logger = Logger.getLogger(Login.class);
    private final SQLClient mySQLClient = new MysqlConnection().getMySQLClient();

    @Override
    public void handle(RoutingContext routingContext, Request request) {

        routingContext.response().putHeader("content-type", "application/json"); // set the return type as json

        ResponseFactory response = new ResponseFactory(routingContext, request);

        JsonObject res = new JsonObject();

        // A constant key and value, so each success body is the same.
        res.put("111","222");

        response.success(res);



    }

}
