package com.avast.bc.sharding.cassandra.dao.model;

/**
 * The class with attributes we can use in Java code for scheduler cluster data.
 *
 */
public class Scheduler extends Server<String> {

   /**
    * Adds no state of its own. Server holds id, host and port.
    */
   public Scheduler(String id, String host, Integer port) {
      super(id, host, port);
   }

   @Override
   public String toString() {
      return "Scheduler{" +
            "id=" + getId() +
            ", host='" + getHost() + '\'' +
            ", port=" + getPort() +
            '}';
   }

}
