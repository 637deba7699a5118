/*
 * Abstract base holding the id, host and port shared by concrete server kinds, set once through
 * the protected constructor.
 */
package com.avast.bc.sharding.cassandra.dao.model;

/**
 * A server of the sharding cluster: its id, host and port.
 */
public abstract class Server<I> {

   private final I id;
   private final String host;
   /**
    * Boxed Integer, so the port may be null; toString then prints "port=null".
    */
   private final Integer port;

   protected Server(I id, String host, Integer port) {
      this.id = id;
      this.host = host;
      this.port = port;
   }

   public I getId() {
      return id;
   }

   public String getHost() {
      return host;
   }

   public Integer getPort() {
      return port;
   }

   @Override
   public String toString() {
      return "Server{" +
            "id=" + id +
            ", host='" + host + '\'' +
            ", port=" + port +
            '}';
   }
}
