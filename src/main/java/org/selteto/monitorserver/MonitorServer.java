/*
 * Starts the HTTP side of the program. main builds one instance of each request handler and files
 * it in a map under a "Package.Class" key. It then serves POST / through a body reader followed by
 * dispatch. dispatch parses the body as a JSON object, looks up the handler by the request's
 * method, and answers a parse, unknown-method or server error through ResponseFactory when a step
 * fails. The handler map is filled once in main before the server listens and is only read
 * afterwards.
 */
package org.selteto.monitorserver;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.Router;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.handler.BodyHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.constant.ResponseError;
import org.selteto.monitorserver.handler.AcquisitionDataManage.GetAcquisitionData;
import org.selteto.monitorserver.handler.AcquisitionDataManage.GetTotal;
import org.selteto.monitorserver.handler.AcquisitionDataManage.ShowAcquisitionData;
import org.selteto.monitorserver.handler.DataCollect.GetDataAnalysis;
import org.selteto.monitorserver.handler.DataCollect.GetMirrorSize;
import org.selteto.monitorserver.handler.DataCollect.GetPartitionTimeRemaining;
import org.selteto.monitorserver.handler.DataCollect.GetSpecificOpt;
import org.selteto.monitorserver.handler.DataCollect.GetTaskRunTime;
import org.selteto.monitorserver.handler.DataCollect.SendCommand;
import org.selteto.monitorserver.handler.DataCollect.SetAcqiuisitionJob;
import org.selteto.monitorserver.handler.DataCollect.test;
import org.selteto.monitorserver.handler.TargetMachineManage.SystemStatus;
import org.selteto.monitorserver.handler.TargetMachineManage.getData;
import org.selteto.monitorserver.message.AbstractRequestHandler;
import org.selteto.monitorserver.message.Request;
import org.selteto.monitorserver.message.ResponseFactory;
import org.selteto.monitorserver.util.IniUtil;
import org.selteto.monitorserver.util.Tools;

/**
 * The start: serves the JSON requests on HTTP POST / and hands each to the handler of its method.
 */
public class MonitorServer {

    protected static final Logger logger = Logger.getLogger(MonitorServer.class);

    /**
     * Keyed by the last segment of the handler's package plus its simple class name; written only
     * in main and read only by dispatch.
     */
    private static final Map<String, AbstractRequestHandler> handlers = new HashMap<>();

    public static void main(String[] args) {
        Vertx vertx = Vertx.vertx();
        // Stored before any handler is built or any request can arrive, because MysqlConnection
        // fetches the Vert.x from VertxInstance when it creates its JDBC client.
        VertxInstance.getInstance().setVertx(vertx);
        for (AbstractRequestHandler handler : Arrays.asList(new getData(), new SystemStatus(),
                new GetAcquisitionData(), new GetTotal(), new ShowAcquisitionData(),
                new SetAcqiuisitionJob(), new GetPartitionTimeRemaining(), new GetSpecificOpt(),
                new GetTaskRunTime(), new GetMirrorSize(), new GetDataAnalysis(), new SendCommand(), new test(),
                new org.selteto.monitorserver.handler.AcquisitionConfig.DataCollect(),
                new org.selteto.monitorserver.handler.AcquisitionConfig.DataParseWithICD(),
                new org.selteto.monitorserver.handler.AcquisitionConfig.GetPartitionTimeRemaining(),
                new org.selteto.monitorserver.handler.AcquisitionConfig.GetSpecificOpt(),
                new org.selteto.monitorserver.handler.AcquisitionConfig.GetTaskRunTime(),
                new org.selteto.monitorserver.handler.AcquisitionConfig.SetAcqiuisitionJob())) {
            String module = handler.getClass().getPackage().getName();
            // For example org.selteto.monitorserver.handler.AcquisitionConfig.GetTaskRunTime
            // becomes "AcquisitionConfig.GetTaskRunTime", so it and DataCollect.GetTaskRunTime get
            // separate keys; two handlers with the same package segment and class name would leave
            // only the later one in the map.
            handlers.put(module.substring(module.lastIndexOf('.') + 1) + "." + handler.getClass().getSimpleName(), handler);
        }

        Router router = Router.router(vertx);
        // Must come before dispatch on the same route: it reads the request body so that
        // getBodyAsString has it, then passes the request on.
        router.post("/").handler(BodyHandler.create());
        router.post("/").handler(MonitorServer::dispatch);
        int port = IniUtil.getInstance().getHttpPort();
        // Listening is asynchronous and main has already returned by the time this runs; a failure
        // is only logged.
        vertx.createHttpServer().requestHandler(router::accept).listen(port, ar -> {
            if (ar.failed()) {
                logger.error(String.format("start http server port:%d failed: %s", port, Tools.getTrace(ar.cause())));
                return;
            }
            logger.info(String.format("http server is now listening at port:%d", port));
        });
    }

    private static void dispatch(RoutingContext routingContext) {
        Request request;
        try {
            // A body that is not valid JSON, or is JSON but not an object, throws here; the empty
            // Request built below makes that error answer's id null.
            request = new Request(new JsonObject(routingContext.getBodyAsString()));
        } catch (RuntimeException e) {
            new ResponseFactory(routingContext, new Request(new JsonObject()))
                    .error(ResponseError.PARSE_ERROR.getCode(), ResponseError.PARSE_ERROR.getMsg());
            return;
        }
        ResponseFactory response = new ResponseFactory(routingContext, request);
        // A request without a method gives a null key, which HashMap.get finds nothing under, so
        // it falls to METHOD_NOT_FOUND like an unknown name.
        AbstractRequestHandler handler = handlers.get(request.getMethod());
        if (handler == null) {
            response.error(ResponseError.METHOD_NOT_FOUND.getCode(), ResponseError.METHOD_NOT_FOUND.getMsg());
            return;
        }
        // Only exceptions thrown while handle runs on this call become SERVER_ERROR; the answer
        // reuses the factory built from the parsed request, so it carries the request's id.
        try {
            handler.handle(routingContext, request);
        } catch (Exception e) {
            logger.error(String.format("%s failed: %s", request.getMethod(), Tools.getTrace(e)));
            response.error(ResponseError.SERVER_ERROR.getCode(), ResponseError.SERVER_ERROR.getMsg());
        }
    }
}
