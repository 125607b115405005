package org.selteto.monitorserver.message;

import io.vertx.ext.web.RoutingContext;

import java.io.IOException;

/**
 * A handler of one method; the start registers it under the last segment of its package and its
 * class name.
 */
public abstract class AbstractRequestHandler {

    /**
     * Implementations must end the response for request; an IOException thrown here propagates out
     * of handle.
     */
    public abstract void handle(RoutingContext routingContext, Request request) throws IOException;
}
