/*
 * Starts the monitor server once for all test classes in the JVM and gives subclasses helpers.
 * These send JSON calls to it over HTTP, read and write the database named in conf/mysql.json over
 * plain JDBC, and count UDP sockets from /proc. The await helpers poll every 100 ms for about five
 * seconds, because the handlers close sockets and store rows after they answer, so a test cannot
 * check them the moment its call returns.
 */
package org.selteto.monitorserver;

import io.vertx.core.json.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.selteto.monitorserver.util.IniUtil;

/**
 * Starts the server as its main does, once a JVM, and talks to it and to its database.
 */
public abstract class ServerTestBase {

    /**
     * The flag is static, so every subclass shares it, and it is set only once a connection to the
     * HTTP port succeeds.
     */
    private static boolean started;

    @BeforeClass
    public static void startServer() throws Exception {
        if (started) {
            return;
        }
        // The polling below begins only after main returns.
        MonitorServer.main(new String[0]);
        // Up to 100 tries 100 ms apart, about ten seconds in all; a refused connect means the port
        // is not open yet.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", IniUtil.getInstance().getHttpPort())) {
                started = true;
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("server did not start");
    }

    /** POSTs body to the server and returns its JSON answer. */
    protected static JsonObject post(String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:"
                + IniUtil.getInstance().getHttpPort() + "/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // getInputStream throws IOException on an error status, so only a successful answer gets
        // parsed.
        connection.setReadTimeout(20000);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // With a non-empty buffer, read returns at least 1 or else -1 at end of stream, so the
            // loop stops exactly at the end.
            for (int n; (n = in.read(chunk)) > 0; ) {
                answer.write(chunk, 0, n);
            }
            // The whole body must be one JSON object, or the JsonObject constructor throws.
            return new JsonObject(new String(answer.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** POSTs {"id": 1, "method": method, "params": params}. */
    protected static JsonObject call(String method, JsonObject params) throws Exception {
        // The id is always 1, and each call uses a fresh HTTP connection.
        return post(new JsonObject().put("id", 1).put("method", method).put("params", params).encode());
    }

    /**
     * Opens a new connection on every call, and the caller must close it.
     */
    protected static Connection database() throws Exception {
        JsonObject config = new JsonObject(new String(Files.readAllBytes(Paths.get("conf/mysql.json")), StandardCharsets.UTF_8));
        return DriverManager.getConnection(config.getString("url"), config.getString("user"), config.getString("password"));
    }

    protected static void sql(String statement, Object... params) throws Exception {
        try (Connection connection = database(); PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < params.length; i++) {
                prepared.setObject(i + 1, params[i]);
            }
            prepared.execute();
        }
    }

    /** The rows of a query, each as its column values. */
    protected static List<List<Object>> rows(String query, Object... params) throws Exception {
        List<List<Object>> rows = new ArrayList<>();
        try (Connection connection = database(); PreparedStatement prepared = connection.prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) {
                prepared.setObject(i + 1, params[i]);
            }
            try (ResultSet result = prepared.executeQuery()) {
                while (result.next()) {
                    List<Object> row = new ArrayList<>();
                    // Each row holds its column values in select order, as getObject returns them.
                    for (int c = 1; c <= result.getMetaData().getColumnCount(); c++) {
                        row.add(result.getObject(c));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** The number of UDP sockets open on this machine. */
    protected static int udpSockets() throws Exception {
        // Each of the two files starts with one header line, hence the 2 taken off; both IPv4 and
        // IPv6 sockets are counted.
        return Files.readAllLines(Paths.get("/proc/net/udp")).size() + Files.readAllLines(Paths.get("/proc/net/udp6")).size() - 2;
    }

    /** The number of UDP sockets once it is down to count, as the handlers close theirs after they answer. */
    protected static int awaitUdpSockets(int count) throws Exception {
        int sockets = udpSockets();
        // Stops once the count is at most count or after 50 polls, and returns the last reading
        // even if it is still above count, leaving the check to the caller.
        for (int i = 0; i < 50 && sockets > count; i++) {
            Thread.sleep(100);
            sockets = udpSockets();
        }
        return sockets;
    }

    /** The rows of a query once there are count of them, as the handlers store after they answer. */
    protected static List<List<Object>> awaitRows(int count, String query, Object... params) throws Exception {
        List<List<Object>> rows = rows(query, params);
        // Polls the same way as awaitUdpSockets but waits for at least count rows, running the
        // query again on each try.
        for (int i = 0; i < 50 && rows.size() < count; i++) {
            Thread.sleep(100);
            rows = rows(query, params);
        }
        return rows;
    }
}
