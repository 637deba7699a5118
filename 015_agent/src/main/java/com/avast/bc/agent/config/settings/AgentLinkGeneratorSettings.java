/*
 * Binds link generator settings under the link-generator.business-console-agent prefix and adds a
 * base path for agent links, which defaults to /agent/.
 */
package com.avast.bc.agent.config.settings;

import com.avast.bc.common.link.LinkGeneratorSettings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Provides agent specific link generator settings.
 */
@Named
@ConfigurationProperties(prefix = "link-generator.business-console-agent")
public class AgentLinkGeneratorSettings extends LinkGeneratorSettings {

  public static final String AGENT_BASE_PATH = "/agent/";

  public AgentLinkGeneratorSettings() {
    super();
  }

  public AgentLinkGeneratorSettings(String httpProtocol, String host, int port) {
    super(httpProtocol, host, port);
  }

  /**
   * Only a getter is declared for this field, so it starts as AGENT_BASE_PATH whichever
   * constructor is used.
   */
  private String basePath = AGENT_BASE_PATH;

  public String getBasePath() {
    return basePath;
  }
}
