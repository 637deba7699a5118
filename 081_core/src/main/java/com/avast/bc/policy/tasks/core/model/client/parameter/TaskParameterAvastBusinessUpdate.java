/*
 * Represents a task kind with no parameters of its own beyond the fixed parametersModel tag and
 * whatever the superclass holds. equals and hashCode are not overridden, so the superclass
 * versions decide equality.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;

public class TaskParameterAvastBusinessUpdate extends TaskParametersAbstract {

    public static final String parametersModel = "avast_business_update";

    public TaskParameterAvastBusinessUpdate() {
        super();
    }

    public TaskParameterAvastBusinessUpdate(StationPlatform platform) {
        super(platform);
    }

    /**
     * The builder carries nothing, so the built instance has only the state the implicit super()
     * sets.
     */
    private TaskParameterAvastBusinessUpdate(Builder builder) {
    }

    @Override
    public String getParametersModel() {
        return com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessUpdate.parametersModel;
    }

    @Override
    public void applyWith(TaskParameters o) {
        if (this == o) {
            return;
        }
        if (o == null || getClass() != o.getClass()) {
            return;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessUpdate build() {
            return new com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessUpdate(this);
        }
    }
}
