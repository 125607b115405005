package org.selteto.monitorserver.message;

import io.vertx.core.json.JsonObject;

/**
 * A JSON request: {"id": 1, "method": "Module.Handler", "params": {...}}.
 */
public class Request {

    private final JsonObject body;

    public Request(JsonObject body) {
        this.body = body;
    }

    /**
     * Returned as stored, so it may be any JSON type, or null when the request has no id.
     */
    public Object getId() {
        return body.getValue("id");
    }

    public String getMethod() {
        return body.getString("method");
    }

    /**
     * Never returns null: absent params read as an empty object, so getParamWithKey needs no null
     * check.
     */
    public JsonObject getParams() {
        JsonObject params = body.getJsonObject("params");
        return params == null ? new JsonObject() : params;
    }

    /**
     * The parameter under key, or null when it is absent.
     */
    public Object getParamWithKey(String key) {
        return getParams().getValue(key);
    }
}
