package com.avast.bc.service.signup.sharding;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.sharding.model.Location;
import com.avast.bc.sharding.model.ShardContext;

/**
 * addShardMapping maps a context to a location. The removal method acts on the current execution
 * context and only logs its failures.
 */
@Intercept
public interface ShardMappingService {


  /**
   * For given context map to tenant the preffered location.
   *
   * @param context           Context.
   * @param preferredLocation Preffered location.
   */
  void addShardMapping(ShardContext context, Location preferredLocation);

  /**
   * Remove shard mapping for the shard context of the current execution context.
   * Failures are logged.
   */
  void tryRemoveShardMappingForCurrentContext();
}
