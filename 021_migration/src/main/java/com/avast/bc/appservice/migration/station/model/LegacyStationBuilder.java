/*
 * Mutable fluent builder for LegacyStation. Each setter stores one field and returns the same
 * builder, so calls can be chained before build.
 */
package com.avast.bc.appservice.migration.station.model;

import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

public class LegacyStationBuilder {

  /**
   * All fields start as null, and any optional field left unset stays absent in the built station.
   */
  private ShardContext<ByteString> shardContext;
  private ByteString companyId;
  private String licenseId;
  private String hostname;
  private String avastGuid;
  private String connectorGuid;

  public LegacyStationBuilder setShardContext(ShardContext<ByteString> shardContext) {
    this.shardContext = shardContext;
    return this;
  }

  public LegacyStationBuilder setCompanyId(ByteString companyId) {
    this.companyId = companyId;
    return this;
  }

  public LegacyStationBuilder setLicenseId(String licenseId) {
    this.licenseId = licenseId;
    return this;
  }

  public LegacyStationBuilder setHostname(String hostname) {
    this.hostname = hostname;
    return this;
  }

  public LegacyStationBuilder setAvastGuid(String avastGuid) {
    this.avastGuid = avastGuid;
    return this;
  }

  public LegacyStationBuilder setConnectorGuid(String connectorGuid) {
    this.connectorGuid = connectorGuid;
    return this;
  }

  /**
   * No checks happen here: a missing shard context, company id or license id is rejected by the
   * constructor's assertions. The builder can be reused, with each call creating a new station
   * from its current values.
   */
  public LegacyStation build() {
    return new LegacyStation(shardContext, companyId, licenseId, avastGuid, connectorGuid, hostname);
  }
}
