/*
 * Runs one JSON-RPC call from raw bytes to encoded response bytes. RequestDecoder decodes the
 * envelope and RequestValidator checks it. ServiceRegistry supplies the service and operation
 * descriptors, the payload is decoded into arguments, and the operation method is called by
 * reflection on the registered instance. Failures at each step become ErrorData with an
 * InternalErrorCode, exceptions thrown by the operation go through DefaultExceptionHandler, and
 * ResponseEncoder encodes the outcome; both entry points use the current thread's web request
 * context through WebRequestContextHolder.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.business.exception.InternalErrorCode;
import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.web.common.RequestWrapper;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;
import com.avast.bc.web.requestcontext.WebRequestContextImpl;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON-RPC service invoker.
 * <p/>
 *
 */
public class ServiceInvoker {

    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    private final RequestDecoder requestDecoder;

    private final ResponseEncoder responseEncoder;

    private final DefaultExceptionHandler exceptionHandler;

    private final ServiceRegistry serviceRegistry;

    private final RequestValidator requestValidator;

    public ServiceInvoker(RequestDecoder requestDecoder, ResponseEncoder responseEncoder,
                          DefaultExceptionHandler exceptionHandler, ServiceRegistry serviceRegistry,
                          RequestValidator requestValidator) {
        this.requestDecoder = requestDecoder;
        this.responseEncoder = responseEncoder;
        this.exceptionHandler = exceptionHandler;
        this.serviceRegistry = serviceRegistry;
        this.requestValidator = requestValidator;
    }

    /**
     * Entry of the Netty service controllers: the request is the one of the web request context
     * bound to the serving thread, and response headers go into its attributes.
     */
    public byte[] invoke(byte[] rawInvocation) {
        RequestWrapper request = WebRequestContextHolder.current().getHttpRequest();
        return invoke(rawInvocation, request, new ReactorResponse(request.getAttributes()));
    }

    public byte[] invoke(byte[] rawInvocation, Request request, Response response) {
        // Stays null when decoding fails, which makes ResponseData.fromError leave the correlation
        // id unset.
        RequestDataCore requestData = null;
        try {
            // Building this string can throw UnsupportedEncodingException, an IOException, which
            // the same catch answers with REQUEST_CORRUPTED.
            LOGGER.debug("Data: {}", new String(rawInvocation, "UTF-8"));

            requestData = requestDecoder.decodeEnvelope(rawInvocation);
        } catch (IOException e) {
            LOGGER.error("Unable to decode incoming request!", e);
            // Failures found before a service lookup are encoded with a null processing context.
            return createResponse(response, ResponseData.fromError(requestData, ErrorData.fromErrorCode(InternalErrorCode.REQUEST_CORRUPTED)), null);
        }

        try {
            requestValidator.validateRequestEnvelope(request, requestData);
        } catch (RequestValidationException rve) {
            LOGGER.debug("Request validation exception ({}).", rve.getMessage());
            // A validator can supply its own ErrorData through the exception; without one the
            // caller gets REQUEST_CORRUPTED, as for an undecodable envelope.
            // DefaultRequestValidator throws without ErrorData, so its empty names give
            // REQUEST_CORRUPTED.
            if (rve.getErrorData() != null) {
                return createResponse(response, ResponseData.fromError(requestData, rve.getErrorData()), null);
            }
            return createResponse(response, ResponseData.fromError(requestData, ErrorData.fromErrorCode(InternalErrorCode.REQUEST_CORRUPTED)), null);
        }

        ServiceProcessingContext context = initServiceProcessingContext(requestData);
        // An unknown service or operation stops here: the context holds INVALID_SERVICE or
        // INVALID_SERVICE_OPERATION from initServiceProcessingContext, and the payload is never
        // decoded.
        if (context.isError()) {
            return createResponse(response, context.generateResponseData(), context);
        }

        final RequestDataCore finalRequestData = requestData;
        final ServiceProcessingContext finalContext = context;

        // The thread's web request context (bound by the Netty and the Spring MVC controllers) gets the
        // request data before the operation runs: the web execution context takes its correlation id from it.
        ((WebRequestContextImpl) WebRequestContextHolder.current()).setRawRequest(finalRequestData);

        // Exceptions thrown by the operation itself arrive wrapped in InvocationTargetException
        // and are stored in the context as ErrorData, so the response below is built from the
        // context in both outcomes.
        invokeServiceOperation(finalContext);

        // If encoding the real result fails, the IllegalStateException from createResponse is
        // caught and a second attempt encodes INTERNAL_SERVER_ERROR; a failure of that attempt
        // propagates to the caller.
        try {
            return createResponse(response, finalContext.generateResponseData(), finalContext);
        } catch (Exception e) {
            LOGGER.error("Unable to encode server reponse", e);
            return createResponse(response, ResponseData.fromError(
                    finalRequestData,
                    ErrorData.fromErrorCode(InternalErrorCode.INTERNAL_SERVER_ERROR)
            ), finalContext);
        }
    }

    protected byte[] createResponse(Response response, ResponseData responseData, ServiceProcessingContext serviceProcessingContext) {
        try {
            return responseEncoder.encodeReponse(response, responseData, serviceProcessingContext);
        } catch (IOException e) {
            // Encoding failures become an unchecked exception, so callers of invoke see no checked
            // IOException.
            throw new IllegalStateException("Unable to encode error!", e);
        }
    }

    /**
     * Lookups run service first, then operation, so a bad service name is reported as
     * INVALID_SERVICE even when the operation name is also unknown.
     */
    private ServiceProcessingContext initServiceProcessingContext(final RequestDataCore requestData) {
        ServiceProcessingContext result = new ServiceProcessingContext();
        result.setRequestData(requestData);

        try {
            final ServiceDescriptor serviceDescriptor = serviceRegistry.getDescriptor(requestData.getServiceName());
            LOGGER.debug("Found service descriptor for incoming request.");

            result.setServiceDescriptor(serviceDescriptor);

            final ServiceOperationRegistry serviceOperationRegistry = serviceRegistry.getOperationRegistry(serviceDescriptor);
            final ServiceOperationDescriptor operationDescriptor = serviceOperationRegistry.getDescriptor(requestData.getOperationName());
            LOGGER.debug("Found service operation descriptor for incoming request.");

            result.setOperationDescriptor(operationDescriptor);
        } catch (ServiceException se) {
            LOGGER.error("Unable to retrieve the service {}.", requestData.getServiceName(), se);

            // Only the error code reaches the response; the exception's message goes to the log
            // alone.
            result.setErrorData(ErrorData.fromErrorCode(InternalErrorCode.INVALID_SERVICE));
        } catch (ServiceOperationException soe) {
            LOGGER.error("Unable to retrieve the service operation {}.", requestData.getOperationName(), soe);

            result.setErrorData(ErrorData.fromErrorCode(InternalErrorCode.INVALID_SERVICE_OPERATION));
        }
        return result;
    }

    private void invokeServiceOperation(ServiceProcessingContext context) {
        Object[] serviceOperationParameters;
        try {
            // Any exception from payload decoding, checked or not, is reported as
            // REQUEST_PAYLOAD_CORRUPTED and logged at info, and the method returns before the
            // instance lookup.
            serviceOperationParameters = requestDecoder.decodePayload(context.getRequestData().getPayload(), context.getOperationDescriptor());
            LOGGER.debug("Decoded service operation parameters.");
        } catch (Exception e) {
            LOGGER.info("Unable to decode request payload.", e);

            context.setErrorData(ErrorData.fromErrorCode(InternalErrorCode.REQUEST_PAYLOAD_CORRUPTED));
            return;
        }

        Object serviceInstance = null;
        Object operationCallResult;
        Method serviceMethod = null;
        try {
            // The instance is fetched from the registry on each call rather than kept in the
            // descriptor.
            serviceInstance = serviceRegistry.getServiceInstance(context.getServiceDescriptor());
            LOGGER.debug("Found service instance.");

            serviceMethod = context.getOperationDescriptor().getMethod();
        } catch (ServiceException e) {
            LOGGER.error("Unable to retrieve service instance.", e);

            context.setErrorData(ErrorData.fromErrorCode(InternalErrorCode.INVALID_SERVICE));
            return;
        }

        operationCallResult = null;
        try {
            LOGGER.debug("Invoking service operation.");
            // Method.invoke checks argument count and types and raises IllegalArgumentException on
            // a mismatch, which becomes INVALID_OPERATION_PARAMETERS.
            operationCallResult = serviceMethod.invoke(serviceInstance, serviceOperationParameters);
            LOGGER.debug("Invocation successful, result {}.", operationCallResult);
            context.setOperationResult(operationCallResult);
        } catch (IllegalAccessException e) {
            LOGGER.error("Unable to access sevice operation", e);

            context.setErrorData(ErrorData.fromErrorCode(InternalErrorCode.INTERNAL_SERVER_ERROR));
        } catch (IllegalArgumentException e) {
            LOGGER.info("Invalid operation arguments", e);

            context.setErrorData(ErrorData.fromErrorCode(InternalErrorCode.INVALID_OPERATION_PARAMETERS));
        } catch (InvocationTargetException e) {
            LOGGER.debug("Handling invocation target exception.", e);

            // The cause is the operation's own exception; passing it rather than the wrapper lets
            // DefaultExceptionHandler map BusinessConsoleException and ApplicationException to
            // their codes, and the handler also clears the MDC.
            context.setErrorData(exceptionHandler.handle(e.getCause()));
        }
    }
}
