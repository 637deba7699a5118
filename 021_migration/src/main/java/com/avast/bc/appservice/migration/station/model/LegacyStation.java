/*
 * Immutable value describing one legacy station for the legacy client. Shard context, company id
 * and license id are required, while hostname and both GUIDs may be absent and are exposed as
 * Optional. Instances are created through LegacyStationBuilder.
 */
package com.avast.bc.appservice.migration.station.model;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.sharding.model.ShardContext;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Optional;

public class LegacyStation {

  private final ShardContext<ByteString> shardContext;
  private final ByteString companyId;
  private final String licenseId;
  private final String hostname;
  private final String avastGuid;
  private final String connectorGuid;

  /**
   * Package-private, so code outside this package must go through the builder. A null shard
   * context, company id or license id fails the assertions, while null hostname or GUIDs are
   * accepted.
   */
  LegacyStation(
      ShardContext<ByteString> shardContext,
      ByteString companyId,
      String licenseId,
      String avastGuid,
      String connectorGuid,
      String hostname) {

    this.hostname = hostname;

    mustNotBeNull(shardContext, "shardContext");
    mustNotBeNull(companyId, "companyId");
    mustNotBeNull(licenseId, "licenseId");
    this.shardContext = shardContext;
    this.companyId = companyId;
    this.licenseId = licenseId;
    this.avastGuid = avastGuid;
    this.connectorGuid = connectorGuid;
  }

  public static LegacyStationBuilder newBuilder() {
    return new LegacyStationBuilder();
  }

  public ShardContext<ByteString> getShardContext() {
    return shardContext;
  }

  public ByteString getCompanyId() {
    return companyId;
  }

  public String getLicenseId() {
    return licenseId;
  }

  /**
   * Empty when the GUID was never set or was set to null; the same holds for the two getters
   * below.
   */
  public Optional<String> getAvastGuid() {
    return Optional.ofNullable(avastGuid);
  }

  public Optional<String> getConnectorGuid() {
    return Optional.ofNullable(connectorGuid);
  }

  public Optional<String> getHostname() {
    return Optional.ofNullable(hostname);
  }

  @Override
  public String toString() {
    // The shard context value and the company id are rendered as UUIDs through
    // UUIDByteStringMapper instead of raw bytes.
    return Objects.toStringHelper(this)
        .add("shardContext", UUIDByteStringMapper.byteStringToUUID(shardContext.getValue()))
        .add("companyId", UUIDByteStringMapper.byteStringToUUID(companyId))
        .add("licenseId", licenseId)
        .add("hostname", hostname)
        .add("avastGuid", avastGuid)
        .add("connectorGuid", connectorGuid)
        .toString();
  }
}
