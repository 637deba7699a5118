/*
 * JSON body returned by the installer endpoint, holding the download URL and the install command.
 * The no-argument constructor and setters let the controller fill it in after construction, and
 * the @JsonCreator constructor maps both fields by name when it is read back from JSON.
 */
package com.avast.bc.endpoint.agent.controller.installer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AgentInstallationResponse {
    private String url;
    private String cmd;

    @JsonCreator
    public AgentInstallationResponse(@JsonProperty("url") String url, @JsonProperty("cmd") String cmd) {
        this.url = url;
        this.cmd = cmd;
    }

    public AgentInstallationResponse() {
    }

    public String getUrl() {
        return url;
    }

    public String getCmd() {
        return cmd;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
