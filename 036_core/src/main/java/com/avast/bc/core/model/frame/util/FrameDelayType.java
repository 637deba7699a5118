package com.avast.bc.core.model.frame.util;

/**
 * Selects which base delay FrameDelayResolver applies to a sync frame.
 */
public enum FrameDelayType {
    SHORT,
    STANDARD,
    PUSH,
    /**
     * A situation when station acting as master agent is performing remote deployment
     */
    MASTER_AGENT_PERFORMING_DEPLOYMENT
}
