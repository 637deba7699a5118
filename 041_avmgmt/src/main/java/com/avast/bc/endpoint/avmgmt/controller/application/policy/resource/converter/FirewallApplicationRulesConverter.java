/*
 * Converts the firewall application-rules setting between a binary policy blob and the list
 * resource used by the controller. When reading, the blob is parsed into a groups model, its
 * business application rules are extracted, and each rule becomes a rule resource. A rule's packet
 * rules are converted by the shared packet-rules converter only when its access is custom. When
 * writing, every rule's properties are validated first. The rules are then rebuilt with their list
 * positions as indices, wrapped in a single group and serialized to protobuf bytes. The volatile
 * and stateless read paths differ only in whether the setting's state is passed along.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.converter;

import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.FirewallApplicationRuleResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.ListPolicyItemResource;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyListValue;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.TablePolicyItemResource;
import com.avast.bc.policy.settings.core.impl.mapper.blob.firewall.ApplicationRulesGroupsMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationCatchAll;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroup;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroups;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplicationSimpleRule;
import com.avast.bc.policy.settings.exception.SettingPopulationException;
import com.avast.bc.policy.value.BlobPolicyValue;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.policy.value.PolicyValuePath;
import com.avast.bc.policy.value.validation.PolicyValueValidationResult;
import com.avast.bc.proto.AvastPolicyAV;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Implements both directions of the policy item contract: the read methods build a
 * ListPolicyItemResource from a BlobPolicyValue, and convert builds a new BlobPolicyValue from a
 * ListPolicyItemResource.
 */
public class FirewallApplicationRulesConverter implements PolicyItemConverter<ListPolicyItemResource, BlobPolicyValue> {

    /**
     * Lets the shared convert(setting, converter) loop work for both read variants; the two
     * toPolicyItemResource_ methods are passed to it as method references.
     */
    private interface PolicyItemResourceConverter {
        FirewallApplicationRuleResource convert(ApplicationRulesApplication appRule, BlobPolicyValue setting);
    }

    /**
     * Pairs a metadata property, which supplies the validator, name and allowed values used in
     * error messages, with a getter that extracts that property's value from a rule resource.
     */
    private static class ApplicationRuleValidationConfiguration<T> {
        private final FirewallApplicationRuleMetadata.Property property;
        private final Function<FirewallApplicationRuleResource, T> valueProvider;

        public ApplicationRuleValidationConfiguration(FirewallApplicationRuleMetadata.Property property, Function<FirewallApplicationRuleResource, T> valueProvider) {
            this.property = property;
            this.valueProvider = valueProvider;
        }

        public FirewallApplicationRuleMetadata.Property getProperty() {
            return property;
        }

        public Function<FirewallApplicationRuleResource, T> getValueProvider() {
            return valueProvider;
        }
    }

    /**
     * Every rule is checked against each entry here, in this order, so failure messages for one
     * rule appear in this order. A resource property is only validated if it has an entry in this
     * list.
     */
    private static final List<ApplicationRuleValidationConfiguration> VALIDATION_CONFIGURATION = Arrays.asList(
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.NAME, FirewallApplicationRuleResource::getName),
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.PATH, FirewallApplicationRuleResource::getPath),
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.DESCRIPTION, FirewallApplicationRuleResource::getDescription),
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.ACCESS, FirewallApplicationRuleResource::getAccess),
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.FALLBACK_ACTION, FirewallApplicationRuleResource::getFallbackAction),
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.LOCAL_PORTS, FirewallApplicationRuleResource::getLocalPorts),
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.REMOTE_PORTS, FirewallApplicationRuleResource::getRemotePorts),
            new ApplicationRuleValidationConfiguration<>(FirewallApplicationRuleMetadata.PACKET_RULES, FirewallApplicationRuleResource::getPacketRules)
    );

    /**
     * One instance serves both reading and writing of packet rules, so both directions use the
     * same packet-rule conversion.
     */
    private FirewallPacketRulesConverter packetRulesConverter = FirewallPacketRulesConverter.APPLICATION;

    @Override
    public ListPolicyItemResource convertVolatile(BlobPolicyValue setting) {
        // Passes setting.state() both to the list resource and, through the volatile rule
        // converter, to any packet-rule tables; the stateless variant omits it at both levels.
        return new ListPolicyItemResource(setting.path().toCompactForm(), convert(setting, this::toPolicyItemResource_convertVolatile), setting.platform(), setting.state());
    }

    @Override
    public ListPolicyItemResource convertStateLess(BlobPolicyValue setting) {
        return new ListPolicyItemResource(setting.path().toCompactForm(), convert(setting, this::toPolicyItemResource_convertStateLess), setting.platform());
    }

    /**
     * Produces exactly one resource per business application rule, in the order the groups model
     * returns them.
     */
    private List<FirewallApplicationRuleResource> convert(BlobPolicyValue setting, PolicyItemResourceConverter converter) {
        return businessApplicationRules(setting.getBlob()).stream()
                .map(appRule -> converter.convert(appRule, setting))
                .collect(Collectors.toList());
    }

    private List<ApplicationRulesApplication> businessApplicationRules(ByteString blob) {
        // A fresh mapper is created for each call, so reads share no parsing state.
        ApplicationRulesGroups applicationRulesGroups = new ApplicationRulesGroupsMapper().toModel(blob);
        return applicationRulesGroups.getBusinessApplicationRules();
    }

    private FirewallApplicationRuleResource toPolicyItemResource_convertVolatile(ApplicationRulesApplication appRule, BlobPolicyValue setting) {
        TablePolicyItemResource packetRules = null;
        PolicyBlobFirewallValueApplicationSimpleRule mapping = appRule.getSimpleRule().mapping();
        // Packet rules are exposed only for custom access with packet rules present; any other
        // rule gets a null packet-rules table, even if the blob holds packet rules for it.
        if (mapping == PolicyBlobFirewallValueApplicationSimpleRule.CUSTOM && appRule.getPacketRules() != null) {
            // The packet-rules path sits two levels below the setting path: first the rule's
            // stored index from the blob, not its position in the returned list, then the literal
            // packetRules.
            PolicyValuePath packetRulePath = setting.path().newLevel(Integer.toString(appRule.getIndex())).newLevel("packetRules");
            packetRules = packetRulesConverter.convertVolatile(appRule.getPacketRules(), packetRulePath, setting.platform(), setting.state());
        }

        return firewallApplicationRuleResource(appRule, packetRules);
    }

    /**
     * Mirrors the volatile variant except that the packet-rules table is built without state.
     */
    private FirewallApplicationRuleResource toPolicyItemResource_convertStateLess(ApplicationRulesApplication appRule, BlobPolicyValue setting) {
        TablePolicyItemResource packetRules = null;
        PolicyBlobFirewallValueApplicationSimpleRule mapping = appRule.getSimpleRule().mapping();
        if (mapping == PolicyBlobFirewallValueApplicationSimpleRule.CUSTOM && appRule.getPacketRules() != null) {
            PolicyValuePath packetRulePath = setting.path().newLevel(Integer.toString(appRule.getIndex())).newLevel("packetRules");
            packetRules = packetRulesConverter.convertStateLess(appRule.getPacketRules(), packetRulePath, setting.platform());
        }

        return firewallApplicationRuleResource(appRule, packetRules);
    }

    /**
     * Access and fallback action are exposed as the names of their mapping enums. These are the
     * same strings that toSimpleRule and toCatchAllRule parse back on write, so a read resource
     * can be submitted again unchanged.
     */
    private FirewallApplicationRuleResource firewallApplicationRuleResource(ApplicationRulesApplication appRule, TablePolicyItemResource packetRules) {
        return new FirewallApplicationRuleResource(
                appRule.getName(),
                appRule.getPath(),
                appRule.getDesc(),
                toRuleName(appRule.getSimpleRule()),
                toFallbackAction(appRule.getCatchAll()),
                appRule.getLocalPortSpec(),
                appRule.getRemotePortSpec(),
                packetRules);
    }

    @Override
    public PolicyValue convert(CompanyOrigin origin, Brand brand, ListPolicyItemResource item) {
        // Validation runs before anything is built. If any rule fails, a
        // SettingPopulationException carrying all collected failures is thrown and no value is
        // produced.
        validateValues(item);

        List<? extends PolicyListValue> applicationRuleResources = item.getValue();
        // Indices come from list positions, so stored indices are renumbered on write. For
        // example, a list of three rules read with indices 4, 7 and 9 is written back as 0, 1 and
        // 2.
        List<ApplicationRulesApplication> appList = IntStream.range(0, applicationRuleResources.size())
                .mapToObj(index -> toApplicationRulesApplication(applicationRuleResources.get(index), index))
                .collect(Collectors.toList());

        // All rules go into a single group with a fixed name, which becomes group 0. The result
        // therefore contains only this one group.
        ApplicationRulesGroup avastBusinessGroup = ApplicationRulesGroup.newBuilder()
                .withName("Avast Business")
                .withApplications(appList)
                .build();

        ApplicationRulesGroups applicationRulesGroups = ApplicationRulesGroups.newBuilder()
                .withAppGroup0(avastBusinessGroup)
                .build();
        AvastPolicyAV.AvastFirewallApplicationRulesGroups avastFirewallApplicationRulesGroups =
                new ApplicationRulesGroupsMapper().toGpb(applicationRulesGroups);

        // The path is rebuilt from the item's name with fromCompactForm, the inverse of the
        // toCompactForm call used when reading.
        return new BlobPolicyValue(
                origin,
                brand,
                PolicyValuePath.fromCompactForm(item.getName()),
                item.getOs(),
                item.getState(),
                avastFirewallApplicationRulesGroups.toByteString(),
                32769);
    }

    private void validateValues(ListPolicyItemResource itemList) {
        List<? extends PolicyListValue> applicationRuleResources = itemList.getValue();
        // Failures from all rules are flattened into one list, so a single request reports every
        // bad property of every rule rather than stopping at the first.
        List<PolicyValueValidationResult> validationResult = IntStream.range(0, applicationRuleResources.size())
                .mapToObj(index -> validateAppRule(itemList.getName(), ((FirewallApplicationRuleResource) applicationRuleResources.get(index)), index))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // An empty result means every property of every rule passed.
        if (!validationResult.isEmpty()) {
            throw new SettingPopulationException(validationResult);
        }
    }

    /**
     * Returns at most one failure per configured property, and an empty list when the rule is
     * fully valid.
     */
    private List<PolicyValueValidationResult> validateAppRule(String policyPath, FirewallApplicationRuleResource firewallAppRuleResource, int index) {
        return VALIDATION_CONFIGURATION.stream()
                .map(conf -> propertyValidationResult(policyPath, conf, firewallAppRuleResource, index))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /**
     * The extracted value may be null; whether that passes is left entirely to the property's
     * validator. For example, an access value of "X" in the rule at index 1 produces a message
     * naming the access property, index 1, that property's allowed values, and X.
     */
    private Optional<PolicyValueValidationResult> propertyValidationResult(String policyPath, ApplicationRuleValidationConfiguration validationConfiguration, FirewallApplicationRuleResource firewallAppRuleResource, int index) {
        Object value = validationConfiguration.getValueProvider().apply(firewallAppRuleResource);
        FirewallApplicationRuleMetadata.PropertyValueValidator valueValidator = validationConfiguration.getProperty().getValueValidator();
        boolean valid = valueValidator.validate(value);

        if (!valid) {
            PolicyValueValidationResult failure = PolicyValueValidationResult.failure(
                    policyPath,
                    String.format(
                            "Invalid property [%s] of firewall application rule with index [%d]. Expected: [%s], got [%s].",
                            validationConfiguration.getProperty().getName(), index, validationConfiguration.getProperty().getAllowedValues(), value
                    )
            );
            return Optional.of(failure);
        }

        return Optional.empty();
    }

    private ApplicationRulesApplication toApplicationRulesApplication(PolicyListValue policyValue, int index) {
        // Rejects list entries of any other resource type, naming both the expected class and the
        // actual class in the message.
        if (!(policyValue instanceof FirewallApplicationRuleResource)) {
            throw new BusinessConsoleException(
                    String.format("Expected [%s] in list of application rules, got [%s]",
                            FirewallApplicationRuleResource.class.getName(),
                            policyValue.getClass().getName()));
        }

        FirewallApplicationRuleResource applicationRuleResource = (FirewallApplicationRuleResource) policyValue;
        ApplicationRulesApplication.Builder appBuilder = ApplicationRulesApplication.newBuilder()
                .withName(applicationRuleResource.getName())
                .withPath(applicationRuleResource.getPath())
                .withIndex(index)
                .withDesc(applicationRuleResource.getDescription())
                .withLocalPortSpec(applicationRuleResource.getLocalPorts())
                .withRemotePortSpec(applicationRuleResource.getRemotePorts());

        // Both the fallback action and the access strings are resolved strictly: an unknown value
        // throws instead of falling back to a default.
        appBuilder.withCatchAll(toCatchAllRule(applicationRuleResource.getFallbackAction()));
        ApplicationRulesApplicationSimpleRule simpleRule = toSimpleRule(applicationRuleResource.getAccess());
        appBuilder.withSimpleRule(simpleRule);

        // Packet rules from the resource are attached only when access resolves to the custom
        // rule; for any other access they are dropped silently.
        if (simpleRule == ApplicationRulesApplicationSimpleRule.RULE_6_CUSTOM && applicationRuleResource.getPacketRules() != null) {
            PacketRules packetRules = packetRulesConverter.convertToPacketRules(applicationRuleResource.getPacketRules());
            appBuilder.withPacketRules(packetRules);
        }

        return appBuilder.build();
    }

    /**
     * Scans the catch-all constants for one whose mapping name equals the given string. A null or
     * unmatched string finds nothing and raises IllegalArgumentException.
     */
    private ApplicationRulesApplicationCatchAll toCatchAllRule(String fallbackAction) {
        return Arrays.stream(ApplicationRulesApplicationCatchAll.values())
                .filter(rule -> rule.mapping().name().equals(fallbackAction))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Invalid fallback action: [" + fallbackAction + "]"));
    }

    private ApplicationRulesApplicationSimpleRule toSimpleRule(String access) {
        // Enum.valueOf throws IllegalArgumentException for a name it does not know. Only four
        // mapping constants are translated; any other constant reaches the default branch and
        // raises BusinessConsoleException.
        PolicyBlobFirewallValueApplicationSimpleRule simpleRuleBlob = PolicyBlobFirewallValueApplicationSimpleRule.valueOf(access);
        switch (simpleRuleBlob) {
            case DENY:
                return ApplicationRulesApplicationSimpleRule.RULE_0_DENY;
            case INET:
                return ApplicationRulesApplicationSimpleRule.RULE_3_INET;
            case FULL:
                return ApplicationRulesApplicationSimpleRule.RULE_5_FULLACCESS;
            case CUSTOM:
                return ApplicationRulesApplicationSimpleRule.RULE_6_CUSTOM;
            default:
                throw new BusinessConsoleException("Unsupported simple rule " + simpleRuleBlob);
        }
    }

    /**
     * For the four access values that toSimpleRule accepts, this returns the string it expects,
     * which keeps read and write symmetric.
     */
    private String toRuleName(ApplicationRulesApplicationSimpleRule simpleRule) {
        return simpleRule.mapping().name();
    }

    /**
     * Returns the mapping name that toCatchAllRule matches against, so a fallback action read from
     * the blob is accepted again on write.
     */
    private String toFallbackAction(ApplicationRulesApplicationCatchAll catchAll) {
        return catchAll.mapping().name();
    }

}
