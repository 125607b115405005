/*
 * Empty class with no fields or methods, so it carries no request data.
 */
package org.selteto.monitorserver.handler.RequestBuild;

public class DataCommunicationRequest {
}
