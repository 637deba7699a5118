/*
 * Handles firewall advanced packet rules, which are kept together as one serialized PacketRules
 * value and converted to and from protobuf bytes by PacketRulesMapper. Each read or write
 * operation first calls loadPacketRules to get the whole list. Write operations change that list
 * in memory and then store all of it with the inherited save. Rules are addressed by their
 * zero-based position in the list. Every rule handed back is a copy whose index is set from its
 * current position, so indexes always follow the stored order.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor.firewall;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams;
import com.avast.bc.policy.settings.core.impl.blob.processor.AbstractPolicyBlobValueProcessor;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRawCodec;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRawCompiler;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryContext;
import com.avast.bc.policy.settings.core.impl.mapper.blob.firewall.PacketRulesMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyBlobFirewallAdvancedPacketRules extends AbstractPolicyBlobValueProcessor {

    @Inject
    public PolicyBlobFirewallAdvancedPacketRules(PolicyBlobRawCompiler blobRawCompiler) {
        // The codec builds a new mapper on each call, and serialize casts its argument to
        // PacketRules, so a model of any other type fails with a ClassCastException.
        super(blobRawCompiler, new PolicyBlobRawCodec() {
            @Override
            public ByteString serialize(SerializablePolicyBlob model) {
                return new PacketRulesMapper().toGpb((PacketRules) model).toByteString();
            }

            @Override
            public SerializablePolicyBlob deserialize(ByteString raw) {
                return new PacketRulesMapper().toModel(raw);
            }
        });
    }

    @Override
    public PolicyBlobValueType responsibleFor() {
        return PolicyBlobValueType.FIREWALL_ADVANCED_PACKET_RULE;
    }

    @Override
    public List<PresentablePolicyBlob> getList(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification) {
        PacketRules packetRules = loadPacketRules(context, identification);
        // The counter numbers the copies by their position in the stream, so rules [A, B, C] come
        // back with indexes 0, 1 and 2. An AtomicInteger is used because the lambda cannot change
        // a local int.
        AtomicInteger ai = new AtomicInteger();
        return packetRules.getPacketRules()
                .stream()
                .map(m -> PacketRule.newBuilder(m)
                        .withIndex(ai.getAndIncrement())
                        .build())
                .collect(Collectors.toList());
    }

    @Override
    public PresentablePolicyBlob getOne(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification) {
        // A request without a row parameter is rejected before anything is loaded.
        if (!PolicyBlobIdentificationParams.hasParamRow(identification)) {
            throw new BusinessConsoleException(
                    "Index of packet rule was not found in request. Context [" + context + "] identification ["
                            + identification + "]");
        }
        PacketRules packetRules = loadPacketRules(context, identification);
        int rowIndex = PolicyBlobIdentificationParams.paramRow(identification);
        AtomicInteger ai = new AtomicInteger();
        // Every rule is given its index, and then the first one matching the requested row is
        // kept. A negative row or one past the end matches nothing and throws. For example, with 3
        // rules a request for row 3 fails.
        PresentablePolicyBlob result = packetRules.getPacketRules()
                .stream()
                .map(m -> PacketRule.newBuilder(m)
                        .withIndex(ai.getAndIncrement())
                        .build())
                .filter(rule -> rule.getIndex() == rowIndex)
                .findFirst()
                .orElseThrow(() -> new BusinessConsoleException(
                        "Index of packet rule is out of bound. Context [" + context + "] identification ["
                                + identification + "]"));
        return result;
    }

    @Override
    public PresentablePolicyBlob addOne(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification, PresentablePolicyBlob row) {
        PacketRules packetRules = loadPacketRules(context, identification);
        // The value is loaded before the type check, so a missing blob is reported before an
        // unsupported row type.
        if (!(row instanceof PacketRule)) {
            throw new BusinessConsoleException("Cannot add packet rule with unsupported data type. Context [" + context
                    + "] identification [" + identification + "] value [" + row + "]");
        }
        // The new rule's index is the size of the list before it is added, so it goes at the end.
        // With 2 stored rules, the added rule gets index 2.
        PacketRule packetRule = PacketRule.newBuilder((PacketRule) row)
                .withIndex(packetRules.getPacketRules().size())
                .build();
        packetRules.getPacketRules().add(packetRule);
        save(context, identification, packetRules);
        return packetRule;
    }

    @Override
    public List<PresentablePolicyBlob> addList(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification, List<PresentablePolicyBlob> rows) {
        PacketRules packetRules = loadPacketRules(context, identification);
        List<PresentablePolicyBlob> result = new ArrayList<>();
        // Rows that are not PacketRule are skipped without an error. The size is read again for
        // each row, so the accepted rows get consecutive indexes after the existing ones. The list
        // is saved even when nothing was accepted.
        rows.forEach(row -> {
            if (row instanceof PacketRule) {
                PacketRule packetRule = PacketRule.newBuilder((PacketRule) row)
                        .withIndex(packetRules.getPacketRules().size())
                        .build();
                // Only rules that the list reports as added appear in the returned list.
                if (packetRules.getPacketRules().add(packetRule)) {
                    result.add(packetRule);
                }
            }
        });
        save(context, identification, packetRules);
        return result;
    }

    @Override
    public PresentablePolicyBlob edit(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification, PresentablePolicyBlob row) {
        if (!PolicyBlobIdentificationParams.hasParamRow(identification)) {
            throw new BusinessConsoleException(
                    "Index of packet rule was not found in request. Context [" + context + "] identification ["
                            + identification + "]");
        }
        if (!(row instanceof PacketRule)) {
            throw new BusinessConsoleException("Cannot add packet rule with unsupported data type. Context [" + context
                    + "] identification [" + identification + "] value [" + row + "]");
        }
        PacketRules packetRules = (PacketRules) loadPacketRules(context, identification);
        int rowIndex = PolicyBlobIdentificationParams.paramRow(identification);
        // Rows outside the stored list are rejected before the list is changed.
        if (indexOutOfBound(rowIndex, packetRules.getPacketRules())) {
            throw new BusinessConsoleException(
                    "Index of packet rule is out of bound. Context [" + context + "] identification ["
                            + identification + "]");
        }
        // The incoming rule is given the requested index before it is merged, so the stored rule
        // at that position is combined with it through the inherited mergeModels.
        PacketRule modifiedRule = PacketRule.newBuilder((PacketRule) row)
                .withIndex(rowIndex)
                .build();
        PacketRule unmodifiedRule = packetRules.getPacketRules().get(rowIndex);
        PacketRule mergedRule = mergeModels(unmodifiedRule, modifiedRule);
        // The merged rule replaces the stored one in the same position, so the positions of all
        // other rules stay the same.
        packetRules.getPacketRules().set(rowIndex, mergedRule);
        save(context, identification, packetRules);
        return mergedRule;
    }

    @Override
    public List<PresentablePolicyBlob> editList(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification, List<PresentablePolicyBlob> rows) {
        PacketRules packetRules = loadPacketRules(context, identification);
        List<PresentablePolicyBlob> result = new ArrayList<>();
        // The stored list is cleared and then rebuilt only from the supplied rows. Rules that are
        // not resent are lost, fixed and read-only ones included, and rows that are not PacketRule
        // are dropped. The list can therefore shrink or become empty.
        packetRules.getPacketRules().clear();
        rows.forEach(row -> {
            if (row instanceof PacketRule) {
                PacketRule packetRule = PacketRule.newBuilder((PacketRule) row)
                        .withIndex(packetRules.getPacketRules().size())
                        .build();
                if (packetRules.getPacketRules().add(packetRule)) {
                    result.add(packetRule);
                }
            }
        });
        save(context, identification, packetRules);
        return result;
    }

    @Override
    public void delete(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification) {
        // Either a single row or a list of rows must be present. If both are given, the list of
        // rows is used.
        if (!PolicyBlobIdentificationParams.hasParamRow(identification) && !PolicyBlobIdentificationParams.hasParamRows(
                identification)) {
            throw new BusinessConsoleException(
                    "Index of packet rule was not found in request. Context [" + context + "] identification ["
                            + identification + "]");
        }
        PacketRules packetRules = loadPacketRules(context, identification);
        List<Integer> rowIndexes;
        if (PolicyBlobIdentificationParams.hasParamRows(identification)) {
            rowIndexes = PolicyBlobIdentificationParams.paramRows(identification);
        } else {
            rowIndexes = Collections.singletonList(PolicyBlobIdentificationParams.paramRow(identification));
        }
        // An empty index list removes every rule that is neither fixed nor read-only
        if (rowIndexes.isEmpty()) {
            List<PacketRule> newSet = new ArrayList<>();
            AtomicInteger ai = new AtomicInteger();
            packetRules.getPacketRules().forEach(rule -> {
                // A null fixed or read-only flag counts as false, so such a rule can be removed.
                if ((rule.isFixed() != null && rule.isFixed()) || (rule.isReadOnly() != null && rule.isReadOnly())) {
                    newSet.add(rule);
                }
            });
            packetRules.setPacketRules(newSet);
        } else {
            List<PacketRule> newSet = new ArrayList<>();
            AtomicInteger ai = new AtomicInteger();
            // Indexes refer to positions in the list before anything is removed, and fixed or
            // read-only rules stay even if they are named. For example, with rules [A, B(fixed),
            // C] and rows [1, 2], A and B remain.
            packetRules.getPacketRules().forEach(rule -> {
                int index = ai.getAndIncrement();
                if ((rule.isFixed() != null && rule.isFixed()) || (rule.isReadOnly() != null && rule.isReadOnly())) {
                    newSet.add(rule);
                } else if (!rowIndexes.contains(index)) {
                    newSet.add(rule);
                }
            });
            packetRules.setPacketRules(newSet);
        }
        save(context, identification, packetRules);
    }

    @Override
    public List<PresentablePolicyBlob> reorder(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification, List<Integer> reorderedIndexes) {
        PacketRules packetRules = loadPacketRules(context, identification);
        // The number of indexes must equal the number of stored rules.
        if (packetRules.getPacketRules().size() != reorderedIndexes.size()) {
            throw new BusinessConsoleException(
                    "Cannot reorder packet rules with different count of indexes. Context [" + context
                            + "] identification [" + identification + "] reordered [" + reorderedIndexes + "]");
        }
        int ruleCount = packetRules.getPacketRules().size();
        Set<Integer> seenIndexes = new HashSet<>();
        // Each index must be non-null, lie between 0 and count minus 1, and appear only once.
        // Together with the matching count, this makes the list a permutation. With 3 rules, [2,
        // 0, 1] is accepted and [0, 0, 1] is rejected.
        for (Integer i : reorderedIndexes) {
            if (i == null || i < 0 || i >= ruleCount || !seenIndexes.add(i)) {
                throw new BusinessConsoleException(
                        "Cannot reorder packet rules with invalid or repeated indexes. Context [" + context
                                + "] identification [" + identification + "] reordered [" + reorderedIndexes + "]");
            }
        }
        List<PacketRule> ruleList = new ArrayList<>();
        // Each new position takes the rule from the old position named there, so [2, 0, 1] turns
        // [A, B, C] into [C, A, B].
        reorderedIndexes.forEach(i -> ruleList.add(packetRules.getPacketRules().get(i)));
        packetRules.setPacketRules(ruleList);
        save(context, identification, packetRules);
        // The returned copies are numbered by their new positions, so C comes back with index 0.
        AtomicInteger ai = new AtomicInteger();
        return packetRules.getPacketRules()
                .stream()
                .map(m -> PacketRule.newBuilder(m)
                        .withIndex(ai.getAndIncrement())
                        .build())
                .collect(Collectors.toList());
    }

    private PacketRules loadPacketRules(PolicyBlobRepositoryContext context,
            PolicyBlobIdentification identification) {
        // The loaded value is cast to PacketRules, so a value of any other type throws a
        // ClassCastException. A null value is turned into a BusinessConsoleException.
        PacketRules packetRules = (PacketRules) load(context, identification);
        if (packetRules == null) {
            throw new BusinessConsoleException(
                    "Packet rules cannot be null. Context [" + context + "] identification [" + identification + "]");
        }
        // A null rule list is replaced with an empty mutable list, so every caller can read, add
        // to or clear it without checking for null.
        if (packetRules.getPacketRules() == null) {
            packetRules.setPacketRules(new ArrayList<>());
        }
        return packetRules;
    }
}
