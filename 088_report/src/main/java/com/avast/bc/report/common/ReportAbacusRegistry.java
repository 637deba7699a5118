/*
 * Holds every injected ReportAbacus and answers lookups by ReportGroup. Filtering by group yields
 * the abacuses of that group, and their event types are merged into one set, so callers know which
 * events a group needs.
 */
package com.avast.bc.report.common;

import com.avast.bc.event.CompanyEvent;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Registry for report counters.
 */
@Named
public class ReportAbacusRegistry {

    private final List<ReportAbacus> reportAbacuses = Lists.newArrayList();

    @Inject
    public ReportAbacusRegistry(List<ReportAbacus> reportAbacuses) {
        this.reportAbacuses.addAll(reportAbacuses);
    }

    /**
     * @return all counters
     */
    public List<ReportAbacus> getAll() {
        return Collections.unmodifiableList(reportAbacuses);
    }

    /**
     * Filters in injection order by equality with reportGroup, which must not be null because
     * equals is called on it.
     */
    public List<ReportAbacus> getAbacusesByGroup(ReportGroup reportGroup) {
        return Collections.unmodifiableList(reportAbacuses.stream()
                .filter(reportAbacus -> reportGroup.equals(reportAbacus.group()))
                .collect(Collectors.toList()));
    }

    /**
     * Unions the eventTypes of every abacus in the group; a type used by several abacuses appears
     * only once.
     */
    public Set<Class<? extends CompanyEvent>> getEventTypesByGroup(ReportGroup reportGroup) {
        Set<Class<? extends CompanyEvent>> events = Sets.newHashSet();
        for (ReportAbacus<?> reportAbacus : getAbacusesByGroup(reportGroup)) {
            events.addAll(reportAbacus.eventTypes());
        }

        return Collections.unmodifiableSet(events);
    }
}
