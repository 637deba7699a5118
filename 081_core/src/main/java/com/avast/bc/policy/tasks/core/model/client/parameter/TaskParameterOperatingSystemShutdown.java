/*
 * Holds the parameters of an operating-system shutdown task: the shutdown type, a force flag, a
 * message and a time-out, on top of the platform kept by the base class. Instances come from the
 * public constructors or from the builder. Two instances are equal only when all five values
 * match. applyWith updates an instance in place by copying over the non-null values of another
 * instance of the same class.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

@SuppressWarnings("WeakerAccess")
public class TaskParameterOperatingSystemShutdown extends TaskParametersAbstract {
    /**
     * Must stay equal to the name this class is registered under in the JSON subtype list of
     * TaskParameters, because that name selects this class when parameters are read.
     */
    public static final String parametersModel = "operating_system_shutdown";

    /**
     * Defaults to powerOff for the no-argument constructor. The builder path overwrites it with
     * the builder's value, which is null unless withType was called.
     */
    private OperatingSystemShutdownType type = OperatingSystemShutdownType.powerOff;
    private Boolean force;
    private String message;
    private Integer timeOut;

    public TaskParameterOperatingSystemShutdown() {
    }

    public TaskParameterOperatingSystemShutdown(final StationPlatform platform, final OperatingSystemShutdownType type, final Boolean force, final String message, final Integer timeOut) {
        super(platform);
        this.type = type;
        this.force = force;
        this.message = message;
        this.timeOut = timeOut;
    }

    /**
     * Sets no platform, so a built instance has a null platform until setPlatform is called.
     */
    private TaskParameterOperatingSystemShutdown(final Builder builder) {
        type = builder.type;
        force = builder.force;
        message = builder.message;
        timeOut = builder.timeOut;
    }

    @Override
    public String getParametersModel() {
        return parametersModel;
    }

    public OperatingSystemShutdownType getType() {
        return type;
    }

    public void setType(final OperatingSystemShutdownType type) {
        this.type = type;
    }

    public Boolean getForce() {
        return force;
    }

    public void setForce(final Boolean force) {
        this.force = force;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public Integer getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(final Integer timeOut) {
        this.timeOut = timeOut;
    }

    @Override
    public int hashCode() {
        // Mixes the platform hash from the base class with the four own fields, matching equals,
        // which checks both.
        return 31 * super.hashCode() + Objects.hashCode(type, force, message, timeOut);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The base equals compares the platform; both objects are already known to be of this
        // exact class.
        if (!super.equals(obj)) {
            return false;
        }
        final TaskParameterOperatingSystemShutdown other = (TaskParameterOperatingSystemShutdown) obj;
        return Objects.equal(type, other.type)
            && Objects.equal(force, other.force)
            && Objects.equal(message, other.message)
            && Objects.equal(timeOut, other.timeOut);
    }

    @Override
    public void applyWith(final TaskParameters other) {
        if (this == other) {
            return;
        }
        // Null, or an object of another class, leaves this instance unchanged without raising an
        // error.
        if (other == null || getClass() != other.getClass()) {
            return;
        }
        final TaskParameterOperatingSystemShutdown that = (TaskParameterOperatingSystemShutdown) other;
        // Each field is copied only when the other value is non-null, so a null means keep the
        // current value. For example, this {powerOff, force true} merged with {type null, force
        // false, message "bye"} gives {powerOff, force false, "bye"}. The platform is never
        // touched here.
        if (that.getType() != null) {
            this.setType(that.getType());
        }
        if (that.getForce() != null) {
            this.setForce(that.getForce());
        }
        if (that.getMessage() != null) {
            this.setMessage(that.getMessage());
        }
        if (that.getTimeOut() != null) {
            this.setTimeOut(that.getTimeOut());
        }
    }

    /**
     * Creates builder to build {@link TaskParameterOperatingSystemShutdown}.
     * @return created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder to build {@link TaskParameterOperatingSystemShutdown}.
     */
    public static class Builder {
        /**
         * All builder fields start null, including type, unlike the class field, which defaults to
         * powerOff.
         */
        private OperatingSystemShutdownType type;
        private Boolean force;
        private String message;
        private Integer timeOut;

        /**
         * Builder method for type parameter.
         *
         * @param type field to set
         * @return builder
         */
        public Builder withType(final OperatingSystemShutdownType type) {
            this.type = type;
            return this;
        }

        /**
         * Builder method for force parameter.
         *
         * @param force field to set
         * @return builder
         */
        public Builder withForce(final Boolean force) {
            this.force = force;
            return this;
        }

        /**
         * Builder method for message parameter.
         *
         * @param message field to set
         * @return builder
         */
        public Builder withMessage(final String message) {
            this.message = message;
            return this;
        }

        /**
         * Builder method for timeOut parameter.
         *
         * @param timeOut field to set
         * @return builder
         */
        public Builder withTimeOut(final Integer timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        /**
         * Build new instance of {@link TaskParameterOperatingSystemShutdown} with parameters from builder.
         *
         * @return new instance of type
         */
        public TaskParameterOperatingSystemShutdown build() {
            return new TaskParameterOperatingSystemShutdown(this);
        }

        public Builder() {
        }
    }
}
