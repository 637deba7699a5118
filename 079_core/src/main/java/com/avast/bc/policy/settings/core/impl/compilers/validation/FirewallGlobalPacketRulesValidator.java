/*
 * Accepts or rejects a new global firewall packet-rules blob by comparing it with the default
 * blob, so that system rules from the default cannot be dropped or altered. validate first checks
 * the blob type, then decodes both blobs with PacketRulesMapper and keeps the system rules of
 * each. Default system rules are then checked two ways: by guid against the new system rules
 * (missing) and by guid against all new rules (modified). If both lists are empty the result is
 * success; otherwise it is a fault with ILLEGAL_CHANGE_OF_PACKET_RULES and a message naming the
 * offending rules.
 */
package com.avast.bc.policy.settings.core.impl.compilers.validation;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializerAvastBusiness;
import com.avast.bc.policy.settings.core.impl.mapper.blob.firewall.PacketRulesMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationReason;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyBlob;
import com.avast.bc.policy.settings.core.model.web.PolicyBlobRaw;
import com.avast.bc.proto.Policy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class FirewallGlobalPacketRulesValidator implements PolicyBlobValueValidator {

    @Override
    public int forBlobType() {
        return FeatureSerializerAvastBusiness.BLOB_FW_PACKET_RULES;
    }

    @Override
    public PolicyValueValidation validate(FeaturePolicy featurePolicy, PolicyBlobRaw newValue, Policy.PolicyBlobObject itemDefault) {
        // The type check runs before any decoding, so a blob of another type throws
        // IllegalArgumentException instead of being parsed as packet rules.
        assertCorrectBlobType(newValue);

        PacketRules newPacketRules = new PacketRulesMapper().toModel(newValue.getRaw());
        PacketRules defaultPacketRules = new PacketRulesMapper().toModel(itemDefault.getData());

        List<PacketRule> defaultSystemRules = getSystemRules(defaultPacketRules);
        List<PacketRule> newSystemRules = getSystemRules(newPacketRules);

        // Only new system rules are searched here, so a default system rule kept under the same
        // guid but no longer flagged as system counts as missing.
        List<PacketRule> missingSystemRules = findMissingSystemRules(defaultSystemRules, newSystemRules);
        // This search covers all new rules rather than only system ones, so one rule can be both
        // missing and modified when it lost its system flag and also changed.
        List<PacketRule> modifiedSystemRules = getModifiedSystemRules(defaultSystemRules, newPacketRules);

        if (missingSystemRules.isEmpty() && modifiedSystemRules.isEmpty()) {
            return PolicyValueValidation.success();
        }
        return PolicyValueValidation.fault(PolicyValidationReason.ILLEGAL_CHANGE_OF_PACKET_RULES,
            getValidationMessage(missingSystemRules, modifiedSystemRules));
    }

    private void assertCorrectBlobType(PolicyBlob item) {
        if (item.getBlobType() != forBlobType()) {
            throw new IllegalArgumentException(
                String.format("[%s] can be used only for blob type [%d], got [%d]",
                    FirewallGlobalPacketRulesValidator.class.getName(), forBlobType(), item.getBlobType()));
        }
    }

    private List<PacketRule> getSystemRules(PacketRules packetRules) {
        return packetRules.getPacketRules().stream().filter(PacketRule::getSystemRule).collect(Collectors.toList());
    }

    /**
     * Rules match by guid alone, and the guids go into a set so lookups are constant time.
     * Example: default guids {a, b} and new system guids {b} give [a]. An empty default list
     * always gives an empty result.
     */
    private List<PacketRule> findMissingSystemRules(List<PacketRule> defaultSystemRules, List<PacketRule> newSystemRules) {
        Set<String> newSystemRulesIds = getIdSet(newSystemRules);
        return defaultSystemRules.stream()
            .filter(rule -> !newSystemRulesIds.contains(rule.getGuid()))
            .collect(Collectors.toList());
    }


    /**
     * A counterpart that differs in rule type, matching attributes or name is always reported.
     * When those three agree, a changed reply or enabled status is reported only for a fixed
     * default rule. Example: a default rule enabled true whose new copy is enabled false with
     * everything else equal is flagged if fixed and accepted if not. Guids absent from the new
     * value are skipped here because findMissingSystemRules reports them.
     */
    private List<PacketRule> getModifiedSystemRules(List<PacketRule> defaultSystemRules, PacketRules newPacketRules) {
        List<PacketRule> modifiedRules = new ArrayList<>();
        for (PacketRule defaultSystemRule : defaultSystemRules) {
            Optional<PacketRule> rule = newPacketRules.getRule(defaultSystemRule.getGuid());
            if (rule.isPresent()) {
                boolean isSameRuleType = defaultSystemRule.isSameRuleType(rule.get());
                boolean matchingAttributesEquals = defaultSystemRule.matchingAttributesEquals(rule.get());
                boolean nameEquals = defaultSystemRule.getName().equals(rule.get().getName());
                boolean actionEquals = defaultSystemRule.getReply().equals(rule.get().getReply());
                boolean enabledStatusEquals = defaultSystemRule.getEnabled().equals(rule.get().getEnabled());

                if (isSameRuleType && matchingAttributesEquals && nameEquals) {
                    if (defaultSystemRule.isFixed() && (!actionEquals || !enabledStatusEquals)) {
                        modifiedRules.add(rule.get());
                    }
                } else {
                    modifiedRules.add(rule.get());
                }
            }
        }
        return modifiedRules;
    }

    private Set<String> getIdSet(List<PacketRule> rules) {
        return rules.stream().map(PacketRule::getGuid).collect(Collectors.toSet());
    }

    /**
     * Each non-empty list adds one sentence, with the lists shown through their toString. A single
     * space separates the two sentences only when both are present, so there is no leading or
     * trailing space.
     */
    private String getValidationMessage(List<PacketRule> missingSystemRules, List<PacketRule> modifiedSystemRules) {
        String errorMessage = "";
        if (!missingSystemRules.isEmpty()) {
            String missingRulesMessage =
                String.format("Illegal removal of rules [%s], these rules are missing in the new value for global packet rules.",
                    missingSystemRules);
            errorMessage += missingRulesMessage;
        }

        if (!modifiedSystemRules.isEmpty()) {
            String illegalModificationMessage =
                String.format("Illegal modification of rules [%s], system rules cannot be modified.", modifiedSystemRules);
            if (!errorMessage.isEmpty()) {
                errorMessage += " ";
            }
            errorMessage += illegalModificationMessage;
        }
        return errorMessage;
    }
}
