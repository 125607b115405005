package org.selteto.monitorserver;

import io.vertx.core.Vertx;

/**
 * The one Vert.x of the program, set by the start.
 */
public class VertxInstance {

    private static final VertxInstance instance = new VertxInstance();

    /**
     * Stays null until main calls setVertx, so anything reading it earlier gets null.
     */
    private Vertx vertx;

    public static VertxInstance getInstance() {
        return instance;
    }

    public Vertx getVertx() {
        return vertx;
    }

    public void setVertx(Vertx vertx) {
        this.vertx = vertx;
    }
}
