/*
 * Extracts typed settings back out of a list of compiled policy change objects. Every public
 * method goes through disassembleValue, which picks the first change whose OID, converted to text,
 * equals the requested one. It pairs that change with the same OID's entry in the default nest and
 * lets PolicyCompiler.disassemblePolicyObject turn the pair into a PolicyValue. The result is
 * accepted only if it is the expected PolicyValue subtype, so a missing change, a null result or a
 * value of another type all give an empty Optional. List values are turned back into an enum
 * constant by searching the caller's constant-to-OID map for the selected OID.
 */
package com.avast.bc.policy.settings.core.impl.service;

import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.PolicyOid;
import com.avast.bc.policy.settings.core.model.web.PolicyBlobJson;
import com.avast.bc.policy.settings.core.model.web.PolicyBoolean;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.core.model.web.PolicyNumber;
import com.avast.bc.policy.settings.core.model.web.PolicyString;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.proto.Policy;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Optional;

final public class PolicyChangesDisassemblers {

    /**
     * Empty means the OID has no change in the list or it does not decode to a PolicyBoolean; the
     * string, number and JSON blob variants below follow the same convention.
     */
    public static Optional<Boolean> disassembleBoolean(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault,
                                                       List<Policy.PolicyBaseObject> changes, String oid) {
        PolicyValue itemValue = disassembleValue(featurePolicy, nestDefault, changes, oid);
        if (itemValue == null) {
            return Optional.empty();
        }
        if (!(itemValue instanceof PolicyBoolean)) {
            return Optional.empty();
        }
        PolicyBoolean boolValue = (PolicyBoolean) itemValue;
        return Optional.of(boolValue.getValue());
    }

    public static Optional<String> disassembleString(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault,
                                                     List<Policy.PolicyBaseObject> changes, String oid) {
        PolicyValue itemValue = disassembleValue(featurePolicy, nestDefault, changes, oid);
        if (itemValue == null) {
            return Optional.empty();
        }
        if (!(itemValue instanceof PolicyString)) {
            return Optional.empty();
        }
        PolicyString stringValue = (PolicyString) itemValue;
        return Optional.of(stringValue.getValue());
    }

    public static Optional<Long> disassembleNumber(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault,
                                                   List<Policy.PolicyBaseObject> changes, String oid) {
        PolicyValue itemValue = disassembleValue(featurePolicy, nestDefault, changes, oid);
        if (itemValue == null) {
            return Optional.empty();
        }
        if (!(itemValue instanceof PolicyNumber)) {
            return Optional.empty();
        }
        PolicyNumber numberValue = (PolicyNumber) itemValue;
        return Optional.of(numberValue.getValue());
    }

    /**
     * The PolicyList value holds the selected item's OID as text; it is converted to binary and
     * matched against the map's values, and the key of the first matching entry is returned. The
     * result is empty if no constant maps to that OID; if several constants do, the one returned
     * depends on the map's iteration order.
     */
    public static <E extends Enum<E>> Optional<E> disassembleList(FeaturePolicy featurePolicy,
                                                                  Policy.PolicyNest nestDefault, List<Policy.PolicyBaseObject> changes, String oid,
                                                                  Map<E, ByteString> typeToOidMap) {
        PolicyValue itemValue = disassembleValue(featurePolicy, nestDefault, changes, oid);
        if (itemValue == null) {
            return Optional.empty();
        }
        if (!(itemValue instanceof PolicyList)) {
            return Optional.empty();
        }
        PolicyList listValue = (PolicyList) itemValue;
        String valueOid = listValue.getValue();
        ByteString binaryValueOid = PolicyOid.binary(valueOid);
        return typeToOidMap.entrySet().stream().filter(entry -> entry.getValue().equals(binaryValueOid))
                .map(Map.Entry::getKey).findFirst();
    }

    public static Optional<JsonNode> disassembleBlobJson(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault,
                                                         List<Policy.PolicyBaseObject> changes, String oid) {
        PolicyValue itemValue = disassembleValue(featurePolicy, nestDefault, changes, oid);
        if (itemValue == null) {
            return Optional.empty();
        }
        if (!(itemValue instanceof PolicyBlobJson)) {
            return Optional.empty();
        }
        PolicyBlobJson blobJsonValue = (PolicyBlobJson) itemValue;
        return Optional.of(blobJsonValue.getValue());
    }

    /**
     * Returns null when changes holds no object for oid, so the default nest is only consulted for
     * OIDs that actually changed. A missing default is passed on as null rather than failing.
     */
    private static PolicyValue disassembleValue(FeaturePolicy featurePolicy, Policy.PolicyNest nestDefault,
                                                List<Policy.PolicyBaseObject> changes, String oid) {
        Optional<Policy.PolicyBaseObject> maybePolicyChange = findPolicyObject(changes, oid);
        if (!maybePolicyChange.isPresent()) {
            return null;
        }
        Optional<Policy.PolicyBaseObject> itemDefault = PolicyCompiler.findPolicyObject(nestDefault, oid);
        return PolicyCompiler.disassemblePolicyObject(featurePolicy, maybePolicyChange.get(),
                itemDefault.orElse(null));
    }

    /**
     * Linear scan that converts each change's binary OID to text for the comparison; with
     * duplicate OIDs only the first occurrence in list order is used.
     */
    private static Optional<Policy.PolicyBaseObject> findPolicyObject(List<Policy.PolicyBaseObject> changes, String oid) {
        return changes.stream().filter(ch -> PolicyOid.text(ch.getOid()).equals(oid)).findFirst();
    }

}
