/*
 * NOT node of a web query condition tree, wrapping one child that may be any Condition, including
 * a group or another NOT. Jackson builds it through the annotated constructor from the "condition"
 * property, while the no-arg constructor and setter allow building it by hand.
 */
package com.avast.bc.common.model.web.query.condition;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Objects;

/**
 * NOT operator. Its JSON object holds the single negated condition under "condition".
 */
@JsonDeserialize(as = OperatorNot.class)
public class OperatorNot extends Condition {

    private Condition condition;

    public OperatorNot() {
    }

    @JsonCreator
    public OperatorNot(@JsonProperty("condition") Condition condition) {
        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    @Override
    public int hashCode() {
        // Only the child is hashed, not the class, so this hash equals that of the bare child
        // value; equals still requires the exact same class.
        return Objects.hashCode(condition);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two NOT nodes with null children are equal, because Guava's equal treats two nulls as a
        // match.
        return Objects.equal(this.condition, ((OperatorNot) obj).condition);
    }

    @Override
    public String toString() {
        return "OperatorNot{condition=" + condition + '}';
    }
}
