/*
 * Wraps one text string as a task parameter set, tagged by the fixed parametersModel string. It
 * can be built through the default constructor, the platform-and-text constructor or the Builder.
 * equals and hashCode add the text to the superclass state, and applyWith copies the other
 * instance's text only when it is non-null.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

public class TaskParameterAvastBusinessShowMsg extends TaskParametersAbstract {

    public static final String parametersModel = "avast_business_show_msg";

    private String text;

    public TaskParameterAvastBusinessShowMsg() {
        super();
    }

    public TaskParameterAvastBusinessShowMsg(StationPlatform platform, String text) {
        super(platform);
        this.text = text;
    }

    /**
     * Only the text is copied; the implicit super() runs, so no platform comes through the
     * Builder.
     */
    private TaskParameterAvastBusinessShowMsg(Builder builder) {
        this.text = builder.text;
    }

    @Override
    public String getParametersModel() {
        return com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg.parametersModel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int hashCode() {
        // With a null text, the varargs Objects.hashCode gives 31, so a superclass hash of 2
        // yields 2 * 31 + 31 = 93.
        return super.hashCode() * 31 + Objects.hashCode(text);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact runtime class match is required, so instances of subclasses are never equal to
        // this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg) obj;
        return Objects.equal(text, that.text);
    }

    @Override
    public void applyWith(TaskParameters o) {
        if (this == o) {
            return;
        }
        if (o == null || getClass() != o.getClass()) {
            return;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg) o;
        if (that.getText() != null) {
            setText(that.getText());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String text;

        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg build() {
            return new com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessShowMsg(this);
        }
    }
}
