/*
 * Binds properties under the agent prefix to these fields through the getters and setters that
 * Lombok generates; each field's initializer is the value kept when no property overrides it.
 */
package com.avast.bc.endpoint.agent.config.settings;

import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "agent")
@Data
public class CCAgentSettings {
    /**
     * Five minutes expressed in seconds: TimeUnit.MINUTES.toSeconds(5) gives 300.
     */
    private long syncIntervalSeconds = TimeUnit.MINUTES.toSeconds(5);
    private long lastSeenUpdateIntervalHours = 1;
    private String productVersionInfoUrl = "http://updates.example/vers/produpd.xml";
    /**
     * Version and build are separate strings, so the default Windows agent is version 4.19 with
     * build 360.
     */
    private String latestWinAgentVersion = "4.19";
    private String latestWinAgentBuild = "360";
    private String latestMacAgentVersion = "6.2";
    private String latestMacAgentBuild = "0";
    private String agentApiVersion = "4.0.4";
    private String appRemoverDownloadUrl = "https://cdn.example/appremover/appremover.exe";
    private String agentVersionSupportedForServiceInstallationWin = "22.1";
}
