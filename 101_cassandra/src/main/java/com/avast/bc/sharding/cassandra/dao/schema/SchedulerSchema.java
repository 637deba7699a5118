/*
 * Injectable names for the scheduler table: the table name, the key column id, and the host and
 * port columns.
 */
package com.avast.bc.sharding.cassandra.dao.schema;

import javax.inject.Named;

@Named
public class SchedulerSchema implements Schema {

   /**
    * Returned by colFamily for the select and insert statements.
    */
   private String cfScheduler = "scheduler";
   private String rKeyId = "id";

   private String colHost = "host";
   private String colPort = "port";

   @Override
   public String colFamily() {
      return cfScheduler;
   }

   @Override
   public String rowKey() {
      return rKeyId;
   }

   public String colHost() {
      return colHost;
   }

   public String colPort() {
      return colPort;
   }

}
