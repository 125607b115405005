/*
 * Builds a Vert.x Redis client on the shared Vert.x instance, aimed at the Redis host read from
 * the ini settings, and hands it out through a getter.
 */
package org.selteto.monitorserver.database;

import io.vertx.core.Vertx;
import io.vertx.redis.RedisClient;
import io.vertx.redis.RedisOptions;

import org.apache.log4j.Logger;
import org.selteto.monitorserver.VertxInstance;
import org.selteto.monitorserver.util.IniUtil;

public class RedisConnection {

    //日志记录器
    private static Logger logger = Logger.getLogger(RedisConnection.class);

    private RedisClient redisClient;

    public RedisConnection() {
        String host = IniUtil.getInstance().getRedisHost();
        Vertx vertx = VertxInstance.getInstance().getVertx();
        // Only the host is set, so every other option keeps its RedisOptions default, and each new
        // RedisConnection creates its own client.
        redisClient = RedisClient.create(vertx, new RedisOptions().setHost(host));
    }

    public RedisClient getRedisClient() {
        return redisClient;
    }

}
