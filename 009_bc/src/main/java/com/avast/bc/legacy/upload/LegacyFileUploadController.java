/*
 * Accepts a file posted as the xmlfile part for a given company and returns the validation outcome
 * as JSON. The handler checks the caller's right to create within the company, rejects empty files
 * and reads the whole upload into memory. It then wraps the bytes and the converted company id in
 * a LegacyFileUploadRequest. LegacyFileUploadWorker processes that request inside the current
 * session user's shard context, and JsonMapper serializes the response.
 */
package com.avast.bc.legacy.upload;

import com.avast.bc.company.model.Company;
import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.bc.web.association.ObjectIdentification;
import com.avast.bc.web.auth.authz.AuthorizationService;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.executor.ExecutionContextExecutor;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.JsonMapper;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.avast.business.web.ui.controller.AuthenticatedRestController;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@AuthenticatedRestController
public class LegacyFileUploadController {

    private final JsonMapper jsonMapper;
    private final UserService userService;
    private final CurrentSession currentSession;
    private final LegacyFileUploadWorker legacyFileUploadWorker;
    private final ExecutionContextExecutor executionContextExecutor;
    private final AuthorizationService authorizationService;

    @Inject
    public LegacyFileUploadController(JsonMapper jsonMapper,
            UserService userService,
            CurrentSession currentSession,
            LegacyFileUploadWorker legacyFileUploadWorker,
            ExecutionContextExecutor executionContextExecutor,
            AuthorizationService authorizationService) {
        this.jsonMapper = jsonMapper;
        this.userService = userService;
        this.currentSession = currentSession;
        this.legacyFileUploadWorker = legacyFileUploadWorker;
        this.executionContextExecutor = executionContextExecutor;
        this.authorizationService = authorizationService;
    }

    /**
     * Both parts are required request parameters. companyId arrives in web form and is converted
     * with IdUtil.webIdAsByteStringId, both for the authorization check and for the request.
     */
    @RequestMapping(value = "/file-upload", method = RequestMethod.POST)
    public String fileUpload(@RequestParam("xmlfile") MultipartFile file,
            @RequestParam("companyId") String companyId) throws IOException {
        // The company id comes from the request, so check the right to import into it, as LegacyConsoleMigrationWS.startImport does.
        if (!authorizationService.isOperationAuthorized(new ObjectIdentification(Company.class, IdUtil.webIdAsByteStringId(companyId)),
                Company.class, AuthorizedOperation.CREATE)) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        }
        // Authorization is checked first, so an unauthorized caller gets AUTHORIZATION_FAILED even
        // for an empty file. An empty upload then fails validation before any bytes are read.
        if (file.isEmpty()) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodes.VALIDATION_FAULT, "Empty file.");
        }

        // FIXME: Will it fit into the memory?
        byte[] fileArray;
        // try-with-resources closes the upload stream even if copying fails, and an IOException
        // propagates out of the handler.
        try (InputStream inputStream = file.getInputStream()) {
            fileArray = StreamUtils.copyToByteArray(inputStream);
        }

        // ByteString.copyFrom copies the array, and the request constructor rejects empty content
        // or an empty company id.
        LegacyFileUploadRequest request = new LegacyFileUploadRequest(ByteString.copyFrom(fileArray), IdUtil.webIdAsByteStringId(companyId));
        // The shard comes from the logged-in user's application account, not from the company id
        // in the request.
        ShardContext<?> shardContext = currentSession.user().getApplicationAccountId().getShardContext();

        // The worker runs through the executor under that shard context, and its result is
        // returned to this handler.
        LegacyFileUploadResponse legacyFileUploadResponse = executionContextExecutor.inExecutionContext(shardContext, () -> legacyFileUploadWorker.processRequest(request));
        return jsonMapper.map(legacyFileUploadResponse);
    }
}
