/*
 * A firewall rule for one application, carried as an element of a list policy value. Jackson
 * selects this class when an element's "type" property equals TYPE, as registered on
 * PolicyListValue. Name, path, access and fallbackAction are required by the creator, while
 * description, the two port fields and packetRules are optional. Because of NON_NULL, the optional
 * fields are left out of the JSON when they are null.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Null fields are left out of the output, so a rule without ports or packet rules serializes
 * without those keys.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FirewallApplicationRuleResource
    extends PolicyListValue
{

    /**
     * The discriminator value written to and read from the "type" property. PolicyListValue
     * references this constant, so the two stay in step.
     */
    public static final String TYPE = "firewallApplicationRule";

    private final String name;
    private final String path;
    private final String description;
    private final String access;
    private final String fallbackAction;
    /**
     * Kept as opaque text, with no parsing or validation in this class.
     */
    private final String localPorts;
    private final String remotePorts;
    /**
     * Nested table policy item holding the per-packet rules for this application, when any are
     * given.
     */
    private final TablePolicyItemResource packetRules;

    /**
     * The property names here match the getter names, so the JSON keys are the same for reading
     * and writing.
     */
    @JsonCreator
    public FirewallApplicationRuleResource(@JsonProperty(value = "name", required = true) String name,
                                           @JsonProperty(value = "path", required = true) String path,
                                           @JsonProperty("description") String description,
                                           @JsonProperty(value = "access", required = true) String access,
                                           @JsonProperty(value = "fallbackAction", required = true) String fallbackAction,
                                           @JsonProperty("localPorts") String localPorts,
                                           @JsonProperty("remotePorts") String remotePorts,
                                           @JsonProperty("packetRules") TablePolicyItemResource packetRules)
    {
        this.name = name;
        this.path = path;
        this.description = description;
        this.access = access;
        this.fallbackAction = fallbackAction;
        this.localPorts = localPorts;
        this.remotePorts = remotePorts;
        this.packetRules = packetRules;
    }
    
    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public String getDescription()
    {
        return description;
    }

    public String getAccess()
    {
        return access;
    }

    public String getFallbackAction()
    {
        return fallbackAction;
    }

    public TablePolicyItemResource getPacketRules()
    {
        return packetRules;
    }

    public String getLocalPorts()
    {
        return localPorts;
    }

    public String getRemotePorts()
    {
        return remotePorts;
    }

}
