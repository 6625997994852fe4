/*
 * Four tile states, in declaration order, which sets each constant's ordinal.
 */
package com.ralsaro.components;

public enum TileState {
    IDLE, PREPAIR, READY, STOPPED
}
