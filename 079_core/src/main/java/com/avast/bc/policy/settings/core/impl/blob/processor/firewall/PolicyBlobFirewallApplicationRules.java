/*
 * Serves the firewall packet rules that belong to one application in the first application group
 * of a stored application-rules blob. Reads go through unpackReadablePacketRules: an application
 * with a custom simple rule yields its own packet rules, and any other simple rule yields a
 * template blob adjusted with the application's ports and catch-all reply. Writes load the whole
 * ApplicationRulesGroups model, reach the application's live packet-rule list through
 * unpackEditablePacketRules, change that list in place and then save the whole groups model. Rule
 * indexes are not stored separately; they are the rules' list positions, stamped onto copies with
 * withIndex.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor.firewall;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams;
import com.avast.bc.policy.settings.core.impl.blob.processor.AbstractPolicyBlobValueProcessor;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRawCodec;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRawCompiler;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryContext;
import com.avast.bc.policy.settings.core.impl.mapper.blob.firewall.ApplicationRulesGroupsMapper;
import com.avast.bc.policy.settings.core.impl.mapper.blob.firewall.PacketRulesMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroup;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroups;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRuleReply;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Processor for the FIREWALL_APPLICATION_PACKET_RULE value type; every editing method needs an
 * application index and a custom simple rule on that application.
 */
@Named
public class PolicyBlobFirewallApplicationRules extends AbstractPolicyBlobValueProcessor {

	/**
	 * Protocol value that unpackReadablePacketRules (through applyAppRuleParamsToTemplate) matches
	 * on the last template rule to recognise the catch-all rule.
	 */
	private static final int ORDINAL_NUMBER_FOR_ALL_PROTOCOLS = 256;

	@Inject
	public PolicyBlobFirewallApplicationRules(PolicyBlobRawCompiler blobRawCompiler) {
		// The default codec turns the stored bytes into ApplicationRulesGroups and back through
		// the protobuf mapper, so load and save without an explicit codec work on the whole groups
		// model.
		super(blobRawCompiler, new PolicyBlobRawCodec() {
			@Override
			public ByteString serialize(SerializablePolicyBlob model) {
				return new ApplicationRulesGroupsMapper().toGpb((ApplicationRulesGroups) model).toByteString();
			}

			@Override
			public SerializablePolicyBlob deserialize(ByteString raw) {
				return new ApplicationRulesGroupsMapper().toModel(raw);
			}
		});
	}

	@Override
	public PolicyBlobValueType responsibleFor() {
		return PolicyBlobValueType.FIREWALL_APPLICATION_PACKET_RULE;
	}

	/**
	 * Read-only listing; the rules come from the application or from a template, and each returned
	 * copy gets its list position as its index, for example the third rule gets index 2.
	 */
	@Override
	public List<PresentablePolicyBlob> getList(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification) {
		PacketRules packetRules = unpackReadablePacketRules(context, identification);

		// The counter sits outside the lambda because the stream numbers rules in encounter order,
		// starting at 0.
		AtomicInteger index = new AtomicInteger();
		List<PresentablePolicyBlob> result = packetRules.getPacketRules().stream()
				.map(m -> PacketRule.newBuilder(m).withIndex(index.getAndIncrement()).build())
				.collect(Collectors.toList());

		return result;
	}

	/**
	 * Finds the rule at the requested row by numbering every rule and keeping the first with that
	 * index, so a row below 0 or at or past the count fails with the out-of-bound exception.
	 */
	@Override
	public PresentablePolicyBlob getOne(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification) {
		if (!PolicyBlobIdentificationParams.hasParamRow(identification)) {
			throw new BusinessConsoleException(
					"Index of application rule was not found in request. Context [" + context + "] identification [" + identification + "]");
		}
		PacketRules packetRules = unpackReadablePacketRules(context, identification);
		int rowIndex = PolicyBlobIdentificationParams.paramRow(identification);

		AtomicInteger index = new AtomicInteger();
		PresentablePolicyBlob result = packetRules.getPacketRules().stream()
				.map(m -> PacketRule.newBuilder(m).withIndex(index.getAndIncrement()).build())
				.filter(rule -> rule.getIndex() == rowIndex)
				.findFirst()
				.orElseThrow(() -> new BusinessConsoleException(
						"Index of application rule is out of bound. Context [" + context + "] identification [" + identification + "]"));
		return result;
	}

	/**
	 * Appends one rule to the end of a custom application's list and persists it; any row type
	 * other than PacketRule is rejected before anything is loaded.
	 */
	@Override
	public PresentablePolicyBlob addOne(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification, PresentablePolicyBlob row) {
		if (!(row instanceof PacketRule)) {
			throw new BusinessConsoleException("Cannot add application rule to application with unsupported data type. Context [" + context
					+ "] identification [" + identification + "] value [" + row + "]");
		}

		ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
		PacketRules packetRules = unpackEditablePacketRules(context, identification, applicationGroups);

		// The new index is the count before the append, so with 3 existing rules the added rule
		// gets index 3, which matches its position after the add.
		PacketRule packetRule = PacketRule.newBuilder((PacketRule) row).withIndex(packetRules.packetRulesCount()).build();
		packetRules.getPacketRules().add(packetRule);

		// Saving the groups model persists the change because packetRules is the list held inside
		// applicationGroups, not a copy.
		save(context, identification, applicationGroups);
		return packetRule;
	}

	/**
	 * Unlike addOne, rows that are not PacketRule are skipped without an error, and the returned
	 * list holds only the rules that were appended.
	 */
	@Override
	public List<PresentablePolicyBlob> addList(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			List<PresentablePolicyBlob> rows) {
		ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
		PacketRules packetRules = unpackEditablePacketRules(context, identification, applicationGroups);

		List<PresentablePolicyBlob> result = new ArrayList<>();
		rows.forEach(row -> {
			if (row instanceof PacketRule) {
				// packetRulesCount grows with each add, so the appended rules get consecutive
				// indexes; with 2 existing rules, three new rows get 2, 3 and 4.
				PacketRule packetRule = PacketRule.newBuilder((PacketRule) row)
						.withIndex(packetRules.packetRulesCount()).build();
				if (packetRules.getPacketRules().add(packetRule)) {
					result.add(packetRule);
				}
			}
		});
		save(context, identification, applicationGroups);
		return result;
	}

	/**
	 * Replaces the rule at the requested row with a merge of the stored rule and the incoming one,
	 * then persists the groups model; the row parameter and the row type are both checked before
	 * loading.
	 */
	@Override
	public PresentablePolicyBlob edit(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			PresentablePolicyBlob row) {
		if (!PolicyBlobIdentificationParams.hasParamRow(identification)) {
			throw new BusinessConsoleException(
					"Index of packet rule was not found in request. Context [" + context + "] identification [" + identification + "]");
		}
		if (!(row instanceof PacketRule)) {
			throw new BusinessConsoleException("Cannot add application rule to application with unsupported data type. Context [" + context
					+ "] identification [" + identification + "] value [" + row + "]");
		}

		int rowIndex = PolicyBlobIdentificationParams.paramRow(identification);
		ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
		PacketRules packetRules = unpackEditablePacketRules(context, identification, applicationGroups);

		// Checked after loading because the bound depends on the current length of the
		// application's rule list.
		if (indexOutOfBound(rowIndex, packetRules.getPacketRules())) {
			throw new BusinessConsoleException(
					"Index of application rule is out of bound. Context [" + context + "] identification [" + identification + "] Rules [" + packetRules
							+ "]");
		}

		PacketRule modifiedRule = PacketRule.newBuilder((PacketRule) row).withIndex(rowIndex).build();
		PacketRule unmodifiedRule = packetRules.getPacketRules().get(rowIndex);

		// mergeModels comes from the base class and combines the stored rule with the incoming
		// values; the merged rule is both stored and returned.
		PacketRule mergedRule = mergeModels(unmodifiedRule, modifiedRule);

		packetRules.getPacketRules().set(rowIndex, mergedRule);

		save(context, identification, applicationGroups);
		return mergedRule;
	}

	/**
	 * Replaces the whole list: existing rules are cleared first, then each PacketRule row is
	 * appended with indexes restarting at 0, so an empty rows list saves an empty rule list.
	 */
	@Override
	public List<PresentablePolicyBlob> editList(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			List<PresentablePolicyBlob> rows) {
		ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
		PacketRules packetRules = unpackEditablePacketRules(context, identification, applicationGroups);

		List<PresentablePolicyBlob> result = new ArrayList<>();
		packetRules.getPacketRules().clear();
		rows.forEach(row -> {
			if (row instanceof PacketRule) {
				PacketRule packetRule = PacketRule.newBuilder((PacketRule) row)
						.withIndex(packetRules.packetRulesCount()).build();
				if (packetRules.getPacketRules().add(packetRule)) {
					result.add(packetRule);
				}
			}
		});
		save(context, identification, applicationGroups);
		return result;
	}

	/**
	 * Removes rules by position. A row list takes precedence over a single row, and rules marked
	 * fixed or read-only are always kept; a null flag counts as false.
	 */
	@Override
	public void delete(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification) {
		if (!PolicyBlobIdentificationParams.hasParamRow(identification) && !PolicyBlobIdentificationParams.hasParamRows(identification)) {
			throw new BusinessConsoleException(
					"Index of packet rule was not found in request. Context [" + context + "] identification [" + identification + "]");
		}

		ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
		PacketRules packetRules = unpackEditablePacketRules(context, identification, applicationGroups);

		List<Integer> rowIndexes;
		if (PolicyBlobIdentificationParams.hasParamRows(identification)) {
			rowIndexes = PolicyBlobIdentificationParams.paramRows(identification);
		} else {
			rowIndexes = Collections.singletonList(PolicyBlobIdentificationParams.paramRow(identification));
		}

		// An empty row list means remove everything removable, so only the fixed and read-only
		// rules survive.
		if (rowIndexes.isEmpty()) {
			List<PacketRule> newSet = new ArrayList<>();
			AtomicInteger index = new AtomicInteger();
			packetRules.getPacketRules().forEach(rule -> {
				if ((rule.isFixed() != null && rule.isFixed())
						|| (rule.isReadOnly() != null && rule.isReadOnly())) {
					newSet.add(rule);
				}
			});
			packetRules.setPacketRules(newSet);
		} else {
			// Positions refer to the list as it was before deletion, because the new list is built
			// in one pass. With rules A, B (fixed) and C and rows [0, 1], A is dropped and B is
			// kept because it is fixed. C is kept because position 2 is not listed.
			List<PacketRule> newSet = new ArrayList<>();
			AtomicInteger index = new AtomicInteger();
			packetRules.getPacketRules().forEach(rule -> {
				int indexPos = index.getAndIncrement();
				if ((rule.isFixed() != null && rule.isFixed())
						|| (rule.isReadOnly() != null && rule.isReadOnly())) {
					newSet.add(rule);
				} else if (!rowIndexes.contains(indexPos)) {
					newSet.add(rule);
				}
			});
			packetRules.setPacketRules(newSet);
		}
		save(context, identification, applicationGroups);
	}

	/**
	 * Applies a permutation: reorderedIndexes lists, in the new order, the old positions of the
	 * rules.
	 */
	@Override
	public List<PresentablePolicyBlob> reorder(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			List<Integer> reorderedIndexes) {
		ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
		PacketRules packetRules = unpackEditablePacketRules(context, identification, applicationGroups);

		// The indexes must form a full permutation: same count as the rules, no duplicates and
		// each within bounds. For 3 rules, [2, 0, 1] passes, while [0, 0, 1] and [0, 1] are
		// rejected.
		if (packetRules.packetRulesCount() != reorderedIndexes.size()
				|| reorderedIndexes.stream().distinct().count() != reorderedIndexes.size()
				|| reorderedIndexes.stream().anyMatch(i -> indexOutOfBound(i, packetRules.getPacketRules()))) {
			throw new BusinessConsoleException(
					"Cannot reorder application rules with different count of indexes. Context [" + context + "] identification ["
							+ identification + "] reordered [" + reorderedIndexes + "]");
		}

		// With old rules A, B and C and indexes [2, 0, 1], the new list is C, A, B.
		List<PacketRule> ruleList = new ArrayList<>();
		reorderedIndexes.forEach(i -> {
			ruleList.add(packetRules.getPacketRules().get(i));
		});
		packetRules.setPacketRules(ruleList);
		save(context, identification, applicationGroups);

		// Indexes are stamped after the save, so the returned rules carry their new positions 0,
		// 1, 2 and so on.
		AtomicInteger index = new AtomicInteger();
		List<PresentablePolicyBlob> result = packetRules.getPacketRules().stream()
				.map(m -> PacketRule.newBuilder(m).withIndex(index.getAndIncrement()).build())
				.collect(Collectors.toList());

		return result;
	}

	/**
	 * Only the first application group is used, and the application index in the request always
	 * points into that group's application list.
	 */
	private List<ApplicationRulesApplication> unpackApplicationList(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			ApplicationRulesGroups applicationGroups) {
		List<ApplicationRulesGroup> applicationGroupList = applicationGroups.getAppGroups();
		if (applicationGroupList == null || applicationGroupList.isEmpty()) {
			throw new BusinessConsoleException(
					"Application group list cannot be null or empty. Context [" + context + "] identification [" + identification + "] Groups ["
							+ applicationGroups + "]");
		}

		ApplicationRulesGroup applicationGroup = applicationGroupList.get(0);
		if (applicationGroup == null) {
			throw new BusinessConsoleException("Application group [0] cannot be null. Context [" + context + "] identification [" + identification
					+ "] Groups [" + applicationGroups + "]");
		}

		List<ApplicationRulesApplication> applicationList = applicationGroup.getApplications();
		if (applicationList == null) {
			throw new BusinessConsoleException(
					"Application list for group [0] cannot be null. Context [" + context + "] identification [" + identification + "] Groups ["
							+ applicationGroups + "]");
		}
		return applicationList;
	}

	private ApplicationRulesApplication unpackApplication(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			List<ApplicationRulesApplication> applicationList) {
		// A negative index or one at or past the list size is reported as out of bound rather than
		// surfacing as a list exception.
		int appIndex = PolicyBlobIdentificationParams.paramApp(identification);
		if (indexOutOfBound(appIndex, applicationList)) {
			throw new BusinessConsoleException(
					"Index of application is out of bound. Context [" + context + "] identification [" + identification + "] Apps [" + applicationList + "]");
		}

		ApplicationRulesApplication application = applicationList.get(appIndex);
		if (application == null) {
			throw new BusinessConsoleException(
					"Application with index [" + appIndex + "] cannot be null. Context [" + context + "] identification [" + identification + "] Apps ["
							+ applicationList + "]");
		}
		return application;
	}

	/**
	 * Resolves which packet rules a read shows. The application, when given, supplies its own
	 * simple rule. A simple-rule parameter overrides that rule but still lets the application's
	 * ports and catch-all be applied.
	 */
	private PacketRules unpackReadablePacketRules(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification) {
		boolean hasApp = PolicyBlobIdentificationParams.hasParamApp(identification);
		boolean hasSimple = PolicyBlobIdentificationParams.hasParamSimpleRule(identification);
		if (!hasApp && !hasSimple) {
			throw new BusinessConsoleException("Index of application or simple rule name must be specified in request. Context [" + context
					+ "] identification [" + identification + "]");
		}

		ApplicationRulesApplicationSimpleRule requestedSimple = null;
		ApplicationRulesApplication application = null;
		if (hasApp) {
			ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
			List<ApplicationRulesApplication> applicationList = unpackApplicationList(context, identification, applicationGroups);
			application = unpackApplication(context, identification, applicationList);
			requestedSimple = application.getSimpleRule();
		}

		if (hasSimple) {
			requestedSimple = PolicyBlobIdentificationParams.paramSimpleRule(identification);
		}

		ApplicationRulesApplicationSimpleRule simpleToGet;
		// The simple rules named FRIENDS and INETFRIENDS have no rules of their own here; they are
		// shown as the rules of RULE_3_INET or RULE_5_FULLACCESS.
		switch (requestedSimple) {
			case RULE_1_FRIENDS:
				simpleToGet = ApplicationRulesApplicationSimpleRule.RULE_3_INET;
				break;
			case RULE_2_FRIENDS:
				simpleToGet = ApplicationRulesApplicationSimpleRule.RULE_5_FULLACCESS;
				break;
			case RULE_4_INETFRIENDS:
				simpleToGet = ApplicationRulesApplicationSimpleRule.RULE_3_INET;
				break;
			default:
				simpleToGet = requestedSimple;
				break;
		}

		// A custom simple rule has no template, so its rules can only come from an application's
		// own list.
		if (simpleToGet.isCustom()) {
			if (application == null) {
				throw new BusinessConsoleException("Index of application name must be specified if custom simple rule is requested. Context [" + context
						+ "] identification [" + identification + "]");
			}
			return preparePacketRules(application);
		}

		// Non-custom simple rules read a shared template blob, then tailor it to the application
		// when one is given.
		PacketRules template = loadRuleTemplateBySimpleRule(context, identification, simpleToGet);
		return applyAppRuleParamsToTemplate(application, template);
	}

	/**
	 * Adjusts the template in place and returns the same object. Local ports go to inbound rules
	 * and remote ports to outbound rules; null or empty port specs leave the rules unchanged.
	 */
	private PacketRules applyAppRuleParamsToTemplate(ApplicationRulesApplication app, PacketRules template) {
		if (app == null) {
			return template; // nothing to apply
		}

		String localPort = app.getLocalPortSpec();
		if (localPort != null && !localPort.isEmpty()) {
			template.getPacketRules().forEach(packetRule -> {
				if (packetRule.isDirectedIn()) {
					packetRule.setLocalPortList(localPort);
				}
			});
		}

		String remotePort = app.getRemotePortSpec();
		if (remotePort != null && !remotePort.isEmpty()) {
			template.getPacketRules().forEach(packetRule -> {
				if (packetRule.isDirectedOut()) {
					packetRule.setRemotePortList(remotePort);
				}
			});

		}

		// The last rule is treated as a catch-all only when it is bidirectional, covers every
		// protocol and has no local or remote port. Only in that case does the application's
		// catch-all setting replace its reply.
		if (!template.getPacketRules().isEmpty()) {
			PacketRule lastRule = template.getPacketRules().get(template.getPacketRules().size() - 1);
			if (lastRule != null) {
				if (lastRule.isDirectedInOut()
						&& lastRule.getProtocol() == ORDINAL_NUMBER_FOR_ALL_PROTOCOLS
						&& !lastRule.hasDefinedLocalPort() && !lastRule.hasDefinedRemotePort()) {
					switch (app.getCatchAll()) {
						case CATCHALL_ALLOW:
							lastRule.setReply(PacketRuleReply.ALLOW);
							break;
						case CATCHALL_INTERACTIVE:
							lastRule.setReply(PacketRuleReply.ASK);
							break;
						case CATCHALL_AUTODECIDE:
							lastRule.setReply(PacketRuleReply.AUTODECIDE);
							break;
						// A block setting and a system-default setting both map to a deny reply;
						// any catch-all value not listed maps to UNKNOWN.
						case CATCHALL_BLOCK:
						case CATCHALL_SYSTEMDEFAULT:
							lastRule.setReply(PacketRuleReply.DENY);
							break;
						default:
							lastRule.setReply(PacketRuleReply.UNKNOWN);
							break;
					}
				}
			}
		}

		return template;
	}

	/**
	 * Loads the packet-rule template that belongs to a simple rule. The simple rule must be
	 * enabled and must point to a value type marked as a template.
	 */
	private PacketRules loadRuleTemplateBySimpleRule(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			ApplicationRulesApplicationSimpleRule simpleToGet) {
		if (!simpleToGet.enabled()) {
			throw new BusinessConsoleException("Requested simple rule is not enabled. Context [" + context + "] identification [" + identification
					+ "] simple [" + simpleToGet + "]");
		}
		PolicyBlobValueType template = simpleToGet.template();
		if (template == null || !template.template()) {
			throw new BusinessConsoleException("Requested simple rule doesn't have specified template. Context [" + context
					+ "] identification [" + identification + "] simple [" + simpleToGet + "]");
		}

		// Templates are stored as a plain PacketRules blob, not as application groups, so they
		// need their own codec instead of the one passed in the constructor.
		PacketRules templateRules = (PacketRules) load(context, template, identification, new PolicyBlobRawCodec() {

			@Override
			public ByteString serialize(SerializablePolicyBlob model) {
				return new PacketRulesMapper().toGpb((PacketRules) model).toByteString();
			}

			@Override
			public SerializablePolicyBlob deserialize(ByteString raw) {
				return new PacketRulesMapper().toModel(raw);
			}
		});

		// A missing template or missing rule list becomes an empty list, so callers can iterate
		// and index without null checks.
		if (templateRules == null) {
			templateRules = PacketRules.newBuilder().withPacketRules(new ArrayList<>()).build();
		}
		if (templateRules.getPacketRules() == null) {
			templateRules.setPacketRules(new ArrayList<>());
		}

		return templateRules;
	}

	/**
	 * Editing is allowed only for an application whose simple rule is custom; template-based rules
	 * are shared and are never changed through this path.
	 */
	private PacketRules unpackEditablePacketRules(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification,
			ApplicationRulesGroups applicationGroups) {
		if (!PolicyBlobIdentificationParams.hasParamApp(identification)) {
			throw new BusinessConsoleException(
					"Index of application must be specified in request. Context [" + context + "] identification [" + identification + "]");
		}
		List<ApplicationRulesApplication> applicationList = unpackApplicationList(context, identification, applicationGroups);
		ApplicationRulesApplication application = unpackApplication(context, identification, applicationList);

		if (!application.getSimpleRule().isCustom()) {
			throw new BusinessConsoleException(
					"Only applications with custom simple rule can be modified. Context [" + context + "] identification [" + identification + "] App ["
							+ application + "]");
		}

		return preparePacketRules(application);
	}

	/**
	 * Ensures the application has a non-null rule list and, when it has to create one, attaches it
	 * to the application. Rules added to the returned object are then part of the groups model
	 * that gets saved.
	 */
	private PacketRules preparePacketRules(ApplicationRulesApplication application) {
		PacketRules packetRules = application.getPacketRules();
		if (packetRules == null) {
			packetRules = PacketRules.newBuilder().withPacketRules(new ArrayList<>()).build();
			application.setPacketRules(packetRules);
		} else if (packetRules.getPacketRules() == null) {
			packetRules.setPacketRules(new ArrayList<>());
		}
		return packetRules;
	}

	/**
	 * Uses the constructor's codec, so the result is the whole groups model that later save calls
	 * write back.
	 */
	private ApplicationRulesGroups loadApplicationGroups(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification) {
		ApplicationRulesGroups applicationGroups = (ApplicationRulesGroups) load(context, identification);
		if (applicationGroups == null) {
			throw new BusinessConsoleException(
					"Application groups cannot be null. Context [" + context + "] identification [" + identification + "]");
		}
		return applicationGroups;
	}
}
