/*
 * Unit tests for IdBasedContextVerifier, which checks that a company-owned object is handled in
 * the shard context of its company's group. Setup stubs the company lookup for COMPANY to return a
 * company in GROUP and builds the verifier with default ShardingSettings. It then installs a
 * mocked execution context in ExecutionContextHolder. Each test chooses what that mock's
 * getShardContext returns, and tearDown flushes the holder afterwards. The cases are a matching
 * group, another group, no current context, and an object without a company.
 */
package com.avast.bc.datastorage.sharding;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;
import static org.assertj.core.api.Assertions.catchThrowableOfType;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.avast.bc.common.api.datastorage.dao.CompanyContextLookupDao;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IdBasedContextVerifierTest {

    private static final ByteString COMPANY = ByteString.copyFromUtf8("company-1");
    private static final ByteString GROUP = ByteString.copyFromUtf8("group-1");

    /**
     * A minimal company-owned persistable. copy returns the same instance, which is enough because
     * no test changes a Note.
     */
    static class Note extends Persistable implements BelongsToCompany {
        private final ByteString companyId;

        Note(String id, ByteString companyId) {
            super(ByteString.copyFromUtf8(id), 1, true);
            this.companyId = companyId;
        }

        @Override
        public ByteString getCompanyId() {
            return companyId;
        }

        @Override
        public Persistable copy() {
            return this;
        }
    }

    private final CompanyContextLookupDao companies = mock(CompanyContextLookupDao.class);
    private final BcExecutionContext executionContext = mock(BcExecutionContext.class);
    private IdBasedContextVerifier verifier;

    @BeforeEach
    void setUp() {
        Company company = new Company();
        company.setCompanyGroupId(GROUP);
        when(companies.getCompanyById(COMPANY)).thenReturn(company);
        // The only company lookup stubbed is COMPANY; any other id gets the mock's default null.
        verifier = new IdBasedContextVerifier(new ShardingSettings(), companies);
        // init is called by hand because no container manages this verifier here.
        verifier.init();
        ExecutionContextHolder.setExecutionContext(executionContext);
    }

    @AfterEach
    void tearDown() {
        // Clears the installed mock so it does not stay set for later tests.
        ExecutionContextHolder.flush();
    }

    private void currentContext(ShardContext<?> context) {
        // Each later getShardContext call returns the given context, including null.
        doReturn(context).when(executionContext).getShardContext();
    }

    @Test
    void companyObjectBelongsToItsCompanysGroupAndIsLookedUpOnce() {
        currentContext(new ByteStringShardContext(GROUP));

        assertThatCode(() -> {
            // The same company is verified twice.
            verifier.verifyContext(new Note("n1", COMPANY));
            verifier.verifyContext(new Note("n1", COMPANY));
        }).doesNotThrowAnyException();
        // A single lookup for two verifications means the company's group is kept after the first
        // lookup.
        verify(companies, times(1)).getCompanyById(COMPANY);
    }

    @Test
    void objectOfAnotherShardIsRefused() {
        // group-2 differs from GROUP, the group of the Note's company.
        currentContext(new ByteStringShardContext(ByteString.copyFromUtf8("group-2")));

        DataStorageException e = catchThrowableOfType(() -> verifier.verifyContext(new Note("n1", COMPANY)),
                DataStorageException.class);

        assertThat(e.getErrorCode()).isEqualTo(BusinessConsoleErrorCodeCommon.INCORRECT_CONTEXT);
    }

    @Test
    void missingCurrentContextIsRefusedBeforeAnyLookup() {
        // With no current context, the error comes before any company lookup, as the verification
        // below checks.
        currentContext(null);

        DataStorageException e = catchThrowableOfType(() -> verifier.verifyContext(new Note("n1", COMPANY)),
                DataStorageException.class);

        assertThat(e.getErrorCode()).isEqualTo(BusinessConsoleErrorCodeCommon.INCORRECT_CONTEXT);
        verifyNoInteractions(companies);
    }

    @Test
    void objectOwnedByNoCompanyIsRefusedWithTheContextError() {
        currentContext(new ByteStringShardContext(GROUP));

        // A null company id gives the same error code as a context mismatch.
        DataStorageException e = catchThrowableOfType(() -> verifier.verifyContext(new Note("n2", null)),
                DataStorageException.class);

        assertThat(e).isNotNull();
        assertThat(e.getErrorCode()).isEqualTo(BusinessConsoleErrorCodeCommon.INCORRECT_CONTEXT);
        // The message names the object's class, which identifies the refused object.
        assertThat(e.getMessage()).contains(Note.class.getName());
    }
}
