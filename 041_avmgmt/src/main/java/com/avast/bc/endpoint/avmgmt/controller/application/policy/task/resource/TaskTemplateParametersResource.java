/*
 * Jackson-bound pair of a station platform and a list of policy item values, read through the
 * annotated constructor and written back under the same "os" and "values" names.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.task.resource;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.endpoint.avmgmt.controller.application.policy.resource.PolicyItemResource;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@Deprecated
public final class TaskTemplateParametersResource {

    private final StationPlatform os;

    /**
     * Kept as the list passed in, with no copy or null check, so a missing "values" stays null.
     */
    private final List<PolicyItemResource> values;

    @JsonCreator
    public TaskTemplateParametersResource(
            @JsonProperty("os") StationPlatform os,
            @JsonProperty("values") List<PolicyItemResource> values) {
        this.os = os;
        this.values = values;
    }

    @JsonProperty("os")
    public StationPlatform getOs() {
        return os;
    }

    @JsonProperty("values")
    public List<PolicyItemResource> getValues() {
        return values;
    }
}
