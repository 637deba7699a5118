/*
 * Builds a BasicErrorController over the real error handlers, with DefaultErrorHandler both last
 * in the list and passed on its own. Each test feeds it a request on which a failure and its
 * handler were recorded through the shared BusinessConsoleErrorAttributes. The path, the handler
 * bean's stereotype, the content type and the error status then decide the answer. The outcomes
 * checked are a 200 JSON-RPC body, a redirect view name, a JSON entity with the original status,
 * an empty 404 or a plain-text 500. The controller reads the failure back from the same
 * errorAttributes instance that failed() writes into.
 */
package com.avast.bc.web.apppage.spring;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.link.BusinessConsoleLinkGenerator;
import com.avast.bc.web.BusinessConsoleErrorAttributes;
import com.avast.bc.web.errorhandler.DefaultErrorHandler;
import com.avast.bc.web.errorhandler.DefaultJsonErrorHandler;
import com.avast.bc.web.errorhandler.ErrorHandler;
import com.avast.bc.web.errorhandler.FileUploadErrorHandler;
import com.avast.bc.web.errorhandler.HtmlErrorHandler;
import com.avast.bc.web.errorhandler.RpcJsonErrorHandler;
import com.avast.bc.web.errorhandler.StaticContent404ErrorHandler;
import com.avast.bc.web.jsonrpc.DefaultExceptionHandler;
import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCode;
import com.avast.business.exception.ExceptionLogger;

import java.util.Arrays;

import javax.servlet.RequestDispatcher;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerMethod;

class BasicErrorControllerTest {

    private final BusinessConsoleErrorAttributes errorAttributes = new BusinessConsoleErrorAttributes();
    /**
     * Used only by HtmlErrorHandler; the page test stubs its error link so the redirect target is
     * fixed.
     */
    private final BusinessConsoleLinkGenerator links = mock(BusinessConsoleLinkGenerator.class);
    /**
     * Handed to DefaultExceptionHandler so the JSON-RPC test can verify that the failure was
     * logged.
     */
    private final ExceptionLogger exceptionLogger = mock(ExceptionLogger.class);
    /**
     * The same instance goes in the handler list and as the separate default argument.
     */
    private final ErrorHandler defaultHandler = new DefaultErrorHandler(errorAttributes);
    private final BasicErrorController controller = new BasicErrorController(Arrays.asList(
            new StaticContent404ErrorHandler(errorAttributes),
            new RpcJsonErrorHandler(errorAttributes),
            new HtmlErrorHandler(links, errorAttributes),
            new DefaultJsonErrorHandler(errorAttributes),
            new FileUploadErrorHandler(errorAttributes),
            defaultHandler),
            defaultHandler, errorAttributes, new DefaultExceptionHandler(exceptionLogger));

    @Test
    void rpcCallFailureIsAnsweredWithOkAndItsErrorCodeAndLogged() {
        BusinessConsoleException failure = new BusinessConsoleException("denied", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        MockHttpServletRequest request = failed("POST", "/service", failure, null);
        // error returns Object: a ResponseEntity for the entity answers, a view-name String for
        // the page answer.
        ResponseEntity<?> response = (ResponseEntity<?>) controller.error(request);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        // With no handler on /service, the answer is HTTP 200 whose ResponseData carries key 302,
        // the key checked here for AUTHORIZATION_FAILED.
        assertThat(((ResponseData) response.getBody()).getErrorData().getErrorKey()).isEqualTo(302);
        verify(exceptionLogger).logException(failure);
    }

    @Test
    void pageControllerFailureRedirectsToTheErrorPageOfItsCode() throws Exception {
        // Matches any error code, so the test depends only on the controller building "redirect:"
        // plus this link.
        when(links.error(any(ErrorCode.class))).thenReturn("/error?code=302");
        MockHttpServletRequest request = failed("GET", "/devices",
                new BusinessConsoleException("denied", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED),
                new HandlerMethod(new PageController(), "page"));
        assertThat(controller.error(request)).isEqualTo("redirect:/error?code=302");
    }

    @Test
    void jsonRestFailureKeepsItsStatusAndCarriesTheErrorCode() throws Exception {
        BusinessConsoleException failure = new BusinessConsoleException("denied", BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
        MockHttpServletRequest request = failed("GET", "/api/devices", failure, new HandlerMethod(new ApiController(), "list"));
        // A JSON content type, a @RestController handler and status 403 together keep the status;
        // the body is the error-code constant itself, as isSameAs checks.
        request.setContentType(MediaType.APPLICATION_JSON_VALUE);
        request.setAttribute(RequestDispatcher.ERROR_STATUS_CODE, 403);
        ResponseEntity<?> response = (ResponseEntity<?>) controller.error(request);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
        assertThat(response.getBody()).isSameAs(BusinessConsoleErrorCodeCommon.AUTHORIZATION_FAILED);
    }

    @Test
    void missingStaticContentIsAnEmpty404() {
        // No exception is recorded, only status 404 on a static-looking path, and the answer has
        // no body.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/missing.js");
        request.setAttribute(RequestDispatcher.ERROR_STATUS_CODE, 404);
        ResponseEntity<?> response = (ResponseEntity<?>) controller.error(request);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(response.getBody()).isNull();
    }

    @Test
    void otherFailureWithoutStatusIsPlainText500WithItsKey() {
        // A non-console exception with no status and no handler falls through to a 500 with key
        // 100 in a text/plain body.
        MockHttpServletRequest request = failed("POST", "/other", new IllegalStateException("boom"), null);
        ResponseEntity<?> response = (ResponseEntity<?>) controller.error(request);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(response.getBody()).isEqualTo("ERROR {key=100}");
        assertThat(response.getHeaders().getFirst("Content-Type")).isEqualTo("text/plain");
    }

    /**
     * Sets the error URI and has resolveException store the failure and handler on the request; a
     * null handler stands for a request never routed to a controller.
     */
    private MockHttpServletRequest failed(String method, String path, Exception failure, Object handler) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, path);
        request.setAttribute(RequestDispatcher.ERROR_REQUEST_URI, path);
        errorAttributes.resolveException(request, new MockHttpServletResponse(), handler, failure);
        return request;
    }

    /**
     * PageController and ApiController differ only in their stereotype annotation, so the page
     * test and the JSON test differ in that alone.
     */
    @Controller
    static class PageController {
        public void page() {
        }
    }

    @RestController
    static class ApiController {
        public void list() {
        }
    }
}
