/*
 * Integration test of the licence store inside a small Spring context. JobContext assembles that
 * context from the DAO, event bus, settings, validator and store classes. The context is started
 * once for the class and closed after all tests. Every store call runs through
 * inDataStorageTransaction with the company's group id, and the callback's value comes back to the
 * test. The test stores two licence files in turn and checks that the later one becomes the
 * company's licence record.
 */
package com.avast.bc.license.impl.store;

import static com.avast.bc.testsupport.JobContext.inDataStorageTransaction;
import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.event.eventbus.guava.GuavaEventBus;
import com.avast.bc.company.model.Company;
import com.avast.bc.datastorage.dao.impl.StationDaoImpl;
import com.avast.bc.license.LicenseStore;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.license.impl.store.dao.LicenseFileDaoImpl;
import com.avast.bc.license.impl.store.model.LicenseFileData;
import com.avast.bc.license.impl.validator.LicenseValidator;
import com.avast.bc.testsupport.JobContext;
import com.avast.business.platform.license.model.LicenseFileContent;
import com.google.protobuf.ByteString;

import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class LicenseJobTest {

    /**
     * Shared by all tests of the class, and set up and closed by the static lifecycle methods.
     */
    private static AnnotationConfigApplicationContext context;

    @BeforeAll
    static void start() {
        context = JobContext.start(LicenseFileDaoImpl.class, StationDaoImpl.class, GuavaEventBus.class, LicenseSettings.class,
                LicenseValidator.class, LicenseStoreImpl.class);
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    @Test
    void storedLicenceFileReplacesTheEarlierOneAsTheCompanyRecord() {
        LicenseStore store = context.getBean(LicenseStore.class);
        // The new company's group id and id are reused for every transaction and store call below.
        Company company = JobContext.createCompany(context);
        ByteString groupId = company.getCompanyGroupId();
        ByteString companyId = company.getId();
        // A newly created company starts without a licence record.
        assertThat(inDataStorageTransaction(context, groupId, () -> store.hasLicenseRecord(companyId))).isFalse();

        // Each file is stored in its own transaction, so the second write is separate from the
        // first.
        inDataStorageTransaction(context, groupId, () -> {
            store.storeLicenseFile(companyId, new LicenseFileContent(ByteString.copyFromUtf8("first file")));
            return null;
        });
        inDataStorageTransaction(context, groupId, () -> {
            store.storeLicenseFile(companyId, new LicenseFileContent(ByteString.copyFromUtf8("second file")));
            return null;
        });

        Optional<LicenseFileData> licence = inDataStorageTransaction(context, groupId, () -> store.getLicense(companyId));
        assertThat(licence).isPresent();
        // The file content is an Optional here, so map reads its bytes, which must equal the
        // second file.
        assertThat(licence.get().getLicenseFileContent()).map(LicenseFileContent::getContent)
                .contains(ByteString.copyFromUtf8("second file"));
        assertThat(inDataStorageTransaction(context, groupId, () -> store.hasLicenseRecord(companyId))).isTrue();
        // The last-updated value must equal the as-of date of the stored licence, which ties the
        // two records together.
        assertThat(inDataStorageTransaction(context, groupId, () -> store.getLastLicenseUpdated(companyId)))
                .contains(licence.get().getAsOfDate());
    }
}
