/*
 * A Server with a String id that also records the id of the data center it belongs to. toString
 * prints the inherited id, host and port together with that data center id.
 */
package com.avast.bc.sharding.cassandra.dao.model;

public class DataStorage extends Server<String> {

   private final String dataCenterId;

   public DataStorage(String id, String host, Integer port, String dataCenterId) {
      super(id, host, port);
      this.dataCenterId = dataCenterId;
   }

   public String getDataCenterId() {
      return dataCenterId;
   }

   @Override
   public String toString() {
      return "DataStorage{" +
            "id=" + getId() +
            ", host='" + getHost() + '\'' +
            ", port=" + getPort() +
            ", dataCenterId='" + dataCenterId + '\'' +
            '}';
   }
}
