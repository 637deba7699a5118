/*
 * Ranks vendors by the number of distinct patches deployed for their products, built from patch
 * status change events. Every Deployed patch is stored as a PatchedVendor, identified by vendor id
 * and patch GUID, in a hash set, so repeats of one patch across devices or events count once. The
 * set is grouped by Vendor keys that compare only ids, and each group is counted.
 * ObjectCounter.sortDescAndLimit then keeps at most TOP_N vendors, and each becomes one
 * PatchTableRow.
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
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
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
public class TopPatchedVendorsAbacus extends AbstractReportAbacus<PatchTable> {

    /**
     * Vendor row limit; declared long and passed straight to sortDescAndLimit.
     */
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
    public PatchTable count(List<CompanyEventWithMetadata> events, TimeFrameInterval timeFrameInterval, ZoneOffset zoneOffset, FirstDayOfWeek firstDayOfWeek) {
        // Holds one entry per vendor id and patch GUID pair, whatever the number of devices or
        // events that report it.
        Set<TopPatchedVendorsAbacus.PatchedVendor> patchedVendors = Sets.newHashSet();

        // Patches in any status other than Deployed are dropped before reaching the set.
        streamOfEvents(events, PatchStatusesChangedCompanyEvent.class)
                .forEach(event -> event.getEvent().getPatches().stream()
                        .filter(patch -> patch.getStatus() == ComputedStatus.Deployed)
                        .forEach(patch -> {
                            TopPatchedVendorsAbacus.PatchedVendor patched = new TopPatchedVendorsAbacus.PatchedVendor(patch.getVendorId().toString(), patch.getVendorName(), patch.getPatchGuid());
                            patchedVendors.add(patched);
                        }));

        // For example, vendor V with patch P1 deployed on five devices and P2 on two holds two set
        // entries, so V maps to 2. Names play no part in grouping, so each key keeps the name of
        // one of its members.
        Map<TopPatchedVendorsAbacus.Vendor, Long> aggregated = patchedVendors.stream()
                .collect(Collectors.groupingBy(patchedVendor -> new TopPatchedVendorsAbacus.Vendor(patchedVendor.getId(), patchedVendor.getName()), Collectors.counting()));

        Map<TopPatchedVendorsAbacus.Vendor, Long> sorted = ObjectCounter.sortDescAndLimit(aggregated, TOP_N);

        List<PatchTableRow> rows = Lists.newLinkedList();
        // Rows take the key order of the limited map, while each count is looked up again in the
        // full aggregated map.
        for (TopPatchedVendorsAbacus.Vendor vendor : sorted.keySet()) {
            Long count = aggregated.get(vendor);
            rows.add(new PatchTableRow(vendor.getId(), vendor.getName(), count));
        }

        return new PatchTable("TopPatchedVendors", rows);
    }

    /**
     * A set element for one deployed patch from one vendor; the patch GUID is what keeps different
     * patches of the same vendor apart.
     */
    static class PatchedVendor extends TopPatchedVendorsAbacus.Vendor {

        private final UUID patchGuid;

        @JsonCreator
        PatchedVendor(@JsonProperty("id") String id, @JsonProperty("name") String name, @JsonProperty("patchGuid") UUID patchGuid) {
            super(id, name);
            this.patchGuid = patchGuid;
        }

        @Override
        public int hashCode() {
            // This mixes the parent's id hash with id and patchGuid, so objects that equals treats
            // as equal also hash equally.
            return 31 * super.hashCode() + Objects.hash(getId(), patchGuid);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Requiring the exact same class keeps a PatchedVendor from ever matching a plain
            // Vendor with the same id.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            if (!super.equals(obj)) {
                return false;
            }
            TopPatchedVendorsAbacus.PatchedVendor other = (TopPatchedVendorsAbacus.PatchedVendor) obj;
            return Objects.equals(getId(), other.getId()) && Objects.equals(patchGuid, other.patchGuid);
        }
    }

    /**
     * Grouping key for the vendor table; equality and hash use the id alone, so entries differing
     * only in name merge.
     */
    static class Vendor {
        private final String id;
        private final String name;

        /**
         * Jackson maps the id and name properties onto this constructor.
         */
        @JsonCreator
        Vendor(@JsonProperty("id") String id, @JsonProperty("name") String name) {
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
            TopPatchedVendorsAbacus.Vendor other = (TopPatchedVendorsAbacus.Vendor) obj;
            return Objects.equals(id, other.id);
        }
    }
}
