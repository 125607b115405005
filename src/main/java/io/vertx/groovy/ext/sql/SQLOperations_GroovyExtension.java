/*
 * Groovy instance extension methods for the SQLOperations interface, matching the SQLClient set so
 * that any SQLOperations implementation can be used with Groovy lists and maps. Parameter lists
 * are converted to JsonArray before delegating. Each supplied result handler is wrapped so that a
 * ResultSet or UpdateResult arrives as a Map built from its toJson form, and a single row arrives
 * as a List. Failures pass through unchanged, and every method returns the receiver rather than
 * the delegated call's value, which allows chaining.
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

public class SQLOperations_GroovyExtension {

  public static SQLOperations query(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, Handler<AsyncResult<Map<String, Object>>> resultHandler) {
    // When resultHandler is null, no adapter is made and null is passed on to the underlying
    // query.
    ConversionHelper.fromObject(j_receiver.query(sql, resultHandler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        // The mapping function runs only for a successful result, so a failure keeps its original
        // cause.
        resultHandler.handle(ar.map(event -> {
        // The null check covers a successful result that carries a null ResultSet; the handler
        // then gets a null map.
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations queryWithParams(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, java.util.List<java.lang.Object> params, Handler<AsyncResult<Map<String, Object>>> resultHandler) {
    // A null params list stays null instead of becoming an empty JsonArray.
    ConversionHelper.fromObject(j_receiver.queryWithParams(sql, params != null ? ConversionHelper.toJsonArray(params) : null, resultHandler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        resultHandler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations querySingle(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, Handler<AsyncResult<java.util.List<java.lang.Object>>> handler) {
    ConversionHelper.fromObject(j_receiver.querySingle(sql, handler != null ? new Handler<AsyncResult<JsonArray>>() {
      public void handle(AsyncResult<JsonArray> ar) {
        handler.handle(ar.map(event -> {
        // Unlike the Map-returning methods, this one has no explicit null check; the row JsonArray
        // goes straight to ConversionHelper.fromJsonArray and arrives as a List.
        List<Object> groovyResult = ConversionHelper.fromJsonArray(event);
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations querySingleWithParams(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, java.util.List<java.lang.Object> arguments, Handler<AsyncResult<java.util.List<java.lang.Object>>> handler) {
    // Same as querySingle, except that the arguments list is first converted to a JsonArray, or
    // passed on as null.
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

  public static SQLOperations update(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, Handler<AsyncResult<Map<String, Object>>> resultHandler) {
    // Uses the same adapter pattern as query, typed for UpdateResult; its JSON form becomes the
    // Map the handler receives.
    ConversionHelper.fromObject(j_receiver.update(sql, resultHandler != null ? new Handler<AsyncResult<UpdateResult>>() {
      public void handle(AsyncResult<UpdateResult> ar) {
        resultHandler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations updateWithParams(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, java.util.List<java.lang.Object> params, Handler<AsyncResult<Map<String, Object>>> resultHandler) {
    // params is converted the same way as in queryWithParams before the update is delegated.
    ConversionHelper.fromObject(j_receiver.updateWithParams(sql, params != null ? ConversionHelper.toJsonArray(params) : null, resultHandler != null ? new Handler<AsyncResult<UpdateResult>>() {
      public void handle(AsyncResult<UpdateResult> ar) {
        resultHandler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations call(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, Handler<AsyncResult<Map<String, Object>>> resultHandler) {
    // Procedure calls return a ResultSet, so the handler gets a Map exactly as it does from query.
    ConversionHelper.fromObject(j_receiver.call(sql, resultHandler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        resultHandler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }

  public static SQLOperations callWithParams(final io.vertx.ext.sql.SQLOperations j_receiver, java.lang.String sql, java.util.List<java.lang.Object> params, java.util.List<java.lang.Object> outputs, Handler<AsyncResult<Map<String, Object>>> resultHandler) {
    // params and outputs are converted separately, so either one may be null without affecting the
    // other.
    ConversionHelper.fromObject(j_receiver.callWithParams(sql, params != null ? ConversionHelper.toJsonArray(params) : null, outputs != null ? ConversionHelper.toJsonArray(outputs) : null, resultHandler != null ? new Handler<AsyncResult<ResultSet>>() {
      public void handle(AsyncResult<ResultSet> ar) {
        resultHandler.handle(ar.map(event -> {
        Map<String, Object> groovyResult = event != null ? ConversionHelper.fromJsonObject(event.toJson()) : null;
        return groovyResult;
        }));
      }
    } : null));
    return j_receiver;
  }
}
