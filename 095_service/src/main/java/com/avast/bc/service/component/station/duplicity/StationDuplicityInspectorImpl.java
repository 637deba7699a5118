/*
 * Runs a station through the injected list of duplicity stages in list order, asking each stage to
 * inspect it. The first stage that returns a resolvable context resolves it, and its result
 * becomes the return value. If no stage's context is resolvable, the input station is returned
 * unchanged.
 */
package com.avast.bc.service.component.station.duplicity;

import com.avast.bc.common.model.db.Station;
import com.avast.bc.service.component.station.duplicity.stage.StationDuplicityStage;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The StationDuplicityInspectorImpl class is responsible for executing all StationDuplicityStage objects.
 *
 */
@Named
public class StationDuplicityInspectorImpl implements StationDuplicityInspector {

    /** The logger. */
    private static Logger           LOGGER = LoggerFactory.getLogger(StationDuplicityInspectorImpl.class);

    @Inject
    private List<StationDuplicityStage> pipeline;

    /**
     * Bean initialization fails with IllegalArgumentException when no stage was injected, so
     * execute always has at least one stage to try.
     */
    @PostConstruct
    public void init() {
        Preconditions
                .checkArgument(pipeline != null && !pipeline.isEmpty(),
                        "Missing StationDuplicityStage class. At least one appropriate class must be in the pipeline.");
    }

    @Override
    public Station execute(Station station) {
        ArgumentAssertion.mustNotBeNull(station, "Station");
        Station result = station;
        // Each stage inspects the original input station. The loop stops at the first resolvable
        // context, so later stages are never inspected or resolved.
        for (StationDuplicityStage stage : pipeline) {
            StationDuplicityContext context = stage.inspect(station);
            if (context.isResolvable()) {
                result = stage.resolve(context);
                break;
            }
        }
        return result;
    }

}
