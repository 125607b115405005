/*
 * Negative error codes with short messages; ResponseFactory.error puts one pair under "error" as
 * code and message, and the tests compare only the code.
 */
package org.selteto.monitorserver.constant;

/**
 * Error codes and messages of the JSON answers.
 */
public enum ResponseError {
    PARSE_ERROR(-32700, "request is not a JSON request"),
    METHOD_NOT_FOUND(-32601, "method not found"),
    SERVER_ERROR(-32000, "server error"),
    DATA_REQUIRED_ERROR(-32001, "data required error");

    private final int code;
    private final String msg;

    ResponseError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
