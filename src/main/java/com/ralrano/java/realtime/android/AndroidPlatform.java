/*
 * The four getSender overloads differ only in which optional arguments they accept. Any omitted
 * headers or completion handler are passed to RalranoSender as null.
 */
package com.ralrano.java.realtime.android;

import com.ralrano.java.Timber;
import com.ralrano.java.internal.LogLevel;
import com.ralrano.java.realtime.core.RalranoSender;
import com.ralrano.java.realtime.core.Completer;
import com.ralrano.java.realtime.core.ConnectorClient;
import com.ralrano.java.realtime.core.PlatformAbstractionLayer;

import java.util.Map;

/**
 * Builds RalranoSender objects and routes connectivity errors to Timber under the "Connectivity
 * networking" tag.
 */
public class AndroidPlatform implements PlatformAbstractionLayer {


    @Override
    public RalranoSender getSender(ConnectorClient connectorClient, String method, Map<String, Object> parameters) {
        // No headers and no completion handler.
        return new RalranoSender(connectorClient, method, null, parameters, null);
    }

    @Override
    public RalranoSender getSender(ConnectorClient connectorClient, String method, Map<String, Object> parameters, Completer completionHandler) {
        return new RalranoSender(connectorClient, method, null, parameters, completionHandler);
    }

    @Override
    public RalranoSender getSender(ConnectorClient connectorClient, String methodName, Map<String, String> headers, Map<String, Object> parameters) {
        // Headers are given, but there is no completion handler.
        return new RalranoSender(connectorClient, methodName, headers, parameters, null);
    }

    @Override
    public RalranoSender getSender(ConnectorClient connectorClient, String methodName, Map<String, String> headers, Map<String, Object> parameters, Completer completionHandler) {
        return new RalranoSender(connectorClient, methodName, headers, parameters, completionHandler);
    }

    @Override
    public void logError(String message) {
        Timber.tag("Connectivity networking").log(LogLevel.Error, message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        // Only the message is logged, at LogLevel.Exception; the throwable is not passed on, so
        // its stack trace does not reach this log.
        Timber.tag("Connectivity networking").log(LogLevel.Exception, message);
    }
}
