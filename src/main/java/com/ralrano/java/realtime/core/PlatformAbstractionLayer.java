/*
 * Lets the shared realtime code leave platform details to each platform. An implementation builds
 * a RalranoSender from a connector client, a method name and parameters, optionally with headers
 * and a completion handler, and logs errors with or without a cause.
 */
package com.ralrano.java.realtime.core;

import java.util.Map;

/**
 * What a platform supplies to the connector: its senders and its error log.
 */
public interface PlatformAbstractionLayer {
    RalranoSender getSender(ConnectorClient connectorClient, String method, Map<String, Object> parameters);

    RalranoSender getSender(ConnectorClient connectorClient, String method, Map<String, Object> parameters, Completer completionHandler);

    RalranoSender getSender(ConnectorClient connectorClient, String methodName, Map<String, String> headers, Map<String, Object> parameters);

    RalranoSender getSender(ConnectorClient connectorClient, String methodName, Map<String, String> headers, Map<String, Object> parameters, Completer completionHandler);

    void logError(String message);

    void logError(String message, Throwable throwable);
}
