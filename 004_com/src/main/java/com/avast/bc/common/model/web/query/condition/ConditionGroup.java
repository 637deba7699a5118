package com.avast.bc.common.model.web.query.condition;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the operators that join a list of child conditions (AND, OR). The list is held as given;
 * a group built with the no-arg constructor starts with an empty list.
 */
public abstract class ConditionGroup extends Condition {

    private List<Condition> condition = new ArrayList<>();

    protected ConditionGroup() {
    }

    protected ConditionGroup(List<Condition> condition) {
        this.condition = condition == null ? new ArrayList<>() : condition;
    }

    public List<Condition> getCondition() {
        return condition;
    }

    public void setCondition(List<Condition> condition) {
        this.condition = condition == null ? new ArrayList<>() : condition;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getClass(), condition);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equal(this.condition, ((ConditionGroup) obj).condition);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{condition=" + condition + '}';
    }
}
