package org.selteto.monitorserver.database;

import io.vertx.core.json.JsonObject;
import io.vertx.ext.jdbc.JDBCClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.selteto.monitorserver.VertxInstance;

public class MysqlConnection {

    /**
     * The shared JDBC client on the program's Vert.x, with the settings of conf/mysql.json.
     */
    public JDBCClient getMySQLClient() {
        JsonObject config;
        try {
            config = new JsonObject(new String(Files.readAllBytes(Paths.get("conf/mysql.json")), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read conf/mysql.json", e);
        }
        return JDBCClient.createShared(VertxInstance.getInstance().getVertx(), config);
    }
}
