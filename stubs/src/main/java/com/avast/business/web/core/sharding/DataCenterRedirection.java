// Small replacement written for this project: runs a request here, or redirects it when its shard lives in another data center.
package com.avast.business.web.core.sharding;

import com.avast.bc.sharding.DataCenterShardingService;
import com.avast.bc.sharding.ShardedItemNotFound;
import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.ShardContext;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
public class DataCenterRedirection {

    private final DataCenterShardingService shardingService;

    @Inject
    public DataCenterRedirection(DataCenterShardingService shardingService) {
        this.shardingService = shardingService;
    }

    /**
     * The first extractor that finds a shard context decides. When none does, when the shard is not known
     * here or when it lives in this data center, the call proceeds; otherwise the headers setter points
     * the client at the shard's data center and the redirect response is returned instead.
     */
    public Object redirectIfInWrongDataCenter(ProceedingJoinPoint pjp, List<ShardContextExtractor> extractors,
                                              RedirectHeadersSetter headersSetter, Callable<Object> redirectResponse) throws Throwable {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        if (!(attributes instanceof ServletRequestAttributes)) {
            return pjp.proceed();
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();

        Optional<ShardContext> shardContext = Optional.empty();
        for (ShardContextExtractor extractor : extractors) {
            shardContext = extractor.extractShardContext(pjp, request);
            if (shardContext.isPresent()) {
                break;
            }
        }
        if (!shardContext.isPresent()) {
            return pjp.proceed();
        }

        DataCenter target;
        try {
            target = shardingService.lookupDataCenter(shardContext.get());
        } catch (ShardedItemNotFound e) {
            return pjp.proceed();
        }
        if (target == null || target.equals(shardingService.getLocalDataCenter())) {
            return pjp.proceed();
        }
        headersSetter.setRedirectHeadersInContextHolderResponse(target);
        return redirectResponse.call();
    }
}
