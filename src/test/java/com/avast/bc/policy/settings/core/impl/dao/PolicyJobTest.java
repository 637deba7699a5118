/*
 * Starts one Spring context for the whole class with PolicyDaoImpl and the policy settings stack.
 * Against it, tests check that a stored policy reads back, is associated with its company, reports
 * its shields' values and keeps per-platform pending changes. Each test creates its own company
 * through JobContext and runs data access inside inDataStorageTransaction with that company's
 * group id, so tests share beans but not data. Settings are addressed by setting path and mapped
 * per platform to a feature and an oid through SettingsMetadata. They are then read through
 * PolicyQueryWithCache or written through PolicyCompiler.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import static com.avast.bc.common.model.db.StationPlatform.WIN_SRV;
import static com.avast.bc.common.model.db.StationPlatform.WIN_WKS;
import static com.avast.bc.policy.settings.impl.query.CommonSettingPaths.*;
import static com.avast.bc.testsupport.JobContext.inCompanyGroup;
import static com.avast.bc.testsupport.JobContext.inDataStorageTransaction;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import com.avast.bc.common.event.eventbus.guava.GuavaEventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.featuretoggles.SpringSettingsStateRepository;
import com.avast.bc.featuretoggles.config.FeatureTogglesConfiguration;
import com.avast.bc.featuretoggles.config.settings.FeaturesSettings;
import com.avast.bc.policy.settings.core.config.PolicyConfiguration;
import com.avast.bc.policy.settings.core.config.settings.PolicySettings;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.PolicyQueryWithCache;
import com.avast.bc.policy.settings.core.impl.PolicyQueryWithCacheImpl;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializerAvastBusiness;
import com.avast.bc.policy.settings.core.impl.feature.serializer.FeatureSerializerOperatingSystem;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.web.PolicyBoolean;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.impl.query.CommonSettingPaths;
import com.avast.bc.policy.settings.metadata.SettingsMetadata;
import com.avast.bc.testsupport.JobContext;
import com.avast.bc.web.association.ObjectAssociation;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.association.impl.ObjectAssociationDsServiceImpl;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class PolicyJobTest {

    /**
     * Shared by every test; it is opened once in start and closed once in stop, so no test may
     * close it.
     */
    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        // Each class listed becomes part of the context, and a test that fetches a bean not
        // reachable from this list fails at getBean.
        context = JobContext.start(PolicyDaoImpl.class, ObjectAssociationDsServiceImpl.class,
                // the settings that a policy reads: its features' defaults, the settings metadata and the policy's updates
                FeatureTogglesConfiguration.class, FeaturesSettings.class, SpringSettingsStateRepository.class, BusinessConsoleFeature.Injector.class,
                PolicySettings.class, FeatureSerializerAvastBusiness.class, FeatureSerializerOperatingSystem.class, PolicyConfiguration.class,
                FeaturePolicyProvider.class, PolicyUpdateDaoImpl.class, PolicyChangeDaoImpl.class, GuavaEventBus.class, PolicyCompiler.class,
                PolicyQueryWithCacheImpl.class, SettingsMetadata.class);
    }

    @AfterAll
    static void stop() {
        // Runs once after all tests, matching the single start.
        context.close();
    }

    @Test
    void policyStoredForCompanyIsReadBackByIdAndByName() {
        // Fetched by interface; PolicyDaoImpl provides it.
        PolicyDao policyDao = context.getBean(PolicyDao.class);
        // A fresh company per test keeps name lookups such as "Servers" from matching policies of
        // other tests.
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        Policy policy = new Policy();
        policy.setCompanyId(company.getId());
        policy.setName("Servers");
        policy.setDescription("Policy of the servers");
        policy.setEditTime(1_000L);
        policy.setRevision(3L);

        // The create runs in its own transaction and returns the stored policy, whose id the later
        // reads look up.
        Policy stored = inDataStorageTransaction(context, groupId, () -> policyDao.create(policy));

        // A separate transaction per read, so the checks go through the DAO's read path rather
        // than the Policy object passed to create.
        Policy read = inDataStorageTransaction(context, groupId, () -> policyDao.get(stored.getId()));
        assertThat(read.getCompanyId()).isEqualTo(company.getId());
        assertThat(read.getDescription()).isEqualTo("Policy of the servers");
        assertThat(read.getRevision()).isEqualTo(3L);
        // Lookup by company and name returns a collection; in this fresh company exactly one
        // policy, the stored one, must match "Servers".
        assertThat(inDataStorageTransaction(context, groupId, () -> policyDao.getByCompanyAndName(company.getId(), "Servers")))
                .extracting(Policy::getId).containsExactly(stored.getId());
        // The batch lookup by a list of ids is checked only for size: one id in, one policy out.
        assertThat(inDataStorageTransaction(context, groupId, () -> policyDao.getById(Collections.singletonList(stored.getId()))))
                .hasSize(1);
    }

    @Test
    void policyIsAssociatedWithItsCompanyForAuthorizationById() {
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        Policy policy = new Policy();
        policy.setCompanyId(company.getId());
        policy.setName("Laptops");
        Policy stored = inDataStorageTransaction(context, groupId, () -> context.getBean(PolicyDao.class).create(policy));

        // PolicyWS operations that take a policy id are authorized through the association of the policy
        ObjectAssociation association = inCompanyGroup(groupId, () -> inDataStorageTransaction(context, groupId, () -> context
                .getBean(ObjectAssociationDsServiceImpl.class).getObjectAssociation(new ObjectIdentification(Policy.class, stored.getId()))));
        // The lookup above runs inside both inCompanyGroup and a data storage transaction for the
        // same group id; the association must name the creating company and that company's group.
        assertThat(association.getCompanyId()).isEqualTo(company.getId());
        assertThat(association.getCompanyGroupId()).isEqualTo(groupId);
    }

    @Test
    void policyStoredForCompanyReadsEveryShieldOfAWorkstationInstalledAndEnabled() {
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        Policy policy = new Policy();
        policy.setCompanyId(company.getId());
        policy.setName("Workstations");
        // A new policy with no settings changed, so the values read below are those a fresh policy
        // reports.
        Policy stored = inDataStorageTransaction(context, groupId, () -> context.getBean(PolicyDao.class).create(policy));
        // the install and enabled settings of a workstation's eight shields, read through the settings metadata as the
        // shields' statuses read them
        List<CommonSettingPaths> shields = List.of(FEATURE_INSTALLABILITY_FILE_SHIELD, ENABLED_FILE_SYSTEM_SHIELD,
                FEATURE_INSTALLABILITY_MAIL_SHIELD, ENABLED_MAIL_SHIELD, FEATURE_INSTALLABILITY_WEB_SHIELD, ENABLED_WEB_SHIELD,
                FEATURE_INSTALLABILITY_BEHAVIOUR_SHIELD, ENABLED_BEHAVIOUR_SHIELD, FEATURE_INSTALLABILITY_SEC_DNS, ENABLED_SEC_DNS_SHIELD,
                FEATURE_INSTALLABILITY_WEBCAM_SHIELD, ENABLED_WEBCAM_SHIELD, FEATURE_INSTALLABILITY_FIREWALL, ENABLED_FIREWALL,
                FEATURE_INSTALLABILITY_ANTISPAM, ENABLED_ANTISPAM_SHIELD);
        // Maps a setting path to the feature and oid it has on a given platform; every mapping
        // here is taken for WIN_WKS.
        SettingsMetadata metadata = context.getBean(SettingsMetadata.class);
        // Each path becomes one query for a single oid of its feature, so the sixteen paths give
        // sixteen queries.
        List<PolicyQuery> queries = shields.stream().map(path -> metadata.map(path.getPath(), WIN_WKS))
                .map(mapping -> PolicyQuery.newInstance().withPlatform(WIN_WKS).withFeature(mapping.getFeature()).addOid(mapping.getOid()).build())
                .collect(Collectors.toList());

        // getActualValues resolves the policy's current value for each query, by the stored
        // policy's id.
        List<PolicyItem> items = inDataStorageTransaction(context, groupId,
                () -> context.getBean(PolicyQueryWithCache.class).getActualValues(stored.getId(), queries));
        // Each item's oid is mapped back to its setting path so the items can be matched to the
        // list regardless of order. Each must be a PolicyBoolean set to true, and a missing or
        // extra item fails the comparison.
        assertThat(items).extracting(item -> CommonSettingPaths.byPolicyValuePath(metadata.map(item.getValue().getOid(), WIN_WKS).getPath()),
                item -> ((PolicyBoolean) item.getValue()).getValue())
                .containsExactlyInAnyOrderElementsOf(shields.stream().map(path -> tuple(path, true)).collect(Collectors.toList()));
    }

    @Test
    void oneSettingChangedOnTwoPlatformsInOneSaveKeepsAPendingChangeForEach() {
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        // A fresh user id, so the pending changes read at the end belong only to this save.
        ByteString userId = JobContext.newId();
        Policy policy = new Policy();
        policy.setCompanyId(company.getId());
        policy.setName("Both platforms");
        Policy stored = inDataStorageTransaction(context, groupId, () -> context.getBean(PolicyDao.class).create(policy));
        // One item per platform for the same setting, the file system shield's enabled flag, set
        // to false. Feature and oid are mapped separately for WIN_WKS and WIN_SRV because they are
        // per platform.
        List<PolicyItem> items = List.of(WIN_WKS, WIN_SRV).stream().map(platform -> {
            var mapping = context.getBean(SettingsMetadata.class).map(ENABLED_FILE_SYSTEM_SHIELD.getPath(), platform);
            PolicyBoolean value = new PolicyBoolean();
            value.setOid(mapping.getOid());
            value.setValue(false);
            PolicyItem item = new PolicyItem();
            item.setFeature(mapping.getFeature());
            item.setPlatform(platform);
            item.setValue(value);
            return item;
        }).collect(Collectors.toList());

        // Save and read run in one transaction, so the pending changes are read as the save left
        // them.
        List<PolicyChange> changes = inDataStorageTransaction(context, groupId, () -> {
            // One call carries both items; this is the single save the test name refers to.
            context.getBean(PolicyCompiler.class).setPolicyItem(userId, stored.getId(), items);
            return context.getBean(PolicyChangeDao.class).getAllByPolicyAndUser(stored.getId(), userId);
        });
        // Two changes, one per platform; if the save merged the items or dropped one, the list
        // would name only one platform.
        assertThat(changes).extracting(PolicyChange::getPlatform).containsExactlyInAnyOrder(WIN_WKS, WIN_SRV);
    }
}
