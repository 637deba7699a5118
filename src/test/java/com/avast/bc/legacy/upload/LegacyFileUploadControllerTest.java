/*
 * Checks that the legacy file upload controller refuses an upload when authorization to create a
 * Company is denied. The check happens before any work reaches the upload worker or the executor.
 * All collaborators are Mockito mocks. The session mock uses deep stubs, so chained getters return
 * mocks instead of null.
 */
package com.avast.bc.legacy.upload;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.avast.bc.JsonMapper;
import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.user.UserService;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.AuthorizationService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.business.web.ui.authentication.CurrentSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class LegacyFileUploadControllerTest {

    private final LegacyFileUploadWorker worker = mock(LegacyFileUploadWorker.class);
    private final ExecutionContextExecutor executor = mock(ExecutionContextExecutor.class);
    private final AuthorizationService authorizationService = mock(AuthorizationService.class);

    @Test
    void uploadForACompanyTheUserHasNoRightToIsRefused() {
        // The denial matches any object identification, so the outcome does not depend on which
        // company the request names.
        when(authorizationService.isOperationAuthorized(any(ObjectIdentification.class), eq(Company.class), eq(AuthorizedOperation.CREATE)))
                .thenReturn(false);
        LegacyFileUploadController controller = new LegacyFileUploadController(mock(JsonMapper.class), mock(UserService.class),
                mock(CurrentSession.class, RETURNS_DEEP_STUBS), worker, executor, authorizationService);

        // The refusal must be a BusinessConsoleException carrying the AUTHORIZATION_FAILED error
        // code itself, compared by identity.
        assertThatThrownBy(() -> controller.fileUpload(new MockMultipartFile("xmlfile", "<xml/>".getBytes()), "AAECAw=="))
                .isInstanceOfSatisfying(BusinessConsoleException.class,
                        e -> assertThat(e.getErrorCode()).isSameAs(BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED));
        // Neither the worker nor the executor is touched, so the authorization check runs before
        // any upload processing is handed on.
        verifyNoInteractions(worker, executor);
    }
}
