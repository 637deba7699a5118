/*
 * Turns a multipart upload received over Netty into a license-file request paired with an
 * execution environment, and turns the result or a failure into a JSON body. mapRequest parses the
 * raw bytes into form items keyed by field name, then takes the license file and the
 * Base64-decoded company id from them. It then builds the environment from the shard of the
 * current session's user. mapResponse and mapError both pass text/html as the Content-type header
 * and serialize a response object with the shared Jackson mapper.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LicenseFileUploadResponse;
import com.avast.bc.endpoint.mapping.impl.netty.NettyEndpointDataMapper;
import com.avast.bc.endpoint.mapping.model.EnvironmentalData;
import com.avast.bc.endpoint.mapping.model.EnvironmentalDataImpl;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.user.UserService;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.bc.web.jsonrpc.json.DefaultObjectMapperFactory;
import com.avast.cloud.RequestContext;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class LicenseFileUploadDataMapper implements NettyEndpointDataMapper<LicenseFileUploadRequest, LicenseFileUploadResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LicenseFileUploadDataMapper.class);

    private static final String CONTENT_TYPE_HEADER_NAME = "Content-type";
    private static final String MIME_TYPE_TEXT_HTML = "text/html";

    /**
     * Names of the multipart fields the body must contain; if either is absent, getFieldContent
     * throws a validation fault.
     */
    private static final String FIELD_LICENSE_FILE = "licensefile";
    private static final String FIELD_COMPANY_ID = "companyId";

    private final CurrentSession currentSession;
    private final UserService userService;
    /**
     * Built once per mapper instance and shared by the success and error paths.
     */
    private final ObjectMapper mapper;

    @Inject
    public LicenseFileUploadDataMapper(CurrentSession currentSession, UserService userService) {
        this.currentSession = currentSession;
        this.userService = userService;
        this.mapper = new DefaultObjectMapperFactory().getDefaultMapper();
    }


    @Override
    public EnvironmentalData<LicenseFileUploadRequest> mapRequest(RequestContext externalRequestContext, ByteString requestExternalModel) throws Exception {

        ArgumentAssertion.mustNotBeNullOrEmpty(requestExternalModel, "requestExternalModel");

        // Parsing and field extraction come before the shard lookup, so a malformed body or a
        // missing field fails before any user or shard work is done.
        Map<String, FileItem> formData = createFormData(externalRequestContext, requestExternalModel);
        LicenseFileUploadRequest licenseFileUploadRequest = createFileUploadRequest(formData);

        ExecutionEnvironment executionEnvironment = createExecutionEnvironment();
        EnvironmentalData<LicenseFileUploadRequest> fileUploadRequestEnvironmentalData = EnvironmentalDataImpl.newEnvironmentalData(licenseFileUploadRequest, executionEnvironment);

        return fileUploadRequestEnvironmentalData;
    }


    @Override
    public ByteString mapResponse(RequestContext requestContext, EnvironmentalData<LicenseFileUploadResponse> environmentalData) throws Exception {
        putResponseHeader(requestContext, CONTENT_TYPE_HEADER_NAME, MIME_TYPE_TEXT_HTML);
        ByteString result = byteStringFromFileUploadResponse(environmentalData.getData());
        return result;
    }

    /**
     * Logs the failure, then still answers with a serialized response body, so the caller gets
     * JSON carrying an error code rather than an empty reply.
     */
    public ByteString mapError(RequestContext requestContext, Optional<EnvironmentalData<LicenseFileUploadRequest>> environmentalData, Exception cause) throws Exception {
        LOGGER.error("FileUpload failed: " + cause.getMessage(), cause);

        putResponseHeader(requestContext, CONTENT_TYPE_HEADER_NAME, MIME_TYPE_TEXT_HTML);

        // An ApplicationException keeps its own error code; any other exception, such as an
        // IllegalStateException, is reported as INTERNAL_SERVER_ERROR.
        LicenseFileUploadResponse licenseFileUploadResponse = LicenseFileUploadResponse.exceptionalResponse(cause instanceof ApplicationException ?
                ((ApplicationException) cause).getErrorCode() : BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR);
        ByteString result = byteStringFromFileUploadResponse(licenseFileUploadResponse);
        return result;
    }


    private Map<String, FileItem> createFormData(RequestContext externalRequestContext, ByteString requestExternalModel) throws FileUploadException {
        // Wraps the Netty request context and the raw body so ServletFileUpload can parse them
        // like a servlet request.
        NettyUploadContext uploadContext = new NettyUploadContext(externalRequestContext, requestExternalModel);

        // keep every uploaded item in memory instead of spilling to disk
        DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();
        // Because the threshold is Integer.MAX_VALUE, each item stays in heap, and fileItem.get()
        // later returns its bytes directly.
        fileItemFactory.setSizeThreshold(Integer.MAX_VALUE);

        ServletFileUpload upload = new ServletFileUpload(fileItemFactory);
        List<FileItem> fileItems = upload.parseRequest(uploadContext);
        // Collectors.toMap throws IllegalStateException when two parts share a field name, so a
        // duplicated field fails the whole request and mapError reports it as an internal server
        // error.
        Map<String, FileItem> formData =
                fileItems.stream()
                        .collect(Collectors.toMap(FileItem::getFieldName, Function.identity()));

        return formData;
    }

    private LicenseFileUploadRequest createFileUploadRequest(Map<String, FileItem> formData) {
        byte[] licenseFileField = getFieldContent(formData, FIELD_LICENSE_FILE);
        byte[] companyIdField = getFieldContent(formData, FIELD_COMPANY_ID);
        // The license bytes are copied unchanged, while the company id field holds Base64 text
        // that is decoded to raw bytes; for example, the field text "AAE=" becomes the two bytes
        // 0x00 0x01.
        LicenseFileUploadRequest licenseFileUploadRequest = new LicenseFileUploadRequest(ByteString.copyFrom(licenseFileField),
                ByteString.copyFrom(Base64.decodeBase64(companyIdField)));
        return licenseFileUploadRequest;
    }

    /**
     * Only a missing field is rejected; a field that is present but empty yields an empty array
     * and passes through.
     */
    private byte[] getFieldContent(Map<String, FileItem> formData, String fieldName) {
        FileItem fileItem = formData.get(fieldName);
        if (fileItem == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.VALIDATION_FAULT, String.format("Missing required field [%s] in the request.", fieldName));
        }
        return fileItem.get();
    }

    /**
     * Creates a fresh execution context per request and stores on it the shard context resolved
     * for the current session's user.
     */
    private ExecutionEnvironment createExecutionEnvironment() {
        BcExecutionContextImpl executionContext = new BcExecutionContextImpl();
        ShardContext<?> shardContext = userService.shardContextForUser(currentSession.user());
        executionContext.setShardContext(shardContext);
        return executionContext;
    }

    private ByteString byteStringFromFileUploadResponse(LicenseFileUploadResponse licenseFileUploadResponse) throws JsonProcessingException {
        String json = mapper.writeValueAsString(licenseFileUploadResponse);
        // String.getBytes() with no argument encodes the JSON with the platform default charset.
        return ByteString.copyFrom(json.getBytes());
    }
}
