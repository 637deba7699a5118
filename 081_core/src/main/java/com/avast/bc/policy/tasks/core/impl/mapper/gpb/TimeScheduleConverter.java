/*
 * Converts a time schedule between protobuf and the model: its type, a local flag and its calendar
 * fields. The type enum is delegated to TimeScheduleTypeConverter, and the day of week is
 * renumbered because the model writes Sunday as 7 while the message uses 0. Unset fields map to
 * null, and null fields stay unset.
 */
package com.avast.bc.policy.tasks.core.impl.mapper.gpb;

import com.avast.bc.common.model.gpbconverter.GpbModelConverter;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.proto.TimeSch;

public class TimeScheduleConverter implements GpbModelConverter<TimeSch.TimeSchedule, TimeSchedule> {
    @Override
    public TimeSchedule toModel(TimeSch.TimeSchedule gpb) {
        // Only fields whose has-method is true are read, so a missing hour stays null instead of
        // becoming 0. Day of week is renumbered on the way in, so a message value of 0 arrives in
        // the model as 7.
        TimeSchedule.Builder modelBuilder = TimeSchedule.newBuilder()
                .withType(gpb.hasType() ? new TimeScheduleTypeConverter().toModel(gpb.getType()) : null)
                .withLocal(gpb.hasLocal() ? gpb.getLocal() : null)
                .withDay(gpb.hasDay() ? gpb.getDay() : null)
                .withDoW(gpb.hasDoW() ? mapDowToBc(gpb.getDoW()) : null)
                .withHour(gpb.hasHour() ? gpb.getHour() : null)
                .withMinute(gpb.hasMinute() ? gpb.getMinute() : null)
                .withMonth(gpb.hasMonth() ? gpb.getMonth() : null)
                .withYear(gpb.hasYear() ? gpb.getYear() : null);
        
        return modelBuilder.build();
    }

    @Override
    public TimeSch.TimeSchedule toGpb(TimeSchedule model) {
        TimeSch.TimeSchedule.Builder gpbBuilder = TimeSch.TimeSchedule.newBuilder();

        if (model.getType() != null) {
            gpbBuilder.setType(new TimeScheduleTypeConverter().toGpb(model.getType()));
        }

        if (model.getLocal() != null) {
            gpbBuilder.setLocal(model.getLocal());
        }

        if (model.getDay() != null) {
            gpbBuilder.setDay(model.getDay());
        }

        if (model.getDow() != null) {
            // the model uses 7 for Sunday, POSIX uses 0
            gpbBuilder.setDoW(mapDowToPosix(model.getDow()));
        }

        if (model.getHour() != null) {
            gpbBuilder.setHour(model.getHour());
        }

        if (model.getMinute() != null) {
            gpbBuilder.setMinute(model.getMinute());
        }

        if (model.getMonth() != null) {
            gpbBuilder.setMonth(model.getMonth());
        }

        if (model.getYear() != null) {
            gpbBuilder.setYear(model.getYear());
        }

        return gpbBuilder.build();
    }

    /**
     * Model to message: only 7 is rewritten, to 0. For example, 7 gives 0 and 3 stays 3; any other
     * number, including an out-of-range one, passes through unchanged.
     */
    private int mapDowToPosix(int dowBc) {
        if (dowBc == 7) {
            return 0;
        }
        else {
            return dowBc;
        }
    }

    /**
     * Inverse of mapDowToPosix: 0 becomes 7 and everything else is kept. A model value of 0
     * therefore comes back as 7 after a round trip, while 1 to 7 return unchanged.
     */
    private int mapDowToBc(int dowPosix) {
        if (dowPosix == 0) {
            return 7;
        }
        else {
            return dowPosix;
        }
    }
}
