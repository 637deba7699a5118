/*
 * Six kinds of time schedule, listed from ONCE to EVERY.
 */
package com.avast.bc.common.model.web;

public enum TimeScheduleType {
    ONCE,
    MINUTE_HOUR,
    TIME_DAY,
    DAY_WEEK,
    DAY_MONTH,
    EVERY
}
