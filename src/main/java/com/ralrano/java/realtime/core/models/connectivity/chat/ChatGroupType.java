/*
 * Lists the two kinds a chat group can have, public or private.
 */
package com.ralrano.java.realtime.core.models.connectivity.chat;

public enum ChatGroupType {
    Public, Private
}
