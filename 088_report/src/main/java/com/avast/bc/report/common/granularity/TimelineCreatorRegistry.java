/*
 * Indexes the injected timeline creators by the granularity each one reports, so abacuses can
 * fetch the creator that matches a time frame.
 */
package com.avast.bc.report.common.granularity;

import com.avast.business.exception.BusinessConsoleException;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class TimelineCreatorRegistry {

    private final Map<Granularity, TimelineCreator> granularityInitializers = Maps.newHashMap();

    @Inject
    public TimelineCreatorRegistry(List<TimelineCreator> timelineCreators) {
        for (TimelineCreator timelineCreator : timelineCreators) {
            // When two creators report the same granularity, the one later in the list wins.
            granularityInitializers.put(timelineCreator.granularity(), timelineCreator);
        }
    }

    public TimelineCreator get(Granularity granularity) {
        TimelineCreator timelineCreator = granularityInitializers.get(granularity);
        // A granularity with no creator fails here instead of returning null.
        if (timelineCreator == null) {
            throw new BusinessConsoleException(String.format("Unsupported granularity [%s]!", granularity));
        }
        return timelineCreator;
    }
}
