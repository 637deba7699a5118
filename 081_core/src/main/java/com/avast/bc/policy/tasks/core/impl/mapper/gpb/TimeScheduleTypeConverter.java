/*
 * Maps the six schedule kinds one to one between the protobuf enum and the model enum, and throws
 * on any constant it does not list.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.proto.TimeSch;

public class TimeScheduleTypeConverter implements GpbModelConverter<TimeSch.TimeSchedule.TimeScheduleType, TimeScheduleType> {
    @Override
    public TimeScheduleType toModel(TimeSch.TimeSchedule.TimeScheduleType gpb) {
        // A null argument makes the switch throw NullPointerException; TimeScheduleConverter
        // checks hasType before calling, so it never passes null.
        switch (gpb) {
            case once:
                return TimeScheduleType.ONCE;
            case minuteHour:
                return TimeScheduleType.MINUTE_HOUR;
            case timeDay:
                return TimeScheduleType.TIME_DAY;
            case dayWeek:
                return TimeScheduleType.DAY_WEEK;
            case dayMonth:
                return TimeScheduleType.DAY_MONTH;
            case every:
                return TimeScheduleType.EVERY;
            // Reached only by a constant without a case here. The exception stops the conversion
            // instead of producing a null type.
            default:
                throw new UnsupportedOperationException("Unsupported GPB value in TimeScheduleType.");
        }
    }

    @Override
    public TimeSch.TimeSchedule.TimeScheduleType toGpb(TimeScheduleType model) {
        // The cases mirror toModel exactly, so a listed type survives a round trip; a new constant
        // needs a case in both switches.
        switch (model) {
            case ONCE:
                return TimeSch.TimeSchedule.TimeScheduleType.once;
            case MINUTE_HOUR:
                return TimeSch.TimeSchedule.TimeScheduleType.minuteHour;
            case TIME_DAY:
                return TimeSch.TimeSchedule.TimeScheduleType.timeDay;
            case DAY_WEEK:
                return TimeSch.TimeSchedule.TimeScheduleType.dayWeek;
            case DAY_MONTH:
                return TimeSch.TimeSchedule.TimeScheduleType.dayMonth;
            case EVERY:
                return TimeSch.TimeSchedule.TimeScheduleType.every;
            default:
                throw new UnsupportedOperationException("Unsupported MODEL value in TimeScheduleType.");
        }
    }
}
