/*
 * Declares no methods; every listener interface here extends it as a shared supertype.
 */
package com.ralrano.java.realtime.core.listeners;

public interface RalranoListener {
}
