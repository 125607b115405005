/*
 * Groovy static extension methods that let scripts create a JDBCClient from a Map config. The map
 * is turned into a JsonObject, and the call goes to the matching JDBCClient factory method.
 */
package io.vertx.groovy.ext.jdbc;

import io.vertx.core.impl.ConversionHelper;

public class JDBCClient_GroovyStaticExtension {
  /**
   * Under Groovy's static-extension convention, the first parameter only names the extended class
   * and is never read here. A null config is passed on as null.
   */
  public static io.vertx.ext.jdbc.JDBCClient createNonShared(io.vertx.ext.jdbc.JDBCClient j_receiver, io.vertx.core.Vertx vertx, java.util.Map<String, Object> config) {
    return (io.vertx.ext.jdbc.JDBCClient) ConversionHelper.fromObject(io.vertx.ext.jdbc.JDBCClient.createNonShared(vertx,
        config != null ? ConversionHelper.toJsonObject(config) : null));
  }
  /**
   * Converts the config the same way and passes dataSourceName on as given. The overload below has
   * no name argument.
   */
  public static io.vertx.ext.jdbc.JDBCClient createShared(io.vertx.ext.jdbc.JDBCClient j_receiver, io.vertx.core.Vertx vertx, java.util.Map<String, Object> config, java.lang.String dataSourceName) {
    return (io.vertx.ext.jdbc.JDBCClient) ConversionHelper.fromObject(io.vertx.ext.jdbc.JDBCClient.createShared(vertx,
        config != null ? ConversionHelper.toJsonObject(config) : null,
        dataSourceName));
  }
  public static io.vertx.ext.jdbc.JDBCClient createShared(io.vertx.ext.jdbc.JDBCClient j_receiver, io.vertx.core.Vertx vertx, java.util.Map<String, Object> config) {
    return (io.vertx.ext.jdbc.JDBCClient) ConversionHelper.fromObject(io.vertx.ext.jdbc.JDBCClient.createShared(vertx,
        config != null ? ConversionHelper.toJsonObject(config) : null));
  }
}
