/*
 * Immutable key/value setting tied to a service, which Jackson reads through getters with
 * snake_case names such as service_id and row_version.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class ServiceConfiguration {

  private final Integer id;
  private final Integer serviceId;
  private final String key;
  private final String value;
  private final Long rowVersion;

  /**
   * The row version is not a parameter and always starts at 0L. The id and serviceId are boxed, so
   * either may be passed as null.
   */
  public ServiceConfiguration(Integer id, Integer serviceId, String key, String value) {
    this.id = id;
    this.serviceId = serviceId;
    this.key = key;
    this.value = value;
    this.rowVersion = 0L;
  }

  public Integer getId() {
    return id;
  }

  public Integer getServiceId() {
    return serviceId;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public Long getRowVersion() {
    return rowVersion;
  }
}
