/*
 * Groovy instance extension methods for SQLClient that take and return plain Groovy collections.
 * Each method converts its List parameters to JsonArray and calls the same-named SQLClient method.
 * It also wraps the caller's handler so the async result is converted back: a row JsonArray
 * becomes a List, and a ResultSet or UpdateResult becomes a Map built from its toJson form. Failed
 * results pass through ar.map unchanged, and every method returns the receiver for chaining, not
 * the value the delegated call produced.
 */
package io.vertx.groovy.ext.sql;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.impl.ConversionHelper;
import io.vertx.core.json.JsonArray;
import io.vertx.ext.sql.ResultSet;
import io.vertx.ext.sql.SQLOperations;
import io.vertx.ext.sql.UpdateResult;

import java.util.List;
import java.util.Map;

public class SQLClient_GroovyExtension {

  /**
   * The declared return type is SQLOperations, but the receiver itself is returned. The delegated
   * call's value is only handed to ConversionHelper.fromObject and is not used.
   */
  public static SQLOperations querySingle(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, Handler<AsyncResult<java.util.List<java.lang.Object>>> handler) {
    // With a null handler, null is passed straight through, so no adapter is created and nothing
    // converts the result.
    ConversionHelper.fromObject(j_receiver.querySingle(sql, handler != null ? new Handler<AsyncResult<JsonArray>>() {
      public void handle(AsyncResult<JsonArray> ar) {
        // ar.map runs the conversion only on success, so a failure reaches the caller's handler
        // with its original cause.
        handler.handle(ar.map(event -> {
        List<Object> groovyResult = ConversionHelper.fromJsonArray(event);
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations querySingleWithParams(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, java.util.List<java.lang.Object> arguments, Handler<AsyncResult<java.util.List<java.lang.Object>>> handler) {
    // A null arguments list stays null; otherwise it is converted to a JsonArray before the call.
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

  public static io.vertx.ext.sql.SQLClient query(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, Handler<AsyncResult<Map<String, Object>>> handler) {
    ConversionHelper.fromObject(j_receiver.query(sql, handler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        handler.handle(ar.map(event -> {
        // A ResultSet is turned into a Map through its toJson form. A null ResultSet in a
        // successful result gives the handler a null map instead of causing an exception.
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static io.vertx.ext.sql.SQLClient queryWithParams(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, java.util.List<java.lang.Object> arguments, Handler<AsyncResult<Map<String, Object>>> handler) {
    ConversionHelper.fromObject(j_receiver.queryWithParams(sql, arguments != null ? ConversionHelper.toJsonArray(arguments) : null, handler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        handler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static io.vertx.ext.sql.SQLClient update(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, Handler<AsyncResult<Map<String, Object>>> handler) {
    // Update results take the same route: the UpdateResult's JSON form becomes a Map for the
    // handler, and a null UpdateResult becomes a null map.
    ConversionHelper.fromObject(j_receiver.update(sql, handler != null ? new Handler<AsyncResult<UpdateResult>>() {
      public void handle(AsyncResult<UpdateResult> ar) {
        handler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static io.vertx.ext.sql.SQLClient updateWithParams(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, java.util.List<java.lang.Object> params, Handler<AsyncResult<Map<String, Object>>> handler) {
    // params is converted the same way as arguments in queryWithParams, and null is passed on as
    // null.
    ConversionHelper.fromObject(j_receiver.updateWithParams(sql, params != null ? ConversionHelper.toJsonArray(params) : null, handler != null ? new Handler<AsyncResult<UpdateResult>>() {
      public void handle(AsyncResult<UpdateResult> ar) {
        handler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static io.vertx.ext.sql.SQLClient call(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, Handler<AsyncResult<Map<String, Object>>> handler) {
    ConversionHelper.fromObject(j_receiver.call(sql, handler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        handler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static io.vertx.ext.sql.SQLClient callWithParams(final io.vertx.ext.sql.SQLClient j_receiver, java.lang.String sql, java.util.List<java.lang.Object> params, java.util.List<java.lang.Object> outputs, Handler<AsyncResult<Map<String, Object>>> handler) {
    // Two lists, params and outputs, are each converted to a JsonArray, or left null,
    // independently of each other before the call. The ResultSet reaches the handler as a Map, as
    // in query.
    ConversionHelper.fromObject(j_receiver.callWithParams(sql, params != null ? ConversionHelper.toJsonArray(params) : null, outputs != null ? ConversionHelper.toJsonArray(outputs) : null, handler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        handler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }
}
