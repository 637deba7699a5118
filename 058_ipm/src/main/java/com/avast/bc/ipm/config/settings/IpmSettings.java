/*
 * Binds properties under the ipm prefix: the endpoint URL that IPM requests are sent to, a
 * health-check URL and a debug flag that defaults to false. Only the endpoint URL carries a
 * not-empty constraint.
 */
package com.avast.bc.ipm.config.settings;

import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "ipm")
public class IpmSettings {

  /**
   * Global URL to send requests to IPM.
   */
  @NotEmpty
  private String endpointUrl;

  /**
   * URL for Health check and other IPM alerts monitoring.
   */
  private String healthCheckURL;

  /**
   * Debug option.
   */
  private boolean debug = false;

  public String getEndpointUrl() {
    return endpointUrl;
  }

  public void setEndpointUrl(String endpointUrl) {
    this.endpointUrl = endpointUrl;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Has no default and no constraint, so it stays null when the property is not configured.
   */
  public String getHealthCheckURL() {
    return healthCheckURL;
  }

  public void setHealthCheckURL(String healthCheckURL) {
    this.healthCheckURL = healthCheckURL;
  }
}
