package com.avast.bc.policy.settings.core.model.web.blob;

import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueApplication;
import com.avast.bc.policy.settings.core.model.web.blob.firewall.PolicyBlobFirewallValueRule;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * One entry of a presentable policy blob as the web shows it. Jackson writes the subtype name
 * (the subclass's model constant) into a "model" property and reads it back to choose the class.
 * Null properties are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "model")
@JsonSubTypes({
        @JsonSubTypes.Type(value = PolicyBlobFirewallValueApplication.class, name = PolicyBlobFirewallValueApplication.model),
        @JsonSubTypes.Type(value = PolicyBlobFirewallValueRule.class, name = PolicyBlobFirewallValueRule.model),
})
public abstract class PolicyBlobValue {
}
