/*
 * Drives one call from raw request bytes to encoded response bytes. It decodes the envelope,
 * validates it, resolves the service and operation descriptors from the registry, decodes the
 * payload into arguments, runs the pre-invocation listeners and calls the method reflectively.
 * Each failing stage stops the pipeline and becomes an error response with an internal error code.
 * A ServiceProcessingContext carries the descriptors, the result or the error between stages.
 * Exceptions thrown by the operation itself are mapped by the injected ExceptionHandler.
 */
package com.avast.bc.web.jsonrpc;

import com.avast.bc.common.exception.InternalErrorCode;
import com.avast.bc.web.jsonrpc.spi.OperationInvocationEvent;
import com.avast.bc.web.jsonrpc.spi.OperationInvocationListener;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;
import com.avast.cloud.RequestContext;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceInvoker {

    /**
     * getClass() resolves to the runtime class, so a subclass logs under its own name.
     */
    private final Logger LOGGER = LoggerFactory.getLogger(getClass());

    private final RequestDecoder requestDecoder;
    private final ResponseEncoder responseEncoder;
    private final ExceptionHandler exceptionHandler;
    private final ServiceRegistry serviceRegistry;
    private final RequestValidator requestValidator;

    /**
     * Listeners are copied into this list at construction and are later called in its order.
     */
    private final List<OperationInvocationListener> operationInvocationListeners = Lists.newArrayList();

    public ServiceInvoker(RequestDecoder requestDecoder, ResponseEncoder responseEncoder, ExceptionHandler exceptionHandler,
            ServiceRegistry serviceRegistry, RequestValidator requestValidator, List<OperationInvocationListener> operationInvocationListeners) {
        this.requestDecoder = requestDecoder;
        this.responseEncoder = responseEncoder;
        this.exceptionHandler = exceptionHandler;
        this.serviceRegistry = serviceRegistry;
        this.requestValidator = requestValidator;
        this.operationInvocationListeners.addAll(operationInvocationListeners);
    }

    public byte[] invoke(byte[] rawInvocation) {
        // The request context is taken from the holder's current web request rather than passed
        // in, so invoke needs that request to be current.
        RequestContext requestContext = WebRequestContextHolder.current().getHttpRequest().getRequestContext();

        RequestData requestData = null;
        try {
            // The raw bytes are logged as UTF-8 text before decoding; the encoding call sits
            // inside the try because it declares an IOException.
            LOGGER.debug("Data: {}", new String(rawInvocation, "UTF-8"));
            requestData = requestDecoder.decodeEnvelope(requestContext, rawInvocation);
        } catch (IOException e) {
            LOGGER.error("Unable to decode incoming request!", e);
            // requestData is still null here, so the error response carries no correlation id, and
            // no processing context exists yet, so null goes to the encoder.
            return createResponse(requestContext, ResponseData.fromError(requestData, new ErrorData(InternalErrorCode.REQUEST_CORRUPTED)), null);
        }

        try {
            requestValidator.validateRequestEnvelope(requestContext, requestData);
        } catch (RequestValidationException rve) {
            LOGGER.warn("Request validation exception ({}).", rve.getMessage());
            // A validator may supply its own error data; otherwise the generic corrupted-request
            // code is used.
            if (rve.getErrorData() != null) {
                return createResponse(requestContext, ResponseData.fromError(requestData, rve.getErrorData()), null);
            }
            return createResponse(requestContext, ResponseData.fromError(requestData, new ErrorData(InternalErrorCode.REQUEST_CORRUPTED)), null);
        }

        ServiceProcessingContext context = initServiceProcessingContext(requestData);
        // A failed service or operation lookup leaves error data in the context. The invocation
        // step is then skipped, and the error response is encoded together with the context.
        if (context.isError()) {
            return createResponse(requestContext, context.generateResponseData(), context);
        }

        final RequestData finalRequestData = requestData;
        final ServiceProcessingContext finalContext = context;
        // invokeServiceOperation reports failures only through the context's error data, so the
        // response is generated from the context whether or not the call succeeded.
        invokeServiceOperation(finalContext);
        try {
            return createResponse(requestContext, finalContext.generateResponseData(), finalContext);
        } catch (Exception e) {
            LOGGER.error("Unable to encode server reponse", e);
            return createResponse(requestContext, ResponseData.fromError(finalRequestData, new ErrorData(InternalErrorCode.INTERNAL_SERVER_ERROR)), finalContext);
        }
    }

    /**
     * An IOException from the encoder becomes an unchecked IllegalStateException, so callers need
     * no checked handling.
     */
    protected byte[] createResponse(RequestContext requestContext, ResponseData responseData, ServiceProcessingContext serviceProcessingContext) {
        try {
            return responseEncoder.encodeReponse(requestContext, responseData, serviceProcessingContext);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to encode error!");
        }
    }

    /**
     * Resolves the service by name, then the operation by name within that service's operation
     * registry. A ServiceException from either registry step records INVALID_SERVICE. A
     * ServiceOperationException records INVALID_SERVICE_OPERATION after the service descriptor has
     * already been set.
     */
    private ServiceProcessingContext initServiceProcessingContext(RequestDataCore requestData) {
        ServiceProcessingContext result = new ServiceProcessingContext();
        result.setRequestData(requestData);
        try {
            ServiceDescriptor serviceDescriptor = serviceRegistry.getDescriptor(requestData.getServiceName());
            LOGGER.debug("Found service descriptor for incoming request.");
            result.setServiceDescriptor(serviceDescriptor);
            ServiceOperationRegistry serviceOperationRegistry = serviceRegistry.getOperationRegistry(serviceDescriptor);
            ServiceOperationDescriptor operationDescriptor = serviceOperationRegistry.getDescriptor(requestData.getOperationName());
            LOGGER.debug("Found service operation descriptor for incoming request.");
            result.setOperationDescriptor(operationDescriptor);
        } catch (ServiceException se) {
            LOGGER.error("Unable to retrieve the service {}.", requestData.getServiceName(), se);
            result.setErrorData(new ErrorData(InternalErrorCode.INVALID_SERVICE));
        } catch (ServiceOperationException soe) {
            LOGGER.error("Unable to retrieve the service operation {}.", requestData.getOperationName(), soe);
            result.setErrorData(new ErrorData(InternalErrorCode.INVALID_SERVICE_OPERATION));
        }
        return result;
    }

    /**
     * Expects a context without error, and records the outcome in it: the result on success, or
     * error data naming the step that failed.
     */
    private void invokeServiceOperation(ServiceProcessingContext context) {
        final Object[] serviceOperationParameters;
        Object serviceInstance;
        Method serviceMethod;
        try {
            // Any exception while decoding the payload counts as a corrupted payload and ends the
            // call before the service instance is looked up.
            serviceOperationParameters = requestDecoder.decodePayload(context.getRequestData().getPayload(), context.getOperationDescriptor());
            LOGGER.debug("Decoded service operation parameters.");
            serviceInstance = null;
            serviceMethod = null;
        } catch (Exception e) {
            LOGGER.info("Unable to decode request payload.", e);
            context.setErrorData(new ErrorData(InternalErrorCode.REQUEST_PAYLOAD_CORRUPTED));
            return;
        }
        Object operationCallResult;
        try {
            // The service instance is fetched from the registry on each call, using the descriptor
            // resolved earlier.
            serviceInstance = serviceRegistry.getServiceInstance(context.getServiceDescriptor());
            LOGGER.debug("Found service instance.");
            serviceMethod = context.getOperationDescriptor().getMethod();
            operationCallResult = null;
        } catch (ServiceException e) {
            LOGGER.error("Unable to retrieve service instance.", e);
            context.setErrorData(new ErrorData(InternalErrorCode.INVALID_SERVICE));
            return;
        }
        try {
            LOGGER.debug("Calling pre-invocation listeners.");
            OperationInvocationEvent event = new OperationInvocationEvent(this, context.getRequestData());
            // Every listener receives the same event, built from the request data, in list order
            // before the method runs.
            for (OperationInvocationListener operationInvocationListener : operationInvocationListeners) {
                operationInvocationListener.preInvoke(event);
            }
            LOGGER.debug("Invoking service operation.");
            // Method.invoke throws IllegalArgumentException when the decoded arguments do not fit
            // the method's parameters, and that case is reported below as invalid operation
            // parameters.
            operationCallResult = serviceMethod.invoke(serviceInstance, serviceOperationParameters);
            LOGGER.debug("Invocation successful, result {}.", operationCallResult);
            context.setOperationResult(operationCallResult);
        } catch (IllegalAccessException e) {
            LOGGER.error("Unable to access sevice operation", e);
            context.setErrorData(new ErrorData(InternalErrorCode.INTERNAL_SERVER_ERROR));
        } catch (IllegalArgumentException e) {
            LOGGER.info("Invalid operation arguments", e);
            context.setErrorData(new ErrorData(InternalErrorCode.INVALID_OPERATION_PARAMETERS));
        } catch (InvocationTargetException e) {
            LOGGER.debug("Handling invocation target exception.", e);
            if (exceptionHandler.isSupported(e.getTargetException().getClass())) {
                ErrorData errorData = exceptionHandler.handle(e.getTargetException());
                context.setErrorData(errorData);
            } else {
                LOGGER.error("Unknown invocation exception", e);
                context.setErrorData(new ErrorData(InternalErrorCode.INTERNAL_SERVER_ERROR));
            }
        }
    }
}
