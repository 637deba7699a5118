/*
 * The polymorphic root for policy list elements and policy items. Jackson writes and reads a
 * "type" property whose value picks the concrete class from the table below. The table holds seven
 * entries: six policy item kinds and the firewall application rule. A type name missing from this
 * table is not matched to any class here.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The discriminator is stored as an ordinary "type" property in the same object, not as a wrapper.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
    // The firewall rule uses its own TYPE constant. The other names are literals that match the
    // PolicyItemResource.Type constants.
    @JsonSubTypes.Type(value = FirewallApplicationRuleResource.class, name = FirewallApplicationRuleResource.TYPE),
    @JsonSubTypes.Type(value = SelectionPolicyItemResource.class, name = "selection"),
    @JsonSubTypes.Type(value = TablePolicyItemResource.class, name = "table"),
    @JsonSubTypes.Type(value = BooleanPolicyItemResource.class, name = "bool"),
    @JsonSubTypes.Type(value = StringPolicyItemResource.class, name = "string"),
    @JsonSubTypes.Type(value = NumberPolicyItemResource.class, name = "number"),
    @JsonSubTypes.Type(value = ListPolicyItemResource.class, name = "list"),
})
public abstract class PolicyListValue { }
