/*
 * Wraps one request's routing context so that dispatch or a handler answers with {"result": ...}
 * or {"error": {"code", "message"}}, each plus the request's id, as one JSON body.
 */
package org.selteto.monitorserver.message;

import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;

/**
 * Ends the HTTP response with the JSON answer to one request.
 */
public class ResponseFactory {

    private final RoutingContext routingContext;
    private final Request request;

    public ResponseFactory(RoutingContext routingContext, Request request) {
        this.routingContext = routingContext;
        this.request = request;
    }

    public void success(JsonObject result) {
        end(new JsonObject().put("result", result));
    }

    public void error(int code, String message) {
        end(new JsonObject().put("error", new JsonObject().put("code", code).put("message", message)));
    }

    private void end(JsonObject answer) {
        // The id is added last, so it echoes the request's id, or null when the request had none.
        routingContext.response().putHeader("content-type", "application/json")
                .end(answer.put("id", request.getId()).encode());
    }
}
