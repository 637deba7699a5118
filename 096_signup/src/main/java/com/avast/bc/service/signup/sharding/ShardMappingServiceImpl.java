/*
 * Sends shard mapping changes to DataMappingShardingService. Adding passes the given context and
 * location straight through, and exceptions from it reach the caller. Removal takes the shard
 * context from the current execution context instead of a parameter, and logs and swallows any
 * exception from the removal.
 */
package com.avast.bc.service.signup.sharding;

import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.sharding.DataMappingShardingService;
import com.avast.bc.sharding.model.Location;
import com.avast.bc.sharding.model.ShardContext;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class ShardMappingServiceImpl implements ShardMappingService {
  private static final Logger LOGGER = LoggerFactory.getLogger(ShardMappingServiceImpl.class);

  private final DataMappingShardingService dataMappingShardingService;

  @Inject
  public ShardMappingServiceImpl(DataMappingShardingService dataMappingShardingService) {
    this.dataMappingShardingService = dataMappingShardingService;
  }

  @Override
  public void addShardMapping(ShardContext context, Location preferredLocation) {
    dataMappingShardingService.addShardMapping(context, preferredLocation);
  }

  /**
   * Remove shard mapping and log errors if they occur.
   */
  @Override
  public void tryRemoveShardMappingForCurrentContext() {
    // Read outside the try block, so an exception while getting the context reaches the caller;
    // only logging and removal failures are caught below.
    final ShardContext context = ExecutionContextHolder.getExecutionContext().getShardContext();
    try {
      LOGGER.info("Removing shard mapping for context [{}].", context.getValueAsString());
      dataMappingShardingService.removeShardMapping(context);
    } catch (Exception e) {
      LOGGER.error(String.format("Removal of shard mapping for context [%s] failed.", context.getValueAsString()), e);
    }
  }
}
