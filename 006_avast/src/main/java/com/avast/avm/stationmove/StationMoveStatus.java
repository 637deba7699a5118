/*
 * States of a station move: none exists, in progress, or done.
 */
package com.avast.avm.stationmove;

public enum StationMoveStatus {
    NOT_EXISTS,
    MOVING,
    ALREADY_MOVED
}
