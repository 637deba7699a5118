/*
 * Ranks applications by the number of distinct patches deployed for them, built from patch status
 * change events. Each Deployed patch becomes a PatchedApplication keyed by product family id and
 * patch GUID, so repeats collapse in a hash set. The set is then grouped under Application keys
 * that compare ids only, and the members of each key are counted. ObjectCounter.sortDescAndLimit
 * trims the result to TOP_N, and every kept key becomes one PatchTableRow.
 */
package com.avast.bc.report.patch;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.patch.event.PatchStatusesChangedCompanyEvent;
import com.avast.bc.report.common.AbstractReportAbacus;
import com.avast.bc.report.common.ObjectCounter;
import com.avast.bc.report.common.ReportGroup;
import com.avast.bc.report.patch.model.PatchTable;
import com.avast.bc.report.patch.model.PatchTableRow;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrameInterval;
import com.avast.business.patch.api.ComputedStatus;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Named;

@Named
public class TopPatchedApplicationsAbacus extends AbstractReportAbacus<PatchTable> {

    private final static long TOP_N = 10;

    @Override
    public Set<Class<? extends CompanyEvent>> eventTypes() {
        return Collections.singleton(PatchStatusesChangedCompanyEvent.class);
    }

    @Override
    public ReportGroup group() {
        return ReportGroup.PATCHES;
    }

    @Override
    public PatchTable count(List<CompanyEventWithMetadata> events,
                            TimeFrameInterval timeFrameInterval,
                            ZoneOffset zoneOffset,
                            FirstDayOfWeek firstDayOfWeek) {

        // The set deduplicates by family id and patch GUID, so one patch deployed on several
        // devices, or reported in several events, is stored once.
        final Set<PatchedApplication> patchedApps = Sets.newHashSet();

        // Only patches whose status is Deployed are kept; no other status ever reaches the set.
        streamOfEvents(events, PatchStatusesChangedCompanyEvent.class)
                .forEach(event -> event.getEvent().getPatches().stream()
                        .filter(patch -> patch.getStatus() == ComputedStatus.Deployed)
                        .forEach(patch -> patchedApps.add(new PatchedApplication(patch.getProductFamilyId().toString(), patch.getProductFamilyName(), patch.getPatchGuid()))));

        // For example, family A with patch G1 on three devices and G2 on one leaves the set
        // entries (A,G1) and (A,G2), so A counts 2. Each key takes its name from whichever set
        // element created it.
        Map<Application, Long> aggregated = patchedApps.stream()
                .collect(Collectors.groupingBy(patchedApplication -> new Application(patchedApplication.getId(), patchedApplication.getName()), Collectors.counting()));

        Map<Application, Long> sorted = ObjectCounter.sortDescAndLimit(aggregated, TOP_N);

        List<PatchTableRow> rows = Lists.newLinkedList();

        // Rows follow the key order of the map that sortDescAndLimit returns; each count is read
        // back from the aggregated map by key.
        for (Application app : sorted.keySet()) {
            Long count = aggregated.get(app);
            rows.add(new PatchTableRow(app.getId(), app.getName(), count));
        }

        return new PatchTable("TopPatchedApplications", rows);
    }

    /**
     * Set element for one deployed patch of one application; equality adds the patch GUID to the
     * parent's id check.
     */
    static class PatchedApplication extends Application {
        private final UUID patchGuid;

        PatchedApplication(String id, String name, UUID patchGuid) {
            super(id, name);
            this.patchGuid = patchGuid;
        }

        @Override
        public int hashCode() {
            return 31 * super.hashCode() + Objects.hash(getId(), patchGuid);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The exact-class check means a PatchedApplication never equals a plain Application
            // with the same id, so the two kinds never merge as keys.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            if (!super.equals(obj)) {
                return false;
            }
            PatchedApplication other = (PatchedApplication) obj;
            return Objects.equals(getId(), other.getId()) && Objects.equals(patchGuid, other.patchGuid);
        }
    }

    /**
     * Grouping key for the table; two instances are equal whenever their ids match, whatever their
     * names.
     */
    static class Application {
        private final String id;
        private final String name;

        Application(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int hashCode() {
            return Objects.hash(id);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Application other = (Application) obj;
            return Objects.equals(id, other.id);
        }
    }
}
