/*
 * Integration tests that run company, account and company-feature code against a Spring context
 * built by JobContext.start from the listed classes. Each test writes data inside a transaction or
 * company-group scope opened by the JobContext helpers and keyed by the company group id. It then
 * reads the data back through the services in a separate scope. Every test in the class shares the
 * same context, so each one creates its own group or company with fresh ids instead of relying on
 * shared rows.
 */
package com.avast.bc.company.impl;

import static com.avast.bc.testsupport.JobContext.inCompanyGroup;
import static com.avast.bc.testsupport.JobContext.inDataStorageTransaction;
import static com.avast.bc.testsupport.JobContext.inTransaction;
import static com.avast.bc.testsupport.JobContext.newId;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.avast.avm.account.impl.AccountServiceImpl;
import com.avast.avm.account.impl.dao.AccountDao;
import com.avast.avm.account.impl.dao.AccountDaoImpl;
import com.avast.avm.account.impl.dao.AccountRecord;
import com.avast.avm.persistence.AccountShardContextLookup;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.impl.dao.CompanyDaoImpl;
import com.avast.bc.company.model.Company;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.companygroup.CompanyGroupDaoImpl;
import com.avast.bc.featuretoggles.BusinessConsoleFeature;
import com.avast.bc.featuretoggles.SpringSettingsStateRepository;
import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureDaoImpl;
import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureRecord;
import com.avast.bc.featuretoggles.companyfeature.CompanyFeatureService;
import com.avast.bc.featuretoggles.companyfeature.model.CompanyFeatureWithLabel;
import com.avast.bc.featuretoggles.config.FeatureTogglesConfiguration;
import com.avast.bc.featuretoggles.config.settings.FeaturesSettings;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.testsupport.JobContext;
import com.avast.business.eventbus.LocalEventBus;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class CompanyJobTest {

    /**
     * Created once before all tests and closed after them, so no test may depend on another test's
     * data.
     */
    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        // Beans fetched below that are not in this list, such as CompanyGroupDaoImpl and
        // CompanyDaoImpl, come from JobContext's own setup.
        context = JobContext.start(CompanyServiceImpl.class, AccountDaoImpl.class, AccountShardContextLookup.class,
                CompanyFeatureService.class, CompanyFeatureDaoImpl.class, LocalEventBus.class, FeatureTogglesConfiguration.class,
                SpringSettingsStateRepository.class, FeaturesSettings.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void companyCreatedInItsGroupIsReadBackAsTheActiveCompany() {
        CompanyService companyService = context.getBean(CompanyService.class);
        CompanyGroupDaoImpl companyGroupDao = context.getBean(CompanyGroupDaoImpl.class);
        ByteString groupId = newId();
        // The company below references this group, so the group row is written first in its own
        // transaction.
        inTransaction(context, groupId, () -> {
            CompanyGroup group = new CompanyGroup();
            group.setId(groupId);
            group.setName("Jobs group");
            return companyGroupDao.create(group, false);
        });

        Company company = new Company();
        company.setCompanyGroupId(groupId);
        company.setName("Jobs company");
        company.setAvmAccountId("avm-" + UUID.randomUUID());
        // The company is written in a transaction scoped to its group; the reads that follow run
        // in separate company-group scopes.
        Company created = inTransaction(context, groupId, () -> context.getBean(CompanyDaoImpl.class).create(company));

        assertThat(created.getId()).isNotNull();
        // activeCompany takes no id, so it resolves the company from the current group scope; the
        // only company in this fresh group is the one just created.
        Company active = inCompanyGroup(groupId, companyService::activeCompany);
        assertThat(active.getId()).isEqualTo(created.getId());
        assertThat(active.getName()).isEqualTo("Jobs company");
        // The random avm account id means this lookup can match only the company created here.
        assertThat(inCompanyGroup(groupId, () -> companyService.getByAvmAccountKey(company.getAvmAccountId())))
                .hasValueSatisfying(c -> assertThat(c.getId()).isEqualTo(created.getId()));
        // A newly created company is expected to be open.
        assertThat(inCompanyGroup(groupId, () -> companyService.isCompanyClosed(created.getId()))).isFalse();
    }

    @Test
    void operationRefusedAfterWritingThroughTheBusinessDaosLeavesNoRow() {
        CompanyService companyService = context.getBean(CompanyService.class);
        // createCompany supplies a group that already exists for the refused company to join.
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        Company company = new Company();
        company.setCompanyGroupId(groupId);
        company.setName("Refused company");
        company.setAvmAccountId("avm-" + UUID.randomUUID());

        // a web-service operation runs in the datastorage-generation transaction, which the business DAOs join
        assertThatThrownBy(() -> inCompanyGroup(groupId, () -> inDataStorageTransaction(context, groupId, () -> {
            // This insert goes through the business DAO inside the datastorage transaction opened
            // around the lambda.
            context.getBean(CompanyDaoImpl.class).create(company);
            // Throwing after the insert must undo it, and the message is expected to reach the
            // caller unchanged.
            throw new IllegalStateException("refused");
        }))).hasMessage("refused");

        // An empty result shows that the row was rolled back along with the refused operation.
        assertThat(inCompanyGroup(groupId, () -> companyService.getByAvmAccountKey(company.getAvmAccountId()))).isEmpty();
    }

    @Test
    void avManagementAccountReportsTheIdOfItsDefaultSetting() {
        ByteString groupId = JobContext.createCompany(context).getCompanyGroupId();
        AccountRecord record = new AccountRecord();
        record.setId(newId());
        record.setOrigin("AvastBusiness");
        // The account is stored in the group's shard, and the same group is the shard context of
        // the expected id below.
        record.setShardContext(groupId);
        record.setDefaultPolicyId(newId());
        inTransaction(context, groupId, () -> context.getBean(AccountDao.class).create(record, false));

        // Built by hand around the context's AccountDao rather than taken from the context.
        AccountServiceImpl accounts = new AccountServiceImpl(context.getBean(AccountDao.class), null, null, null, null, null);
        // defaultSettingsId must equal the default policy id combined with the group's shard
        // context by ShardAwareId and rendered as a string.
        assertThat(inTransaction(context, groupId, () -> accounts.get(record.getId())).defaultSettingsId())
                .isEqualTo(ShardAwareId.create(record.getDefaultPolicyId(), new ByteStringShardContext(groupId)).asString());
    }

    @Test
    void featuresUpdatedFromPlainEntriesAreStoredForTheTargetCompany() {
        CompanyFeatureService features = context.getBean(CompanyFeatureService.class);
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        // MIRROR and NEW_LOGO start enabled for the company.
        inCompanyGroup(groupId, () -> {
            features.create(company.getId(), BusinessConsoleFeature.MIRROR, true);
            features.create(company.getId(), BusinessConsoleFeature.NEW_LOGO, true);
            return null;
        });

        // entries as a caller builds them: feature name and flag, no company id of their own
        CompanyFeatureRecord mirrorOff = new CompanyFeatureRecord();
        // mirrorOff never sets its flag, so it carries the record's default, which the final
        // assertion expects to be false.
        mirrorOff.setName(BusinessConsoleFeature.MIRROR.name());
        CompanyFeatureRecord masterAgentOn = new CompanyFeatureRecord();
        masterAgentOn.setName(BusinessConsoleFeature.MASTER_AGENT.name());
        masterAgentOn.setEnabled(true);
        inCompanyGroup(groupId, () -> {
            // The list replaces the stored set: NEW_LOGO is missing from it and is no longer
            // reported afterwards, MIRROR turns off and MASTER_AGENT is added.
            features.updateFeaturesForCompany(List.of(new CompanyFeatureWithLabel(mirrorOff, "Mirror"),
                    new CompanyFeatureWithLabel(masterAgentOn, "Master Agent")), company.getId());
            return null;
        });

        // Compares name and enabled pairs in any order, so exactly these two features must remain.
        assertThat(inCompanyGroup(groupId, () -> features.getFeaturesForCompany(company.getId())))
                .extracting(CompanyFeatureWithLabel::getName, CompanyFeatureWithLabel::isEnabled)
                .containsExactlyInAnyOrder(tuple("MIRROR", false), tuple("MASTER_AGENT", true));
    }
}
