/*
 * For GET requests whose recorded handler is a controller method on a class without
 * @RestController, turns the error into a Spring MVC redirect view name. The target is the error
 * page built by the link generator for the request's error code.
 */
package com.avast.bc.web.errorhandler;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.business.exception.ErrorCode;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerMethod;

/**
 * Error handler for web controllers.
 * Redirects error to error page.
 */
public class HtmlErrorHandler extends AbstractErrorHandler {

    private final BusinessConsoleLinkGenerator businessConsoleLinkGenerator;

    public HtmlErrorHandler(BusinessConsoleLinkGenerator businessConsoleLinkGenerator, ErrorAttributes errorAttributes) {
        super(errorAttributes);
        this.businessConsoleLinkGenerator = businessConsoleLinkGenerator;
    }

    @Override
    public boolean isRequestSupported(HttpServletRequest request) {
        final HandlerMethod handlerMethod = getHandlerMethod(request);
        // All four conditions must hold; a POST to the same controller, or any method on a REST
        // controller, is left to other handlers.
        return hasException(request) && handlerMethod != null && !isRestController(handlerMethod.getBeanType())
                && HttpMethod.GET.name().equals(request.getMethod());
    }

    @Override
    public Object handleError(HttpServletRequest request) {
        ErrorCode errorCode = getErrorCode(request);
        // Uses BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR, a different constant from the
        // BusinessConsoleErrorCode one the base class falls back to.
        if (errorCode == null) {
            errorCode = BusinessConsoleErrorCodeCommon.INTERNAL_SERVER_ERROR;
        }

        // Returned as a String, the "redirect:" prefix is read by Spring MVC as a redirect view,
        // not as a response body.
        return "redirect:" + businessConsoleLinkGenerator.error(errorCode);
    }

    private HandlerMethod getHandlerMethod(HttpServletRequest request) {
        final Object handler = getHandler(request);

        HandlerMethod handlerMethod = null;
        // Handlers that are not HandlerMethod instances, such as static resource handlers, yield
        // null, which makes isRequestSupported return false.
        if (handler != null && handler instanceof HandlerMethod) {
            handlerMethod = (HandlerMethod) handler;
        }
        return handlerMethod;
    }

    private boolean isRestController(Class<?> clazz) {
        // findAnnotation also searches meta-annotations and superclasses, so subclasses of a
        // @RestController class and composed annotations count.
        return AnnotationUtils.findAnnotation(clazz, RestController.class) != null;
    }
}
