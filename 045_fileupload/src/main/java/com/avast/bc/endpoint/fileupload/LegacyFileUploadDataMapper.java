/*
 * Adapts a Netty multipart form upload to the endpoint pipeline and back. mapRequest parses the
 * raw body through NettyUploadContext and commons-fileupload into fields keyed by name. It
 * requires the xmlfile and companyId fields and pairs the resulting LegacyFileUploadRequest with
 * an execution context whose shard comes from the current session's user. mapResponse and mapError
 * both set an HTML content type and serialize a LegacyFileUploadResponse to JSON with the same
 * mapper, so successes and failures share one wire format.
 */
package com.avast.bc.endpoint.fileupload;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.ErrorCode;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadRequest;
import com.avast.bc.endpoint.fileupload.model.LegacyFileUploadResponse;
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
public class LegacyFileUploadDataMapper implements NettyEndpointDataMapper<LegacyFileUploadRequest, LegacyFileUploadResponse> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyFileUploadDataMapper.class);
    /**
     * Set on both normal and error responses, so the JSON body is always sent under the text/html
     * media type.
     */
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-type";
    private static final String MIME_TYPE_TEXT_HTML = "text/html";
    /**
     * Multipart field names read by createFileUploadRequest; both must be present or the request
     * fails with a validation fault.
     */
    private static final String FIELD_XML_FILE = "xmlfile";
    private static final String FIELD_COMPANY_ID = "companyId";

    private final CurrentSession currentSession;
    private final UserService userService;
    private final ObjectMapper mapper;

    @Inject
    public LegacyFileUploadDataMapper(final CurrentSession currentSession, final UserService userService) {
        this.currentSession = currentSession;
        this.userService = userService;
        // One mapper is built per instance and reused for every response and error body.
        this.mapper = new DefaultObjectMapperFactory().getDefaultMapper();
    }

    @Override
    public EnvironmentalData<LegacyFileUploadRequest> mapRequest(final RequestContext externalRequestContext,
            final ByteString requestExternalModel)
            throws Exception {
        // Guards the raw body before any multipart parsing starts.
        ArgumentAssertion.mustNotBeNullOrEmpty(requestExternalModel, "requestExternalModel");

        final Map<String, FileItem> formData = createFormData(externalRequestContext, requestExternalModel);
        final LegacyFileUploadRequest legacyFileUploadRequest = createFileUploadRequest(formData);

        // Built only after parsing succeeds, so a malformed form fails before the user's shard is
        // looked up.
        final ExecutionEnvironment executionEnvironment = createExecutionEnvironment();

        EnvironmentalData<LegacyFileUploadRequest> fileUploadRequestEnvironmentalData
                = EnvironmentalDataImpl.newEnvironmentalData(legacyFileUploadRequest, executionEnvironment);

        return fileUploadRequestEnvironmentalData;
    }

    @Override
    public ByteString mapResponse(final RequestContext requestContext,
            final EnvironmentalData<LegacyFileUploadResponse> environmentalData)
            throws Exception {
        putResponseHeader(requestContext, CONTENT_TYPE_HEADER_NAME, MIME_TYPE_TEXT_HTML);

        final ByteString result = byteStringFromFileUploadResponse(environmentalData.getData());

        return result;
    }

    /**
     * Logs the failure, then reports it as an ordinary JSON body in the same format as
     * mapResponse; the optional request data is not used.
     */
    public ByteString mapError(final RequestContext requestContext,
            final Optional<EnvironmentalData<LegacyFileUploadRequest>> environmentalData,
            final Exception cause)
            throws Exception {
        LOGGER.error("FileUpload failed: " + cause.getMessage(), cause);

        putResponseHeader(requestContext, CONTENT_TYPE_HEADER_NAME, MIME_TYPE_TEXT_HTML);

        final LegacyFileUploadResponse legacyFileUploadResponse = LegacyFileUploadResponse
                .exceptionalResponse(cause instanceof ApplicationException ?
                        ((ApplicationException)cause).getErrorCode() : (ErrorCode) BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR);

        final ByteString result = byteStringFromFileUploadResponse(legacyFileUploadResponse);

        return result;
    }

    private Map<String, FileItem> createFormData(final RequestContext externalRequestContext,
            final ByteString requestExternalModel)
            throws FileUploadException {
        final NettyUploadContext uploadContext = new NettyUploadContext(externalRequestContext, requestExternalModel);

        final DiskFileItemFactory fileItemFactory = new DiskFileItemFactory();
        // With the in-memory threshold at Integer.MAX_VALUE, items below that size are kept in
        // memory instead of temp files, so fileItem.get() later returns the bytes directly.
        fileItemFactory.setSizeThreshold(Integer.MAX_VALUE);
        final ServletFileUpload upload = new ServletFileUpload(fileItemFactory);

        // NettyUploadContext supplies the content type, which carries the multipart boundary, and
        // the body stream the parser reads.
        final List<FileItem> fileItems = upload.parseRequest(uploadContext);
        // Keys items by field name; if a name appears twice, Collectors.toMap throws
        // IllegalStateException, so duplicate fields fail the whole request.
        final Map<String, FileItem> formData = fileItems.stream().collect(Collectors.toMap(FileItem::getFieldName, Function.identity()));
        return formData;
    }

    private LegacyFileUploadRequest createFileUploadRequest(final Map<String, FileItem> formData) {
        // Fields are checked in this order, so a request missing both reports xmlfile first.
        final byte[] xmlFileField = getFieldContent(formData, FIELD_XML_FILE);
        final byte[] companyIdField = getFieldContent(formData, FIELD_COMPANY_ID);

        final LegacyFileUploadRequest legacyFileUploadRequest =
                new LegacyFileUploadRequest(ByteString.copyFrom(xmlFileField),
                        ByteString.copyFrom(Base64.decodeBase64(companyIdField)));
        return legacyFileUploadRequest;
    }

    /**
     * Returns the whole content of a required field; a missing field raises VALIDATION_FAULT with
     * the field name in the message.
     */
    private byte[] getFieldContent(final Map<String, FileItem> formData, final String fieldName) {
        FileItem fileItem = formData.get(fieldName);
        if (fileItem == null) {
            throw new BusinessConsoleException(BusinessConsoleErrorCodeCommon.VALIDATION_FAULT,
                    String.format("Missing required field [%s] in the request.", fieldName));
        }
        return fileItem.get();
    }

    /**
     * Only the shard is set on the new context, resolved from the user bound to the current
     * session.
     */
    private ExecutionEnvironment createExecutionEnvironment() {
        final BcExecutionContextImpl executionContext = new BcExecutionContextImpl();
        final ShardContext<?> shardContext = userService.shardContextForUser(currentSession.user());
        executionContext.setShardContext(shardContext);
        return executionContext;
    }

    /**
     * Serializes through the shared mapper and wraps the bytes of the resulting JSON string.
     */
    private ByteString byteStringFromFileUploadResponse(final LegacyFileUploadResponse legacyFileUploadResponse)
            throws JsonProcessingException {
        String json = mapper.writeValueAsString(legacyFileUploadResponse);
        return ByteString.copyFrom(json.getBytes());
    }
}
