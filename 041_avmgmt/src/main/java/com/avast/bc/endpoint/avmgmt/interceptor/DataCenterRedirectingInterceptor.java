/*
 * Short-circuits avm controller calls whose shard-aware id belongs to another data center,
 * answering with a redirect instead of running the controller. The id is parsed first, so a
 * malformed id fails as a BadRequestException carrying the parser's message before any data-center
 * lookup is made.
 */
package com.avast.bc.endpoint.avmgmt.interceptor;

import com.avast.bc.endpoint.avmgmt.exception.BadRequestException;
import com.avast.bc.sharding.model.ShardAwareId;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.context.ApplicationContext;
import org.springframework.core.Ordered;

@Named
@Aspect
public class DataCenterRedirectingInterceptor implements Ordered {

    @Inject
    private ApplicationContext ctx;

    @Around("com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.avmControllerMethod()"
            + " && com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.firstParameterAnnotatedByShardAwaredAnnotation()"
            + " && com.avast.bc.endpoint.avmgmt.interceptor.Pointcuts.argumentCatchingPointcut(shardAwareIdParam)")
    public Object redirectIfInWrongDataCenter(ProceedingJoinPoint pjp, ByteString shardAwareIdParam) throws Throwable {
        var shardAwareId = shardAwareId(shardAwareIdParam);
        AvmDataCenterRedirection avmDataCenterRedirection = dataCenterRedirection();
        Optional<String> redirectUrl = avmDataCenterRedirection.getRedirectUrl(shardAwareId);
        if (redirectUrl.isPresent()) {
            // The controller is not invoked; its caller receives the 307 response that points at
            // the target data center.
            return avmDataCenterRedirection.redirectResponse(redirectUrl.get());
        } else {
            return pjp.proceed();
        }

    }

    private ShardAwareId shardAwareId(ByteString shardAwareIdParam) {
        try {
            return ShardAwareId.fromByteString(shardAwareIdParam);
        } catch (IllegalArgumentException exc) {
            throw new BadRequestException("Identifier is in bad format. Reason: " + exc.getMessage());
        }
    }

    private AvmDataCenterRedirection dataCenterRedirection() {
        // The redirection bean is fetched from the application context on each call rather than
        // received through a constructor.
        return ctx.getBean(AvmDataCenterRedirection.class);
    }

    @Override
    public int getOrder() {
        // 501 lies between ENTRY and ACCOUNT, so redirection is decided inside the anonymous
        // context but before the account context is set up.
        return AvmInterceptorOrder.DATACENTER_REDIRECTION;
    }

}
