package org.selteto.monitorserver.database;

import io.vertx.core.json.JsonObject;
import io.vertx.ext.jdbc.JDBCClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.selteto.monitorserver.VertxInstance;

public class MysqlConnection {

    /**
     * Cached after the first successful read. A failed read leaves it null, so the next call tries
     * again.
     */
    private static JsonObject config;

    /**
     * The shared JDBC client on the program's Vert.x, with the settings of conf/mysql.json, read
     * once for all the handlers.
     */
    public JDBCClient getMySQLClient() {
        return JDBCClient.createShared(VertxInstance.getInstance().getVertx(), config());
    }

    /**
     * Synchronized so that concurrent first calls read the file only once. The path is relative to
     * the working directory.
     */
    private static synchronized JsonObject config() {
        if (config == null) {
            try {
                config = new JsonObject(new String(Files.readAllBytes(Paths.get("conf/mysql.json")), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException("cannot read conf/mysql.json", e);
            }
        }
        return config;
    }
}
