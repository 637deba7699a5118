/*
 * Fixed integer error codes for task results, read through getValue; values run from 0 to 6 and
 * then jump to 101, so a code cannot be found by ordinal.
 */
package com.avast.bc.policy.tasks.core.impl.feature.serializer;

public enum TaskResultErrorCodePureValues {
    NO_ERROR(0),
    NO_TASK_TARGET_IS_FOUND_FOR_CLIENT(1),
    SPECIFIC_CODE(2),
    EXECUTE_TASK_BY_APP_PLUGIN_FAILED(3),
    NO_APP_PLUGIN_IS_FOUND_FOR_TASK(4),
    PRODUCT_PLUGIN_IS_NOT_RESPONDING(5),
    PRODUCT_PLUGIN_KNOWS_NOTHING_ABOUT_TASK(6),
    ERROR_TASK_SCAN_PATH_NOT_FOUND(101);
    private final int value;

    TaskResultErrorCodePureValues(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
