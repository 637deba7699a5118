/*
 * Converts patch approval filters between two shapes. One is a JSON array of flat approval items,
 * each with one vendor, at most one product family and a severity list. The other is an array of
 * filters, each with one vendor, many families and one shared severity array. filtersToJson
 * expands each filter into one item per family. jsonToFilters groups items by vendor, then by
 * equal severity list, and folds each group back into one filter. Collectors.groupingBy builds
 * hash maps, so the output order of filters follows map iteration and not the input order.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.avmdependency.policy.patch.model.PatchSettingApprovalItem;
import com.avast.bc.avmdependency.policy.patch.model.PatchSettingApprovalSeverity;
import com.avast.bc.patch.model.settings.PatchPolicySettingApprovalsPatchFilter;
import com.avast.bc.patch.model.settings.PatchPolicySettingApprovalsPatchFilterSeverity;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PatchApprovalFilterConverter {

    /**
     * Items with no vendor are dropped. Example: items (vendor 1, family 10, [A]), (1, 11, [A])
     * and (1, 12, [B]) give two filters for vendor 1: families [10, 11] with A, and family [12]
     * with B. Severity lists are compared with List.equals, so [A, B] and [B, A] end up as
     * separate filters.
     */
    static PatchPolicySettingApprovalsPatchFilter[] jsonToFilters(JsonNode jsonNode) {

        /*
        json to list of approval items
         */
        List<PatchSettingApprovalItem> converted =
                (new ObjectMapper()).convertValue(jsonNode, new TypeReference<List<PatchSettingApprovalItem>>() {
                });

        Map<Integer, List<PatchSettingApprovalItem>> vendorMap =
                converted.stream()
                        .filter(item -> item.getVendor() != null)
                        .collect(Collectors.groupingBy(PatchSettingApprovalItem::getVendor));

        return vendorMap.entrySet().stream()
                        .map(entry -> vendorWithFamiliesRespectingMultipleSeverities(entry.getKey(), entry.getValue()))
                        .flatMap(Collection::stream)
                        .toArray(PatchPolicySettingApprovalsPatchFilter[]::new);
    }

    /**
     * Null entries in the array add nothing, because expandProducts returns an empty list for
     * them.
     */
    static JsonNode filtersToJson(PatchPolicySettingApprovalsPatchFilter[] filters) {

        List<PatchSettingApprovalItem> converted =
                Stream.of(filters)
                        .map(PatchApprovalFilterConverter::expandProducts)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toList());

        return (new ObjectMapper()).convertValue(converted, JsonNode.class);
    }

    /**
     * A filter with no product families becomes a single item whose family is null. Otherwise it
     * becomes one item per family. Example: vendor 3, families [5, 6] and severities [S] give two
     * items, (3, 5, [S]) and (3, 6, [S]).
     */
    private static List<PatchSettingApprovalItem> expandProducts(PatchPolicySettingApprovalsPatchFilter patchFilter) {
        if (patchFilter == null) {
            return Collections.emptyList();
        }

        // The severities are converted once, and that one list is given to every item built from
        // this filter.
        List<PatchSettingApprovalSeverity> approvalSeverities =
                patchSettingApprovalSeverities(patchFilter.getSeverities());

        return patchFilter.getProductFamilies() == null ?
                Collections.singletonList(
                        PatchSettingApprovalItem.builder()
                                .withVendor(patchFilter.getVendor())
                                .withProductFamily(null)
                                .withSeverities(approvalSeverities)
                                .build()) :
                Stream.of(patchFilter.getProductFamilies())
                        .map(family ->
                                PatchSettingApprovalItem.builder()
                                        .withVendor(patchFilter.getVendor())
                                        .withProductFamily(family)
                                        .withSeverities(approvalSeverities)
                                        .build()
                        )
                        .collect(Collectors.toList());
    }

    /**
     * Items with null severities are grouped under an empty list, so they fold together with items
     * whose severity list is empty. Groups that yield a null filter are dropped.
     */
    private static List<PatchPolicySettingApprovalsPatchFilter> vendorWithFamiliesRespectingMultipleSeverities(
            Integer vendor,
            List<PatchSettingApprovalItem> items) {

        /*
        preserve families with same severities
         */
        Map<List<PatchSettingApprovalSeverity>, List<PatchSettingApprovalItem>> groupedBySeverity =
                items.stream()
                        .collect(Collectors.groupingBy(item -> item.getSeverities() == null ?
                                Collections.<PatchSettingApprovalSeverity>emptyList() :
                                item.getSeverities()));

        return groupedBySeverity.entrySet().stream()
                        .map(groupedEntry -> filterWithFamiliesAndPriorities(vendor, groupedEntry.getValue()))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
    }

    /**
     * A null vendor yields no filter. The group list is never empty, because groupingBy creates a
     * group only for an item it has seen.
     */
    private static PatchPolicySettingApprovalsPatchFilter filterWithFamiliesAndPriorities(
            Integer vendor,
            List<PatchSettingApprovalItem> familiesWithSameSeverity) {

        if (vendor == null) {
            return null;
        }

        // get priorities out from first item
        PatchSettingApprovalItem first = familiesWithSameSeverity.get(0);
        // Every item in the group has an equal severity list, or a null or empty one, so the first
        // item stands for the whole group.
        PatchPolicySettingApprovalsPatchFilterSeverity[] severities =
                patchPolicySettingApprovalsPatchFilterSeverities(first.getSeverities());

        return new PatchPolicySettingApprovalsPatchFilter(vendor,
                families(familiesWithSameSeverity),
                severities);
    }

    /**
     * Null families, which come from vendor-wide items, are removed. If none remain, null is
     * returned instead of an empty array. Example: group families null and 7 give [7], while null
     * and null give null.
     */
    private static Integer[] families(List<PatchSettingApprovalItem> familiesWithSameSeverity) {
        if (familiesWithSameSeverity == null || familiesWithSameSeverity.isEmpty()) {
            return null;
        }
        List<Integer> families =
                familiesWithSameSeverity.stream()
                        .map(PatchSettingApprovalItem::getProductFamily)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

        if (families.isEmpty()) {
            return null;
        }

        Integer[] result = new Integer[families.size()];
        families.toArray(result);

        return result;
    }


    /**
     * Returns null, not an empty array, for a null or empty input and also when every element
     * converts to null.
     */
    private static PatchPolicySettingApprovalsPatchFilterSeverity[] patchPolicySettingApprovalsPatchFilterSeverities(
            List<PatchSettingApprovalSeverity> filterSeverities) {
        if (filterSeverities == null || filterSeverities.isEmpty()) {
            return null;
        }

        List<PatchPolicySettingApprovalsPatchFilterSeverity> temp =
                filterSeverities
                        .stream()
                        .map(PatchSettingApprovalSeverity::toPatchPolicySettingApprovalsPatchFilterSeverity)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());

        if (temp.isEmpty()) {
            return null;
        }

        PatchPolicySettingApprovalsPatchFilterSeverity[] severityList =
                new PatchPolicySettingApprovalsPatchFilterSeverity[temp.size()];
        temp.toArray(severityList);

        return severityList;
    }

    /**
     * A null array gives a null list, not an empty one. Elements whose conversion returns null are
     * dropped.
     */
    private static List<PatchSettingApprovalSeverity> patchSettingApprovalSeverities(
            PatchPolicySettingApprovalsPatchFilterSeverity[] filterSeverities) {
        if (filterSeverities == null) {
            return null;
        }

        return Stream.of(filterSeverities)
                        .map(PatchSettingApprovalSeverity::fromPatchPolicySettingApprovalsPatchFilterSeverity)
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
    }
}
