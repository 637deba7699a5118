/*
 * Describes a shutdown-type task through a shutdown type, a force flag, a message and a timeout,
 * tagged by the fixed parametersModel string. The type field starts as reboot, but only the
 * default constructor keeps that default; the other constructor and the Builder overwrite it.
 * equals and hashCode cover all four fields on top of the superclass state. applyWith copies each
 * non-null field of another instance onto this one.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

public class TaskParameterOperatingSystemReboot extends TaskParametersAbstract {

    public static final String parametersModel = "operating_system_reboot";

    /**
     * The field initializer runs before every constructor body. The default constructor keeps
     * reboot, while the other paths assign whatever they are given, null included.
     */
    private com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType type = com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType.reboot;
    private Boolean force;
    private String message;
    /**
     * A nullable Integer with no range check here, so zero, negative or null values are stored as
     * given.
     */
    private Integer timeOut;

    public TaskParameterOperatingSystemReboot() {
        super();
    }

    /**
     * Stores the type as passed, so a null argument replaces the reboot default with null.
     */
    public TaskParameterOperatingSystemReboot(StationPlatform platform, OperatingSystemShutdownType type, Boolean force, String message, Integer timeOut) {
        super(platform);
        this.type = type;
        this.force = force;
        this.message = message;
        this.timeOut = timeOut;
    }

    /**
     * The Builder's type field has no default, so newBuilder().build() yields a null type, while
     * new TaskParameterOperatingSystemReboot() yields reboot.
     */
    private TaskParameterOperatingSystemReboot(Builder builder) {
        this.type = builder.type;
        this.force = builder.force;
        this.message = builder.message;
        this.timeOut = builder.timeOut;
    }

    @Override
    public String getParametersModel() {
        return TaskParameterOperatingSystemReboot.parametersModel;
    }

    public com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType getType() {
        return type;
    }

    public void setType(com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType type) {
        this.type = type;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(Integer timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public int hashCode() {
        // The four fields are hashed in argument order and added to 31 times the superclass hash.
        // This must cover the same fields that equals compares.
        return super.hashCode() * 31 + Objects.hashCode(type, force, message, timeOut);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot) obj;
        // Objects.equal treats two nulls as equal, so unset fields on both sides do not break
        // equality.
        return Objects.equal(type, that.type)
                && Objects.equal(force, that.force)
                && Objects.equal(message, that.message)
                && Objects.equal(timeOut, that.timeOut);
    }

    @Override
    public void applyWith(TaskParameters o) {
        if (this == o) {
            return;
        }
        if (o == null || getClass() != o.getClass()) {
            return;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot) o;

        // A source made with the default constructor always carries the non-null reboot type.
        // Applying it therefore turns a target holding any other type back into reboot.
        if (that.getType() != null) {
            setType(that.getType());
        }
        // False is non-null, so a source force of false overwrites a target value of true.
        if (that.getForce() != null) {
            setForce(that.getForce());
        }
        if (that.getMessage() != null) {
            setMessage(that.getMessage());
        }
        if (that.getTimeOut() != null) {
            setTimeOut(that.getTimeOut());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Mirrors the four fields with chained with* setters and no defaults. The type stays null
     * unless withType is called.
     */
    public static class Builder {

        private com.avast.bc.policy.tasks.core.model.client.parameter.OperatingSystemShutdownType type;
        private Boolean force;
        private String message;
        private Integer timeOut;

        public Builder withType(OperatingSystemShutdownType type) {
            this.type = type;
            return this;
        }

        public Builder withForce(Boolean force) {
            this.force = force;
            return this;
        }

        public Builder withMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder withTimeOut(Integer timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot build() {
            return new com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterOperatingSystemReboot(this);
        }
    }
}
