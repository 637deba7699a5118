/*
 * Intercepts public request-mapping methods under com.avast.bc.web and hands each call to the
 * shared DataCenterRedirection, which decides whether the request belongs to another data center.
 * It also passes three shard-context extractors as a list in a fixed order: account in path,
 * identity provider, encrypted query. With them go the cookie-based header setter and a supplier
 * for the redirect response. The redirect controller itself is passed straight through. After a
 * normal logout the location cookie is cleared. The aspect's precedence among aspects comes from
 * the shared interceptor ordering bean.
 */
package com.avast.bc.web.sharding;

import com.avast.bc.web.controller.RedirectController;
import com.avast.bc.web.interceptor.InterceptorsOrderBCWeb;
import com.avast.business.web.core.sharding.CookieBasedRedirectHeadersSetter;
import com.avast.business.web.core.sharding.DataCenterRedirection;
import com.avast.business.web.core.sharding.ShardContextExtractor;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.servlet.ModelAndView;

@Named
@Aspect
public class DataCenterRedirectingInterceptorBusinessConsole implements Ordered {

    private final DataCenterRedirection redirection;

    private final CookieBasedRedirectHeadersSetter headersSetter;

    private final ShardContextAccountInPathExtractor accountInPathExtractor;

    private final ShardContextEncryptedQueryExtractor shardContextEncryptedQueryExtractor;

    private final ShardContextIdentityProviderExtractor shardContextIdentityProviderExtractor;

    private final InterceptorsOrderBCWeb interceptorsOrderBCWeb;

    @Inject
    public DataCenterRedirectingInterceptorBusinessConsole(DataCenterRedirection redirection, CookieBasedRedirectHeadersSetter headersSetter, ShardContextAccountInPathExtractor accountInPathExtractor, ShardContextEncryptedQueryExtractor shardContextEncryptedQueryExtractor, ShardContextIdentityProviderExtractor shardContextIdentityProviderExtractor, InterceptorsOrderBCWeb interceptorsOrderBCWeb) {
        this.redirection = redirection;
        this.headersSetter = headersSetter;
        this.accountInPathExtractor = accountInPathExtractor;
        this.shardContextEncryptedQueryExtractor = shardContextEncryptedQueryExtractor;
        this.shardContextIdentityProviderExtractor = shardContextIdentityProviderExtractor;
        this.interceptorsOrderBCWeb = interceptorsOrderBCWeb;
    }

    @Around("execution(public * com.avast.bc.web..*.*(..)) && (@annotation(org.springframework.web.bind.annotation.RequestMapping) || \n" +
            "@annotation(org.springframework.web.bind.annotation.GetMapping) ||\n" +
            "@annotation(org.springframework.web.bind.annotation.PostMapping) ||\n" +
            "@annotation(org.springframework.web.bind.annotation.PutMapping) ||\n" +
            "@annotation(org.springframework.web.bind.annotation.PatchMapping) ||\n" +
            "@annotation(org.springframework.web.bind.annotation.DeleteMapping)\n" +
            ")")
    public Object redirectIfInWrongDataCenter(ProceedingJoinPoint pjp) throws Throwable {
        if (pjp.getTarget() instanceof RedirectController) {
            // we may not redirect on the DC Redirect Endpoint (would lead to infinite redirect loop)
            return pjp.proceed();
        }

        // The signature is captured before the call so the response supplier can inspect the
        // handler's declared return type later.
        MethodSignature signature = (MethodSignature) pjp.getSignature();

        // The supplier builds the response to use when a redirect is needed; the extractor list is
        // created anew on every call.
        return redirection.redirectIfInWrongDataCenter(
                pjp,
                Arrays.asList(new ShardContextExtractor[]{
                        accountInPathExtractor,
                        shardContextIdentityProviderExtractor,
                        shardContextEncryptedQueryExtractor
                }),
                headersSetter,
                () -> {
                    // A handler declared to return ModelAndView, or a subtype, gets a server-side
                    // forward to /redirect. Any other return type, for example ResponseEntity or
                    // String, gets an empty 307 response.
                    if (ModelAndView.class.isAssignableFrom(signature.getReturnType())) {
                        return new ModelAndView("forward:/redirect");
                    } else {
                        return new ResponseEntity<>(HttpStatus.TEMPORARY_REDIRECT);
                    }
                }
        );

    }

    /**
     * Runs only when logout returns normally; if logout throws, the location cookie is left as it
     * was.
     */
    @AfterReturning("execution(public * com.avast.business.web.ui.logout.LogoutController.logout(..))")
    public void clearLocationCookieOnLogout() {
        headersSetter.clearLocationCookie();
    }

    /**
     * Spring orders aspects by this value, with lower values running first, so changing the bean's
     * number moves this redirect relative to the other interceptors.
     */
    @Override
    public int getOrder() {
        return interceptorsOrderBCWeb.getDcRedirect();
    }

}
