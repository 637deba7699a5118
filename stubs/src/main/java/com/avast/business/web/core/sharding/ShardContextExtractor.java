// Small replacement written for this project: finds the shard context that a request belongs to.
package com.avast.business.web.core.sharding;

import com.avast.bc.sharding.model.ShardContext;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;

public interface ShardContextExtractor {

    Optional<ShardContext> extractShardContext(ProceedingJoinPoint pjp, HttpServletRequest request);
}
