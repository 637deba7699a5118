package com.avast.bc.policy.settings.impl.query;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.PolicyQueryWithCache;
import com.avast.bc.policy.settings.core.model.web.PolicyBoolean;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyList;
import com.avast.bc.policy.settings.core.model.web.PolicyNumber;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyString;
import com.avast.bc.policy.settings.core.model.web.PolicyValue;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.policy.settings.metadata.mapping.SettingPathToOidMapping;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Reads single simple values of a profile setting through the cached policy query, mapping
 * CommonSettingPaths to OIDs per platform. Missing values fall back to null, false or zero
 * depending on the method.
 */
@Named
public class SettingValueQuery {

    private final PolicyQueryWithCache policyQueryWithCache;
    private final SettingsMetadata metadata;


    @Inject
    public SettingValueQuery(PolicyQueryWithCache policyQueryWithCache,
                             SettingsMetadata metadata) {
        this.policyQueryWithCache = policyQueryWithCache;
        this.metadata = metadata;
    }


    /**
     * The method queries values for given list of properties (settings).
     *
     * @param settingId  the setting defining target profile for which query is executed
     * @param properties the list of properties to query
     * @return map containing key&#45;value pairs from queried values; empty map if nothing was found; keys not specified as params are absent
     */
    Map<CommonSettingPaths, Boolean> queryBooleanValues(ByteString settingId, List<CommonSettingPaths> properties, StationPlatform platform) {
        //create list of queries
        List<PolicyItem> items = queryActualValues(settingId, properties, platform, PolicyBoolean.class);

        //process items
        if (items != null && !items.isEmpty()) {
            // Keys come from mapping each returned OID back to a path, not from the requested
            // list, so a requested AUTO_UPDATE_VPS_WIN appears under GENERAL_VPS_UPDATE. Two items
            // resolving to the same constant make toMap throw IllegalStateException.
            return items.stream()
                        .map(policyItem -> {
                            SettingPathToOidMapping mapping = metadata.map(policyItem.getValue().getOid(), platform);
                            if (mapping != null) {
                                // Null when the mapped path is none of the enum's paths.
                                CommonSettingPaths path = CommonSettingPaths.byPolicyValuePath(mapping.getPath());
                                PolicyValue value = policyItem.getValue();
                                if (!(value instanceof PolicyBoolean)) {
                                    // A non-boolean value counts as false instead of failing.
                                    return new SettingBooleanValue(path, false);
                                }
                                PolicyBoolean boolValue = (PolicyBoolean) value;
                                return new SettingBooleanValue(path, boolValue.getValue());
                            }

                            // An OID the metadata cannot map back for this platform aborts the
                            // whole call.
                            throw new RuntimeException("Unable to map OID [" + policyItem.getValue().getOid() + "] to setting path!");
                        })
                        .collect(Collectors.toMap(SettingBooleanValue::getProperty, SettingBooleanValue::getValue));
        }

        // Also reached when queryActualValues returns null for a missing argument or an empty
        // result.
        return new HashMap<>();
    }

    /**
     * The method queries boolean property (setting) value for given setting ruid, station platform and setting path.
     *
     * @param settingId ruid of target profile setting
     * @param property  the name of target property which is to be queried
     * @return boolean value of parameter queried using abstract common query is returned; never <code>null</code>
     */
    boolean queryBooleanValue(ByteString settingId, CommonSettingPaths property, StationPlatform platform) {
        // Null arguments, an unmapped path and a missing value all read as false,
        // indistinguishable from a stored false.
        PolicyItem item = queryActualValue(settingId, property, platform, PolicyBoolean.class);
        if (item == null) {
            return false;
        }

        PolicyValue value = item.getValue();
        if (!(value instanceof PolicyBoolean)) {
            return false;
        }

        PolicyBoolean boolValue = (PolicyBoolean) value;
        return boolValue.getValue();
    }

    /**
     * The method queries string property (setting) value for given setting ruid, station platform and setting path.
     *
     * @param settingId ruid of target profile setting
     * @param property  the name of target property which is to be queried
     * @return string value of parameter queried using abstract common query is returned; If there is no answer for query, null is returned
     */
    String queryStringValue(ByteString settingId, CommonSettingPaths property, StationPlatform platform) {
        PolicyItem item = queryActualValue(settingId, property, platform, PolicyString.class);
        if (item == null) {
            return null;
        }

        PolicyValue value = item.getValue();
        if (!(value instanceof PolicyString)) {
            return null;
        }

        PolicyString stringValue = (PolicyString) value;
        return stringValue.getValue();
    }

    /**
     * The method queries number property (setting) value for given setting ruid, station platform and setting path.
     *
     * @param settingId ruid of target profile setting
     * @param property  the name of target property which is to be queried
     * @return number value of parameter queried using abstract common query is returned; zero if not found
     */
    Long queryNumberValue(ByteString settingId, CommonSettingPaths property, StationPlatform platform) {
        // Likewise, zero here cannot be told apart from a stored zero.
        PolicyItem item = queryActualValue(settingId, property, platform, PolicyNumber.class);

        if (item == null) {
            return 0L;
        }

        PolicyValue value = item.getValue();
        if (!(value instanceof PolicyNumber)) {
            return 0L;
        }

        PolicyNumber numberValue = (PolicyNumber) value;
        return numberValue.getValue();
    }

    /**
     * The method queries list property (setting) value for given setting ruid, station platform and setting path.
     *
     * @param settingId ruid of target profile setting
     * @param property  the name of target property which is to be queried
     * @return list value of parameter queried using abstract common query is returned; null is returned if not found
     */
    String queryListValue(ByteString settingId, CommonSettingPaths property, StationPlatform platform) {
        // The list value is returned as PolicyList holds it, a String.
        PolicyItem item = queryActualValue(settingId, property, platform, PolicyList.class);

        if (item == null) {
            return null;
        }

        PolicyValue value = item.getValue();
        if (!(value instanceof PolicyList)) {
            return null;
        }

        PolicyList listValue = (PolicyList) value;
        return listValue.getValue();
    }

    /**
     * Query value of setting identified by path. Returns null if any argument is missing or nothing was found.
     * This should be used only on simple values like boolean and number, not tables etc.
     *
     * @param settingId setting ID
     * @param property  property to query
     * @param platform  platform
     * @return PolicyItem containing the value
     */
    PolicyItem queryActualValue(ByteString settingId, CommonSettingPaths property, StationPlatform platform, Class<? extends PolicyValue> type) {
        // Returns null rather than throwing, so the typed query methods turn every failure into
        // their default.
        if (settingId == null || property == null || platform == null || type == null) {
            return null;
        }

        PolicyQuery query = createQuery(property.getPath(), platform, type);
        if (query == null) {
            return null;
        }

        // Only one query is sent, and only the first returned item is used.
        List<PolicyItem> values = policyQueryWithCache.getActualValues(settingId, Collections.singletonList(query));

        if (values.isEmpty()) {
            return null;
        }

        return values.get(0);
    }

    /**
     * Query values of settings identified by path. Returns null if any argument is missing or nothing was found.
     * This should be used only on simple values like boolean and number, not tables etc.
     *
     * @param settingId  setting ID
     * @param properties list of properties to query
     * @param platform   platform
     * @return list of PolicyItems containing the value
     */
    List<PolicyItem> queryActualValues(ByteString settingId, List<CommonSettingPaths> properties, StationPlatform platform, Class<? extends PolicyValue> type) {
        // An empty property list counts as a missing argument.
        if (settingId == null || properties == null || properties.isEmpty() || platform == null || type == null) {
            return null;
        }

        // Properties that fail to map are dropped without notice, so fewer items than properties
        // can come back.
        List<PolicyQuery> queries = properties.stream()
                                              .map(property -> createQuery(property.getPath(), platform, type))
                                              .filter(Objects::nonNull)
                                              .collect(Collectors.toList());

        // If every property was dropped, the query list is empty but is still sent.
        List<PolicyItem> values = policyQueryWithCache.getActualValues(settingId, queries);

        // An empty result becomes null, never an empty list.
        if (values.isEmpty()) {
            return null;
        }

        return values;
    }

    /**
     * Create query for selected platform. Return NULL if path or platform cannot be mapped
     * or the type of target value is not expected
     */
    private PolicyQuery createQuery(PolicyValuePath path, StationPlatform platform, Class<? extends PolicyValue> type) {
        SettingPathToOidMapping mapping = metadata.map(path, platform);
        if (mapping == null) {
            return null;
        }

        Class<? extends PolicyValue> mappingType = mapping.getManagingClass();
        String oid = mapping.getOid();
        BCLicenseFeature feature = mapping.getFeature();

        // The mapping's class must equal the requested type exactly; a subclass does not match. An
        // empty OID or a missing feature also leaves the path unqueryable.
        if (oid == null || oid.isEmpty() || feature == null || mappingType == null || !mappingType.equals(type)) {
            return null;
        }

        // One OID per query, restricted to the mapping's feature and the requested platform.
        return PolicyQuery.newInstance().withPlatform(platform).withFeature(feature).addOid(oid).build();
    }

    /**
     * Pairs a common setting path with its boolean value.
     */
    private static class SettingBooleanValue {
        private CommonSettingPaths property;
        private Boolean value;

        public SettingBooleanValue(CommonSettingPaths property, Boolean value) {
            this.property = property;
            this.value = value;
        }

        public CommonSettingPaths getProperty() {
            return property;
        }

        public void setProperty(CommonSettingPaths property) {
            this.property = property;
        }

        public Boolean getValue() {
            return value;
        }

        public void setValue(Boolean value) {
            this.value = value;
        }
    }
}
