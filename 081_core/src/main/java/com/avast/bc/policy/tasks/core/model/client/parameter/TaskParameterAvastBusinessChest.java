/*
 * Holds a list of AvastBusinessChestItem entries as one task parameter set, tagged by the fixed
 * parametersModel string. Instances come from the default constructor, the platform-and-list
 * constructor or the nested Builder, and setList can change the list afterwards. equals and
 * hashCode add the list on top of the superclass's own state. applyWith lets another instance of
 * the same class overlay this one, and it replaces the list only when the other side has one.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

import java.util.List;

public class TaskParameterAvastBusinessChest extends TaskParametersAbstract {

    /**
     * Fixed tag that getParametersModel returns, so every instance of this class reports the same
     * model string whatever its list holds.
     */
    public static final String parametersModel = "avast_business_chest";
    
    private List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem> list;

    public TaskParameterAvastBusinessChest() {
        super();
    }

    public TaskParameterAvastBusinessChest(StationPlatform platform, List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem> list) {
        super(platform);
        this.list = list;
    }

    /**
     * Only the list is copied and no platform is passed up, so the implicit no-argument superclass
     * constructor runs, just as in the default constructor.
     */
    private TaskParameterAvastBusinessChest(Builder builder) {
        this.list = builder.list;
    }

    @Override
    public String getParametersModel() {
        return TaskParameterAvastBusinessChest.parametersModel;
    }

    public List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem> getList() {
        return list;
    }

    public void setList(List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem> list) {
        this.list = list;
    }

    @Override
    public int hashCode() {
        // Guava's varargs Objects.hashCode wraps the list in a one-element array, so a null list
        // contributes 31; a superclass hash of 7 with a null list gives 7 * 31 + 31 = 248.
        return super.hashCode() * 31 + Objects.hashCode(list);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact runtime classes means an instance never equals an instance of a
        // subclass, even when every field matches.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest) obj;
        return Objects.equal(list, that.list);
    }

    @Override
    public void applyWith(TaskParameters o) {
        if (this == o) {
            return;
        }
        if (o == null || getClass() != o.getClass()) {
            return;
        }
        com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest that = (com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest) o;
        // A null list in the source counts as unset and leaves this list as it is, so applyWith
        // cannot clear it. A non-null list replaces the reference outright, and the items are not
        // merged.
        if (that.getList() != null) {
            setList(that.getList());
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem> list;

        public Builder withList(List<com.avast.bc.policy.tasks.core.model.client.parameter.AvastBusinessChestItem> list) {
            this.list = list;
            return this;
        }

        public com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest build() {
            return new com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameterAvastBusinessChest(this);
        }
    }
}
