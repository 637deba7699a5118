/*
 * Around each request-mapped method of a @ProxyRestController class, reads the caller's version,
 * correlation id, license id, installation type and forwarded address from the current HTTP
 * request headers. It builds a ProxyExecutionContext from them and runs the controller method
 * inside it through ExecutionEnvironment. Absent headers yield null fields, and the installation
 * type header is turned into the enum or dropped.
 */
package com.avast.bc.onpremise.proxy;

import com.avast.bc.onpremise.OnPremiseInstallationType;
import com.avast.business.execution.ExecutionEnvironment;
import com.google.common.base.Strings;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * An execution context interceptor for proxy controllers
 */
@Aspect
@Named
public class ProxyExecutionContextInterceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProxyExecutionContextInterceptor.class);

    private static final String HEADER_VERSION = "Bc-Version";
    private static final String HEADER_CORRELATION_ID = "X-BC-CTX";
    private static final String HEADER_LICENSE_ID = "X-BC-LIC";
    private static final String HEADER_INSTALLATION_TYPE = "X-BC-INST";
    private static final String HEADER_REMOTE_ADDRESS = "X-forwarded-for";

    @Around("com.avast.bc.onpremise.proxy.ProxyAopArchitecture.proxyRestController()")
    public Object inExecutionContext(ProceedingJoinPoint pjp) throws Throwable {
        HttpServletRequest request = getRequest();
        String correlationId = request.getHeader(HEADER_CORRELATION_ID);
        String licenseId = request.getHeader(HEADER_LICENSE_ID);
        String remoteAddress = request.getHeader(HEADER_REMOTE_ADDRESS);
        String version = request.getHeader(HEADER_VERSION);
        OnPremiseInstallationType installationType = readInstallationType(request.getHeader(HEADER_INSTALLATION_TYPE));

        ProxyExecutionContext proxyExecutionContext =
            new ProxyExecutionContext(version, licenseId, installationType, correlationId, remoteAddress);
        // pjp.proceed() runs inside the context's call, and whatever the controller returns is
        // handed back as the result of the advised method.
        return ExecutionEnvironment.inExecutionContext(proxyExecutionContext).call(() -> pjp.proceed());
    }

    private HttpServletRequest getRequest() {
        // Relies on Spring having bound the current servlet request to this thread, which holds
        // while a request-mapped controller method handles a web request.
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return requestAttributes.getRequest();
    }

    private OnPremiseInstallationType readInstallationType(String header) {
        // An empty or null header gives null without logging; any other value must equal an enum
        // constant name exactly, case included, or it is logged and ignored, so the request still
        // proceeds with no installation type.
        if (!Strings.isNullOrEmpty(header)) {
            try {
                return OnPremiseInstallationType.valueOf(header);
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Got unsupported installation type [{}], it will be ignored.", header);
                return null;
            }
        } else {
            return null;
        }

    }
}
