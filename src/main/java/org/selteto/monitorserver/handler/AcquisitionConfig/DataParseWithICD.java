/*
 * Answers each request with one fixed success body. The flag lookup's result is not kept, so the
 * reply is the same for every request. The database client, converter, Vert.x instance and UDP
 * settings are created per instance at construction.
 */
package org.selteto.monitorserver.handler.AcquisitionConfig;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.sql.SQLClient;
import io.vertx.ext.web.RoutingContext;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.binaryConversion.BinaryConversion;
import org.selteto.monitorserver.database.MysqlConnection;
import org.selteto.monitorserver.handler.DataCollect.SendCommand;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;
import org.selteto.monitorserver.util.IniUtil;

/**
 * Sets the JSON header, reads flag and acknowledges.
 */
public class DataParseWithICD extends AbstractRequestHandler {

    protected final static Logger logger = Logger.getLogger(SendCommand.class);
    private final SQLClient mySQLClient;
    private BinaryConversion byteConver;
    private Vertx vertx = Vertx.vertx();
    /**
     * UDP port and host are read from the ini settings once, when the field initializers run.
     */
    private int port = IniUtil.getInstance().getUdpServerPort();
    private String host = IniUtil.getInstance().getUdpServerHost();

    public DataParseWithICD() {
        mySQLClient = new MysqlConnection().getMySQLClient();
        byteConver = new BinaryConversion();
    }

    @Override
    public void handle(RoutingContext routingContext, Request request) throws IOException {
        routingContext.response().putHeader("content-type", "application/json");
        ResponseFactory response = new ResponseFactory(routingContext, request);
        // The returned value is discarded.
        request.getParamWithKey("flag");
        JsonObject result = new JsonObject();
        // The body holds one entry whose key is a single space and whose value is the space
        // character.
        result.put(" ", ' ');
        response.success(result);
    }
}
