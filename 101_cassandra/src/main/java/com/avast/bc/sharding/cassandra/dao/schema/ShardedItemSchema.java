/*
 * Injectable names for the sharded_item table, keyed by the ctx column, with country and sh_id
 * columns.
 */
package com.avast.bc.sharding.cassandra.dao.schema;

import javax.inject.Named;

@Named
public class ShardedItemSchema implements Schema {

   private String cfShardedItem = "sharded_item";
   /**
    * rowKey returns this, so get looks items up by this column.
    */
   private String rKeyContext = "ctx";

   private String colCountryCode = "country";
   private String colShardId = "sh_id";

   @Override
   public String colFamily() {
      return cfShardedItem;
   }

   @Override
   public String rowKey() {
      return rKeyContext;
   }

   public String colCountryCode() {
      return colCountryCode;
   }

   public String colShardId() {
      return colShardId;
   }

}
