/*
 * Contract for the database login used when building the global shard's database node.
 */
package com.avast.bc.sharding.global;

public interface DbCredentials {

    String getDbUsername();

    void setDbUsername(String username);

    String getDbPassword();
}
