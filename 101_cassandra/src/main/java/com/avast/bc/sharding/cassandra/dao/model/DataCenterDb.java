/*
 * Immutable database record of a data center: an id plus client, service and scheduler host/port
 * pairs. equals and hashCode compare and combine all seven fields. asDataCenter and
 * asSchedulerNode turn the record into the domain models DataCenter and SchedulerNode.
 */
package com.avast.bc.sharding.cassandra.dao.model;

import com.avast.bc.sharding.model.DataCenter;
import com.avast.bc.sharding.model.NetworkAddress;
import com.avast.bc.sharding.model.SchedulerNode;

/**
 * This is what we map to Db Data Center record data.
 *
 */
public class DataCenterDb {

   /**
    * Identifies the data center; it is passed on unchanged as the id of both DataCenter and
    * SchedulerNode.
    */
   private final String id;
   private final String clientHost;
   private final Integer clientPort;
   private final String serviceHost;
   private final Integer servicePort;
   private final String schedulerHost;
   private final Integer schedulerPort;

   /**
    * Values are stored as given, with no validation of hosts or ports.
    */
   public DataCenterDb(String id, String clientHost, Integer clientPort, String serviceHost, Integer servicePort, String schedulerHost, Integer schedulerPort) {
      this.id = id;
      this.clientHost = clientHost;
      this.clientPort = clientPort;
      this.serviceHost = serviceHost;
      this.servicePort = servicePort;
      this.schedulerHost = schedulerHost;
      this.schedulerPort = schedulerPort;
   }

   public String getId() {
      return id;
   }

   public String getClientHost() {
      return clientHost;
   }

   public Integer getClientPort() {
      return clientPort;
   }

   public String getServiceHost() {
      return serviceHost;
   }

   public Integer getServicePort() {
      return servicePort;
   }

   public String getSchedulerHost() {
      return schedulerHost;
   }

   public Integer getSchedulerPort() {
      return schedulerPort;
   }

   @Override
   public String toString() {
      return "DataCenterDb{" +
            "id='" + id + '\'' +
            ", clientHost='" + clientHost + '\'' +
            ", clientPort=" + clientPort +
            ", serviceHost='" + serviceHost + '\'' +
            ", servicePort=" + servicePort +
            ", schedulerHost='" + schedulerHost + '\'' +
            ", schedulerPort=" + schedulerPort +
            '}';
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      DataCenterDb that = (DataCenterDb) o;

      // Only the id comparison is written to accept a null on either side.
      if (id != null ? !id.equals(that.id) : that.id != null) return false;
      if (!clientHost.equals(that.clientHost)) return false;
      if (!clientPort.equals(that.clientPort)) return false;
      if (!serviceHost.equals(that.serviceHost)) return false;
      if (!servicePort.equals(that.servicePort)) return false;
      if (!schedulerHost.equals(that.schedulerHost)) return false;
      if (!schedulerPort.equals(that.schedulerPort)) return false;

      return true;
   }

   @Override
   public int hashCode() {
      // Starts at 17 and, for each field in declaration order, multiplies by 37 and adds that
      // field's hash; for example, after id the value is 37*17 + id.hashCode() = 629 +
      // id.hashCode().
      int result = 17;
      result = 37 * result + id.hashCode();
      result = 37 * result + clientHost.hashCode();
      result = 37 * result + clientPort.hashCode();
      result = 37 * result + serviceHost.hashCode();
      result = 37 * result + servicePort.hashCode();
      result = 37 * result + schedulerHost.hashCode();
      result = 37 * result + schedulerPort.hashCode();
      return result;
   }

   /**
    * Pairs each host with its own port, giving three NetworkAddress objects in the order client,
    * service and scheduler for the DataCenter constructor.
    */
   public DataCenter asDataCenter() {
      NetworkAddress clientAddressFromDb = new NetworkAddress(this.getClientHost(), this.getClientPort());
      NetworkAddress serviceAddressFromDb = new NetworkAddress(this.getServiceHost(), this.getServicePort());
      NetworkAddress schedulerServerAddressFromDb = new NetworkAddress(this.getSchedulerHost(), this.getSchedulerPort());
      return new DataCenter(this.getId(), clientAddressFromDb, serviceAddressFromDb, schedulerServerAddressFromDb);
   }

   /**
    * Uses only the id and the scheduler pair; the client and service addresses are left out.
    */
   public SchedulerNode asSchedulerNode() {
      return new SchedulerNode(this.getId(), new NetworkAddress(this.getSchedulerHost(), this.getSchedulerPort()));
   }
}
