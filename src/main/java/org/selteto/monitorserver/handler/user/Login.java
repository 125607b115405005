package org.selteto.monitorserver.handler.user;

/**
 * Named by SystemStatus for its logger.
 */
public class Login {
}
