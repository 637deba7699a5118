/*
 * Maps each task-result payload type to a fixed integer code and back, with getValue and fromValue
 * as inverses for known codes.
 */
package com.avast.bc.policy.tasks.core.impl.feature.serializer;

public enum TaskResultCommonPayloadType {
    ErrorCodeUnknown (0),
    ErrorCodePureValue (-100);
    
    private final int value;
    
    TaskResultCommonPayloadType(int i) {
        this.value = i;
    }
    
    public int getValue() {
        return value;
    }
    
    /**
     * Scans every constant; an unmatched code such as 5 falls back to ErrorCodeUnknown, the same
     * result as fromValue(0).
     */
    public static TaskResultCommonPayloadType fromValue(int v) {
        for (TaskResultCommonPayloadType c: TaskResultCommonPayloadType.values()) {
            if (c.value == v) {
                return c;
            }
        }
        return ErrorCodeUnknown;
    }
}
