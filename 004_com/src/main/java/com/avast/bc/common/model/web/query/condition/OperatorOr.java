/*
 * ConditionGroup subtype that the resolver maps from "OR", "||" or "|"; its JSON creator hands the
 * "condition" list to the group constructor.
 */
package com.avast.bc.common.model.web.query.condition;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

@JsonDeserialize(as = OperatorOr.class)
public class OperatorOr extends ConditionGroup {

    public OperatorOr() {
    }

    @JsonCreator
    public OperatorOr(@JsonProperty("condition") List<Condition> condition) {
        super(condition);
    }
}
