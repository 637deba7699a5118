/*
 * Injectable names for the shard table, keyed by id, with occupancy, accepts, db_url and dc_id
 * columns.
 */
package com.avast.bc.sharding.cassandra.dao.schema;

import javax.inject.Named;

@Named
public class ShardSchema implements Schema {

   private String cfShard = "shard";
   private String rKeyId = "id";

   private String colOccupancy = "occupancy";
   /**
    * The column name is accepts, the same name ShardByDataCenterSchema uses for its own column.
    */
   private String colAcceptsData = "accepts";
   private String colDbUrl = "db_url";
   private String colDataCenterId = "dc_id";

   @Override
   public String colFamily() {
      return cfShard;
   }

   @Override
   public String rowKey() {
      return rKeyId;
   }

   public String colOccupancy() {
      return colOccupancy;
   }

   public String colAcceptsData() {
      return colAcceptsData;
   }

   public String colDbUrl() {
      return colDbUrl;
   }

   public String colDataCenterId() {
      return colDataCenterId;
   }


}
