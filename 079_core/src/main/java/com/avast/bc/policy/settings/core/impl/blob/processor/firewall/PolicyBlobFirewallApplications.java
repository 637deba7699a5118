/*
 * Serves the firewall application rules blob as a flat, index-addressed list of applications.
 * Every operation loads the stored ApplicationRulesGroups through the inherited load, works only
 * on the first group's application list, and, when it changes something, writes the whole groups
 * object back with save. An application's index is its position in that list, recomputed on each
 * read rather than kept as a stable identifier, so any add, delete or reorder can shift later
 * indexes. Packet rules are kept consistent with each application's simple rule before anything is
 * stored.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor.firewall;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.policy.settings.core.impl.blob.identification.PolicyBlobIdentificationParams;
import com.avast.bc.policy.settings.core.impl.blob.processor.AbstractPolicyBlobValueProcessor;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRawCodec;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRawCompiler;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryContext;
import com.avast.bc.policy.settings.core.impl.mapper.blob.firewall.ApplicationRulesGroupsMapper;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.SerializablePolicyBlob;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplication;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesApplicationSimpleRule;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroup;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.ApplicationRulesGroups;
import com.avast.bc.policy.settings.core.impl.model.blob.firewall.PacketRules;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyBlobFirewallApplications extends AbstractPolicyBlobValueProcessor
{
  @Inject
  public PolicyBlobFirewallApplications(final PolicyBlobRawCompiler blobRawCompiler)
  {
    // The codec turns the stored protobuf ByteString into the model and back, using a fresh
    // ApplicationRulesGroupsMapper on each call; serialize accepts only an ApplicationRulesGroups
    // model, and any other SerializablePolicyBlob fails the cast.
    super(blobRawCompiler, new PolicyBlobRawCodec()
    {
      @Override
      public ByteString serialize(final SerializablePolicyBlob model)
      {
        return new ApplicationRulesGroupsMapper().toGpb(((ApplicationRulesGroups) model)).toByteString();
      }

      @Override
      public SerializablePolicyBlob deserialize(final ByteString raw)
      {
        return new ApplicationRulesGroupsMapper().toModel(raw);
      }
    });
  }

  @Override
  public PolicyBlobValueType responsibleFor()
  {
    // Ties this processor to the FIREWALL_APPLICATION value type, which is how requests for that
    // type reach these methods.
    return PolicyBlobValueType.FIREWALL_APPLICATION;
  }

  @Override
  public List<PresentablePolicyBlob> getList(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification)
  {
    // Each read goes through the same two helpers, so a missing blob, an empty group list, a null
    // first group or a null application list all end in a BusinessConsoleException before any rows
    // are built.
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    // The lambda needs a mutable counter, so an AtomicInteger numbers the applications 0, 1, 2 and
    // so on in list order as the sequential stream visits them.
    final AtomicInteger index = new AtomicInteger();
    return applicationGroup
      .getApplications()
      .stream()
      .map(m -> ApplicationRulesApplication.newBuilder(m).withIndex(index.getAndIncrement()).build())
      .collect(Collectors.toList());
  }

  @Override
  public PresentablePolicyBlob getOne(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification)
  {
    // A single application is addressed by the app parameter; without it there is nothing to look
    // up.
    if (!PolicyBlobIdentificationParams.hasParamApp(identification)) {
      throw new BusinessConsoleException("Index of application was not found in request. Context [" + context + "] identification [" + identification + "]");
    }
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    final int appIndex = PolicyBlobIdentificationParams.paramApp(identification);
    final AtomicInteger index = new AtomicInteger();
    // Numbers every application the way getList does and keeps the first whose index equals
    // appIndex; with three applications, appIndex 3 or -1 matches nothing and ends in the
    // out-of-bound exception.
    PresentablePolicyBlob result = applicationGroup
      .getApplications()
      .stream()
      .map(m -> ApplicationRulesApplication.newBuilder(m).withIndex(index.getAndIncrement()).build())
      .filter(m -> m.getIndex() == appIndex)
      .findFirst()
      .orElseThrow(() -> new BusinessConsoleException("Index of application is out of bound. Context [" + context + "] identification [" + identification + "]"));
    return result;
  }

  @Override
  public PresentablePolicyBlob addOne(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification,
    final PresentablePolicyBlob row)
  {
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    // The type check runs after loading, so a broken stored blob is reported before an unsupported
    // row type.
    if (!(row instanceof ApplicationRulesApplication)) {
      throw new BusinessConsoleException("Cannot add application with unsupported data type. Context [" + context + "] identification [" + identification + "] value [" + row + "]");
    }
    // The new application takes the current list size as its index, making it the last entry; with
    // two stored applications it gets index 2.
    final ApplicationRulesApplication applicationRulesApplication = ApplicationRulesApplication.newBuilder((ApplicationRulesApplication) row).withIndex(applicationGroup.getApplications().size()).build();
    // With no previous application, packet rules are always normalised: a custom simple rule gets
    // a packet rule list, any other rule loses its packet rules.
    ensurePacketRules(null, applicationRulesApplication);
    applicationGroup.getApplications().add(applicationRulesApplication);
    // The whole groups object is saved, not just the added row, so other groups in the blob are
    // written back as they were loaded.
    save(context, identification, applicationGroups);
    return applicationRulesApplication;
  }

  @Override
  public List<PresentablePolicyBlob> addList(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification,
    final List<PresentablePolicyBlob> rows)
  {
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    List<PresentablePolicyBlob> result = new ArrayList<>();
    // Rows of any other type are skipped silently rather than failing the request, and only rows
    // actually added are returned; an empty row list still saves the unchanged groups.
    rows.forEach(row -> {
      if (row instanceof ApplicationRulesApplication) {
        // The size grows after each add, so successive rows get consecutive indexes; two rows
        // added to three stored applications get 3 and 4.
        final ApplicationRulesApplication applicationRulesApplication = ApplicationRulesApplication.newBuilder((ApplicationRulesApplication) row).withIndex(applicationGroup.getApplications().size()).build();
        ensurePacketRules(null, applicationRulesApplication);
        if (applicationGroup.getApplications().add(applicationRulesApplication)) {
          result.add(applicationRulesApplication);
        }
      }
    });
    save(context, identification, applicationGroups);
    return result;
  }

  @Override
  public PresentablePolicyBlob edit(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification,
    final PresentablePolicyBlob row)
  {
    if (!PolicyBlobIdentificationParams.hasParamApp(identification)) {
      throw new BusinessConsoleException("Index of application was not found in request. Context [" + context + "] identification [" + identification + "]");
    }
    // Unlike addList, edit rejects a row of the wrong type outright, before anything is loaded.
    if (!(row instanceof ApplicationRulesApplication)) {
      throw new BusinessConsoleException("Cannot add application with unsupported data type. Context [" + context + "] identification [" + identification + "] value [" + row + "]");
    }
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    final int appIndex = PolicyBlobIdentificationParams.paramApp(identification);
    if (indexOutOfBound(appIndex, applicationGroup.getApplications())) {
      throw new BusinessConsoleException("Index of application is out of bound. Context [" + context + "] identification [" + identification + "]");
    }
    // The incoming row is given the addressed index so the result reports the position it now
    // occupies.
    final ApplicationRulesApplication modifiedApp = ApplicationRulesApplication.newBuilder((ApplicationRulesApplication) row).withIndex(appIndex).build();
    final ApplicationRulesApplication unmodifiedApp = applicationGroup.getApplications().get(appIndex);
    // The merge combines the stored application with the incoming one, and the merged result
    // replaces the stored entry.
    final ApplicationRulesApplication mergedApp = mergeModels(unmodifiedApp, modifiedApp);
    // Passing the stored application lets ensurePacketRules leave packet rules untouched when the
    // simple rule object is unchanged by the merge.
    ensurePacketRules(unmodifiedApp, mergedApp);
    applicationGroup.getApplications().set(appIndex, mergedApp);
    save(context, identification, applicationGroups);
    return mergedApp;
  }

  @Override
  public List<PresentablePolicyBlob> editList(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification,
    final List<PresentablePolicyBlob> rows)
  {
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    List<PresentablePolicyBlob> result = new ArrayList<>();
    // The list is emptied first, so editList replaces all applications: indexes restart at 0, rows
    // of other types are dropped, and an empty row list saves a group with no applications.
    applicationGroup.getApplications().clear();
    rows.forEach(row -> {
      if (row instanceof ApplicationRulesApplication) {
        final ApplicationRulesApplication applicationRulesApplication = ApplicationRulesApplication.newBuilder((ApplicationRulesApplication) row).withIndex(applicationGroup.getApplications().size()).build();
        ensurePacketRules(null, applicationRulesApplication);
        if (applicationGroup.getApplications().add(applicationRulesApplication)) {
          result.add(applicationRulesApplication);
        }
      }
    });
    save(context, identification, applicationGroups);
    return result;
  }

  @Override
  public void delete(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification)
  {
    // Either a single app index or an apps list must be present; when both are, the apps list is
    // used.
    if (!PolicyBlobIdentificationParams.hasParamApp(identification) && !PolicyBlobIdentificationParams.hasParamApps(identification)) {
      throw new BusinessConsoleException("Index of application was not found in request. Context [" + context + "] identification [" + identification + "]");
    }
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    final List<Integer> appIndexes;
    if (PolicyBlobIdentificationParams.hasParamApps(identification)) {
      appIndexes = PolicyBlobIdentificationParams.paramApps(identification);
    } else {
      appIndexes = Collections.singletonList(PolicyBlobIdentificationParams.paramApp(identification));
    }
    // An empty apps list deletes every application in the group.
    if (appIndexes.isEmpty()) {
      applicationGroup.getApplications().clear();
    } else {
      // Keeps each application whose position is not listed; on [A, B, C, D] with indexes [1, 3]
      // the result is [A, C]. Listed indexes outside the list and duplicates have no effect, and
      // the survivors move up to close the gaps.
      List<ApplicationRulesApplication> newSet = new ArrayList<>();
      final AtomicInteger index = new AtomicInteger();
      applicationGroup.getApplications().forEach(application -> {
        if (!appIndexes.contains(index.getAndIncrement())) {
          newSet.add(application);
        }
      });
      applicationGroup.setApplications(newSet);
    }
    save(context, identification, applicationGroups);
  }

  @Override
  public List<PresentablePolicyBlob> reorder(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification,
    final List<Integer> reorderedIndexes)
  {
    final ApplicationRulesGroups applicationGroups = loadApplicationGroups(context, identification);
    final ApplicationRulesGroup applicationGroup = unpackApplicationRulesGroup(context, identification, applicationGroups);
    // Together the three checks require a permutation: one index per application, none repeated,
    // all within the list. Any other input is refused before anything changes.
    if (applicationGroup.getApplications().size() != reorderedIndexes.size()
      || reorderedIndexes.stream().distinct().count() != reorderedIndexes.size()
      || reorderedIndexes.stream().anyMatch(i -> indexOutOfBound(i, applicationGroup.getApplications()))) {
      throw new BusinessConsoleException("Cannot reorder applications with different count of indexes. Context [" + context + "] identification [" + identification + "] reordered [" + reorderedIndexes + "]");
    }
    List<ApplicationRulesApplication> appList = new ArrayList<>();
    // Position i of the new list takes the application that was at reorderedIndexes.get(i). For
    // example, [2, 0, 1] on [A, B, C] gives [C, A, B].
    reorderedIndexes.forEach(reorderedIndex -> appList.add(applicationGroup.getApplications().get(reorderedIndex)));
    applicationGroup.setApplications(appList);
    save(context, identification, applicationGroups);
    // The returned rows carry their new positions, numbered after saving in the same way getList
    // does.
    final AtomicInteger index = new AtomicInteger();
    return applicationGroup
      .getApplications()
      .stream()
      .map(m -> ApplicationRulesApplication.newBuilder(m).withIndex(index.getAndIncrement()).build())
      .collect(Collectors.toList());
  }

  /**
   * Keeps packet rules consistent with the simple rule: a custom rule gets a (possibly empty) packet rule list,
   * any other rule has its packet rules removed. Nothing changes when the simple rule stays the same.
   */
  private void ensurePacketRules(
    final ApplicationRulesApplication beforeApp,
    final ApplicationRulesApplication afterApp)
  {
    ArgumentAssertion.mustNotBeNull(afterApp, "Modified application");
    ArgumentAssertion.mustNotBeNull(afterApp.getSimpleRule(), "Simple rule in modified application");

    final ApplicationRulesApplicationSimpleRule afterSimpleRule = afterApp.getSimpleRule();
    final ApplicationRulesApplicationSimpleRule beforeSimpleRule = beforeApp != null ? beforeApp.getSimpleRule() : null;

    // This is a reference comparison, so only the very same simple rule object counts as
    // unchanged; with no previous application the old rule is null, so the check never returns
    // early there because the new rule was asserted non-null.
    if (afterSimpleRule == beforeSimpleRule) {
      return;
    }

    // A custom rule keeps any existing packet rules and only gains an empty list where none
    // exists, either as a new PacketRules holder or inside an existing one whose list is null.
    if(afterSimpleRule.isCustom()) {
      PacketRules packetRules = afterApp.getPacketRules();
      if (packetRules == null) {
        afterApp.setPacketRules(
          PacketRules.newBuilder()
            .withPacketRules(new ArrayList<>())
            .build());
      } else if(packetRules.getPacketRules() == null) {
        packetRules.setPacketRules(new ArrayList<>());
      }
    } else {
      // Packet rules only belong with a custom simple rule, so they are removed for any other
      // rule.
      afterApp.setPacketRules(null);
    }
  }

  private ApplicationRulesGroup unpackApplicationRulesGroup(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification,
    final ApplicationRulesGroups applicationGroups)
  {
    // Only the first group is ever read or changed; any further groups stay as loaded and are
    // saved back with it.
    List<ApplicationRulesGroup> applicationGroupList = applicationGroups.getAppGroups();
    if (applicationGroupList == null || applicationGroupList.isEmpty()) {
      throw new BusinessConsoleException("Application group list cannot be null or empty. Context [" + context + "] identification [" + identification + "] Groups [" + applicationGroups + "]");
    }
    ApplicationRulesGroup applicationGroup = applicationGroupList.get(0);
    if (applicationGroup == null) {
      throw new BusinessConsoleException("Application group [" + 0 + "] cannot be null. Context [" + context + "] identification [" + identification + "] Groups [" + applicationGroups + "]");
    }
    List<ApplicationRulesApplication> applicationList = applicationGroup.getApplications();
    // A null application list is rejected here, so callers can add to, clear or index the list
    // without checking it themselves.
    if (applicationList == null) {
      throw new BusinessConsoleException("Application list for group [" + 0 + "] cannot be null. Context [" + context + "] identification [" + identification + "] Groups [" + applicationGroups + "]");
    }
    return applicationGroup;
  }

  private ApplicationRulesGroups loadApplicationGroups(
    final PolicyBlobRepositoryContext context,
    final PolicyBlobIdentification identification)
  {
    // The loaded blob is cast to the firewall model, and a missing blob becomes a
    // BusinessConsoleException instead of a null reaching the callers.
    ApplicationRulesGroups applicationGroups = (ApplicationRulesGroups) load(context, identification);
    if (applicationGroups == null) {
      throw new BusinessConsoleException("Application groups cannot be null. Context [" + context + "] identification [" + identification + "]");
    }
    return applicationGroups;
  }
}
