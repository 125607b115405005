/*
 * Writes a value to Redis through the client that RedisConnection provides and reads it back. The
 * get is issued inside the set's callback, so it only runs after the write has finished, and a
 * failure in either step completes the future exceptionally.
 */
package org.selteto.monitorserver;

import static org.junit.Assert.assertEquals;

import io.vertx.core.Vertx;
import io.vertx.redis.RedisClient;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.selteto.monitorserver.database.RedisConnection;

public class RedisConnectionTest {

    @Test
    public void aValueSetThroughTheClientReadsBack() throws Exception {
        VertxInstance.getInstance().setVertx(Vertx.vertx());
        RedisClient redis = new RedisConnection().getRedisClient();
        CompletableFuture<String> value = new CompletableFuture<>();
        // The nanosecond suffix makes each run's value new, so a value left under the key by an
        // earlier run cannot pass.
        String written = "stored " + System.nanoTime();
        redis.set("monitorserver:test", written, set -> {
            if (set.failed()) {
                value.completeExceptionally(set.cause());
                return;
            }
            redis.get("monitorserver:test", get -> {
                if (get.failed()) {
                    value.completeExceptionally(get.cause());
                } else {
                    value.complete(get.result());
                }
            });
        });
        assertEquals(written, value.get(10, TimeUnit.SECONDS));
    }
}
