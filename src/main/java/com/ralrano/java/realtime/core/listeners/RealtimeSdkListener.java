/*
 * Receives a bare disconnect and ExceptionMessage, the one class the factory tags
 * ClassType.General.
 */
package com.ralrano.java.realtime.core.listeners;

import com.ralrano.java.realtime.core.models.exception.ExceptionMessage;

public interface RealtimeSdkListener extends RalranoListener {

    void onDisconnect();

    void onException(ExceptionMessage message);
}
