/*
 * Translates policy settings between the web API resource types and the back-end policy value
 * types, and builds metadata resources that describe a policy path. Both directions share one map
 * keyed by runtime class. Resource classes pick the converter for toPolicyValue, and value classes
 * pick the one for convertVolatile and convertStateLess. A class with no entry ends in
 * IllegalStateException. Default items use a separate converter that is not in the map, two
 * firewall packet-rule blob paths get expanded table or list metadata, and device id conversions
 * go to DeviceIdConverter or the inherited id helpers.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.BasicConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdConverter;
import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.BooleanPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DefaultPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.DevicesResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.FailedDevice;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ListItemMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ListMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ListPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.NumberPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ObjectMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemTableMetadataResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.SelectionPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.StringPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.TablePolicyItemResource;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.ListPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.bc.policy.value.SelectionPolicyValue;
import com.avast.bc.policy.value.SimplePolicyValue;
import com.avast.bc.policy.value.TablePolicyValue;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Injectable as a named bean. Its only dependency from the container is the device id converter;
 * every item converter is created in the constructor.
 */
@Named
public final class PolicyConverter extends BasicConverter {

    /**
     * Keyed by exact runtime class, so a subclass of a registered type finds no entry. Resource
     * keys and value keys live in this one map. Converters are stored as raw types, so their
     * generic element types are not checked here.
     */
    private final Map<Class<?>, PolicyItemConverter<PolicyItemResource, PolicyValue>> converters;

    private final DeviceIdConverter deviceIdConverter;

    /**
     * Kept outside the map because DefaultPolicyItemResource has no entry there; only
     * toDefaultValue uses it.
     */
    private final DefaultPolicyItemConverter defaultSettingConverter;

    @Inject
    public PolicyConverter(DeviceIdConverter deviceIdConverter) {
        this.deviceIdConverter = deviceIdConverter;
        this.converters = new HashMap<>();

        // One scalar converter instance serves Boolean, Number and String resources and also
        // SimplePolicyValue.
        PolicyItemConverter simpleSettingConverter = new ScalarPolicyItemConverter();
        PolicyItemConverter tableSettingConverter = new TablePolicyItemConverter();
        PolicyItemConverter selectionSettingConverter = new SelectionPolicyItemConverter();
        // The list converter is the only item converter that is handed this PolicyConverter
        // instance.
        PolicyItemConverter listSettingConverter = new ListPolicyConverter(this);
        PolicyItemConverter blobSettingsConverter = new BlobPolicyConverter();
        // There are two table converters: this one handles incoming TablePolicyItemResource, while
        // tableSettingConverter handles outgoing TablePolicyValue.
        PolicyItemConverter tableConverter = new TablePolicyConverter();

        defaultSettingConverter = new DefaultPolicyItemConverter();

        converters.put(BooleanPolicyItemResource.class, simpleSettingConverter);
        converters.put(NumberPolicyItemResource.class, simpleSettingConverter);
        converters.put(StringPolicyItemResource.class, simpleSettingConverter);
        // Incoming tables go through TablePolicyConverter, which sends the global packet-rules
        // path to its own converter.
        converters.put(TablePolicyItemResource.class, tableConverter);
        converters.put(SelectionPolicyItemResource.class, selectionSettingConverter);
        converters.put(ListPolicyItemResource.class, listSettingConverter);

        // Outgoing tables use the generic table converter directly.
        converters.put(TablePolicyValue.class, tableSettingConverter);
        converters.put(SimplePolicyValue.class, simpleSettingConverter);
        converters.put(SelectionPolicyValue.class, selectionSettingConverter);
        converters.put(ListPolicyValue.class, listSettingConverter);
        // Blob values have a converter only in the value-to-resource direction; no resource class
        // is mapped to it.
        converters.put(BlobPolicyValue.class, blobSettingsConverter);
    }

    /**
     * Finds the converter by the resource's concrete class. For example, a
     * StringPolicyItemResource gets the scalar converter, which builds a SimplePolicyValue. An
     * unregistered class, DefaultPolicyItemResource among them, throws IllegalStateException.
     */
    public PolicyValue toPolicyValue(CompanyOrigin origin, Brand brand, PolicyItemResource resource) {
        PolicyItemConverter<PolicyItemResource, PolicyValue> converter = converters.get(resource.getClass());
        if (converter == null) {
            throw new IllegalStateException("No converter ready to convert resource: " + resource);
        }
        PolicyValue setting = converter.convert(origin, brand, resource);
        return setting;
    }

    /**
     * Converts each resource, in iteration order, into a new list. The first unregistered resource
     * aborts the whole call with the exception from toPolicyValue.
     */
    public Collection<PolicyValue> toPolicyValues(CompanyOrigin origin, Brand brand, Collection<PolicyItemResource> resources) {
        return resources.stream()
                .map(p -> this.toPolicyValue(origin, brand, p))
                .collect(Collectors.toList());
    }

    /**
     * Bypasses the class map and always uses the default-item converter.
     */
    public PolicyValue toDefaultValue(CompanyOrigin origin, Brand brand, DefaultPolicyItemResource resource) {
        PolicyValue setting = defaultSettingConverter.convert(origin, brand, resource);
        return setting;
    }

    /**
     * Converts given {@link PolicyValue} instance into volatile policy values. For more information, see
     * {@link PolicyItemResource}.
     *
     * @param setting instance of policy value to be converted.
     * @return volatile policy item resource.
     */
    public PolicyItemResource convertVolatile(PolicyValue setting) {
        // Looks up by value class. For example, a TablePolicyValue goes to
        // TablePolicyItemConverter and a BlobPolicyValue goes to BlobPolicyConverter.
        PolicyItemConverter<PolicyItemResource, PolicyValue> converter = converters.get(setting.getClass());
        if (converter == null) {
            throw new IllegalStateException("No converter ready to convert setting: " + setting);
        }

        return converter.convertVolatile(setting);
    }

    /**
     * Uses the same lookup as convertVolatile but asks the converter for a resource without the
     * value state.
     */
    public PolicyItemResource convertStateLess(PolicyValue setting) {
        PolicyItemConverter<PolicyItemResource, PolicyValue> converter = converters.get(setting.getClass());
        if (converter == null) {
            throw new IllegalStateException("No converter ready to convert setting: " + setting);
        }

        return converter.convertStateLess(setting);
    }

    /**
     * Most paths yield a flat PolicyItemMetadataResource carrying the type name. Only BLOB values
     * at the two firewall packet-rule paths get structured metadata instead. A BLOB at any other
     * path falls through to the flat form.
     */
    public PolicyItemMetadataResource toMetadataResource(PolicyValueMetadata mapping) {
        String name = mapping.getPath().toCompactForm();
        PolicyValueMetadata.Type type = mapping.getType();
        String os = mapping.getPlatform().toString();
        String description = mapping.description();
        boolean obsolete = mapping.isObsolete();

        if (type == PolicyValueMetadata.Type.BLOB) {
            // Global packet rules are described as a TABLE whose columns come from
            // GLOBAL_PACKET_RULES_COLUMNS.
            if (name.equals("avast.active_protection.firewall.firewall_policies.packet_rules.global_rules")) {
                return getPacketRulesMetadata(mapping.getOid(), obsolete, name, os, description,
                        FirewallPacketRulesMetadata.GLOBAL_PACKET_RULES_COLUMNS);
            } else if (name.equals("avast.active_protection.firewall.firewall_policies.packet_rules.application_rules")) {
                // Application packet rules are described as a LIST of objects.
                return getApplicationPacketRulesMetadata(mapping.getOid(), obsolete, name, os, description);
            }
        }

        return new PolicyItemMetadataResource(name, type.getName(), os, description, mapping.getOid(), obsolete);
    }

    /**
     * Reports type TABLE whatever the stored type is. Each column keeps its allowed values, and
     * its type string comes from the enum constant name rather than from getName.
     */
    private PolicyItemMetadataResource getPacketRulesMetadata(
            String oid,
            boolean obsolete,
            String name,
            String os,
            String description,
            List<FirewallPacketRulesMetadata.PacketRuleColumn> columns) {

        PolicyValueMetadata.Type type = PolicyValueMetadata.Type.TABLE;

        List<PolicyItemTableMetadataResource.Column> columnList = columns.stream()
                .map(c -> new PolicyItemTableMetadataResource.Column(c.getTableColumn().getName(), c.getTableColumn().getType().name(), c.getAllowedValues()))
                .collect(Collectors.toList());

        return new PolicyItemTableMetadataResource(name, type.getName(), os, description, oid, obsolete, columnList);
    }

    /**
     * Describes the value as a LIST whose items are OBJECT entries with the application rule
     * properties.
     */
    private PolicyItemMetadataResource getApplicationPacketRulesMetadata(String oid, boolean obsolete, String name, String os, String description) {
        PolicyValueMetadata.Type type = PolicyValueMetadata.Type.LIST;
        ListItemMetadataResource itemMetadata = new ObjectMetadataResource(
                PolicyValueMetadata.Type.OBJECT.getName(),
                "Firewall application rule.",
                applicationRuleProperties()
        );

        return new ListMetadataResource(name, type.getName(), os, description, oid, obsolete, itemMetadata);
    }

    /**
     * Keeps the non-table properties in their defined order and then appends the single table
     * property last. The result therefore has one entry more than there are non-table properties.
     */
    private List<ObjectMetadataResource.Property> applicationRuleProperties() {
        List<ObjectMetadataResource.Property> nonTableProperties = FirewallApplicationRuleMetadata.PROPERTIES.stream()
                .filter(p -> p.getType() != PolicyValueMetadata.Type.TABLE)
                .map(property -> new ObjectMetadataResource.Property(property.getName(), property.getType().getName(), property.getAllowedValues()))
                .collect(Collectors.toList());

        ObjectMetadataResource.Property customPacketRuleAppProperty = customAppPacketRulesMetadata();

        // Copied into an ArrayList because Collectors.toList does not guarantee a mutable list.
        List<ObjectMetadataResource.Property> properties = new ArrayList<>(nonTableProperties);
        properties.add(customPacketRuleAppProperty);

        return properties;
    }

    /**
     * Joins the first TABLE-typed property in FirewallApplicationRuleMetadata.PROPERTIES with the
     * application packet-rule columns. Any further TABLE properties are ignored.
     */
    private ObjectMetadataResource.Property customAppPacketRulesMetadata() {
        List<PolicyItemTableMetadataResource.Column> columnList = FirewallPacketRulesMetadata.APPLICATION_PACKET_RULES_COLUMNS.stream()
                .map(c -> new PolicyItemTableMetadataResource.Column(c.getTableColumn().getName(), c.getTableColumn().getType().name(), c.getAllowedValues()))
                .collect(Collectors.toList());

        // Without any TABLE property this metadata cannot be built, and a BusinessConsoleException
        // is thrown.
        FirewallApplicationRuleMetadata.Property customPacketRuleProperty = FirewallApplicationRuleMetadata.PROPERTIES.stream()
                .filter(p -> p.getType() == PolicyValueMetadata.Type.TABLE)
                .findFirst()
                .orElseThrow(() -> new BusinessConsoleException("Property with custom packet rules missing in metadata definition"));

        return new ObjectMetadataResource.TableProperty(
                customPacketRuleProperty.getName(),
                customPacketRuleProperty.getType().getName(),
                customPacketRuleProperty.getAllowedValues(),
                columnList
        );
    }

    /**
     * Delegates to DeviceIdConverter, which returns a map keyed by the binary id.
     */
    public Map<ByteString, String> convertDeviceIds(DevicesResource devices) {
        return deviceIdConverter.convertDeviceIds(devices);
    }

    public List<String> convertDeviceIds(Collection<ByteString> ids, DevicesResource devices) {
        return deviceIdConverter.convertDeviceIds(ids, devices);
    }

    /**
     * Maps each id through the inherited convertToShardAwareWebId and keeps iteration order.
     */
    public Collection<String> convertIds(Collection<ByteString> ids) {
        return ids.stream()
                .map(id -> convertToShardAwareWebId(id))
                .collect(Collectors.toList());
    }

    /**
     * Formats the id according to its type and wraps it with the fixed message "Device was not
     * found."
     */
    public FailedDevice convertFailedDevice(ByteString id, DeviceIdType idType) {
        String idValue;

        switch (idType) {
            // AGENT_ID and DEVICE_ID share the inherited convertToWebId formatting, while the UUID
            // types below use IdUtil.idAsString.
            case AGENT_ID:
            case DEVICE_ID:
                idValue = convertToWebId(id);
                break;

            case AGENT_UUID:
            case DEVICE_UUID:
                idValue = IdUtil.idAsString(id);
                break;

            // Any other DeviceIdType value throws, so a new enum constant needs a case here.
            default:
                throw new IllegalStateException("Unsupported type of id: " + idType);
        }

        return new FailedDevice(idValue, idType, "Device was not found.");
    }

}
