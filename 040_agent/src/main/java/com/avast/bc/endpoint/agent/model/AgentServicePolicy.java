/*
 * Holds one record linking a policy to a service, read from JSON. Jackson builds it through the
 * annotated constructor and writes it back through the getters, using snake_case names such as
 * policy_id and route_name. The fields are set only in the constructor.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentServicePolicy {

  private Integer id;
  private Integer policyId;
  private Integer serviceId;
  private Boolean enabled;
  private String routeName;

  /**
   * Each parameter is boxed, so a property missing from the JSON arrives as null rather than 0 or
   * false. Callers of getEnabled must therefore handle null.
   */
  @JsonCreator
  public AgentServicePolicy(
      @JsonProperty("id") Integer id,
      @JsonProperty("policy_id") Integer policyId,
      @JsonProperty("service_id") Integer serviceId,
      @JsonProperty("enabled") Boolean enabled,
      @JsonProperty("route_name") String routeName) {
    this.id = id;
    this.policyId = policyId;
    this.serviceId = serviceId;
    this.enabled = enabled;
    this.routeName = routeName;
  }

  public Integer getId() {
    return id;
  }

  public Integer getPolicyId() {
    return policyId;
  }

  public Integer getServiceId() {
    return serviceId;
  }

  public Boolean getEnabled() {
    return enabled;
  }

  public String getRouteName() {
    return routeName;
  }
}
