/*
 * Groovy instance extension methods that give JDBCClient single-row queries using plain Groovy
 * types. An argument List is turned into a JsonArray on the way in, and each JsonArray row comes
 * back to the caller's handler as a List. Each method delegates to the client, wraps the handler
 * to do the conversion, and returns the receiver so calls can be chained.
 */
package io.vertx.groovy.ext.jdbc;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.impl.ConversionHelper;
import io.vertx.core.json.JsonArray;
import io.vertx.ext.jdbc.JDBCClient;
import io.vertx.ext.sql.SQLOperations;

import java.util.List;

public class JDBCClient_GroovyExtension {

  public static SQLOperations querySingle(final JDBCClient j_receiver, java.lang.String sql, Handler<AsyncResult<java.util.List<java.lang.Object>>> handler) {
    // The adapter is built only when a handler is given. ar.map converts a successful row and
    // passes a failure through with its cause.
    ConversionHelper.fromObject(j_receiver.querySingle(sql, handler != null ? new Handler<AsyncResult<JsonArray>>() {
      public void handle(AsyncResult<JsonArray> ar) {
        handler.handle(ar.map(event -> {
        List<Object> groovyResult = ConversionHelper.fromJsonArray(event);
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations querySingleWithParams(final JDBCClient j_receiver, java.lang.String sql, java.util.List<java.lang.Object> arguments, Handler<AsyncResult<java.util.List<java.lang.Object>>> handler) {
    // A null argument list is passed on as null rather than converted.
    ConversionHelper.fromObject(j_receiver.querySingleWithParams(sql, arguments != null ? ConversionHelper.toJsonArray(arguments) : null, handler != null ? new Handler<AsyncResult<JsonArray>>() {
      public void handle(AsyncResult<JsonArray> ar) {
        handler.handle(ar.map(event -> {
        List<Object> groovyResult = ConversionHelper.fromJsonArray(event);
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }
}
