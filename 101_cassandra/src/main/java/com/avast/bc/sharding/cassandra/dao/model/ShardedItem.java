package com.avast.bc.sharding.cassandra.dao.model;

import java.util.UUID;

/**
 * The mapping of one shard context to its shard, as stored: the context UUID, the country code of
 * the location preferred when the mapping was made and the id of the shard holding the data.
 */
public class ShardedItem {

   private final UUID context;
   private final String countryCode;
   private final String shardId;

   public ShardedItem(UUID context, String countryCode, String shardId) {
      this.context = context;
      this.countryCode = countryCode;
      this.shardId = shardId;
   }

   public UUID getContext() {
      return context;
   }

   public String getCountryCode() {
      return countryCode;
   }

   public String getShardId() {
      return shardId;
   }

   @Override
   public String toString() {
      return "ShardedItem{" +
            "context=" + context +
            ", countryCode='" + countryCode + '\'' +
            ", shardId='" + shardId + '\'' +
            '}';
   }
}
