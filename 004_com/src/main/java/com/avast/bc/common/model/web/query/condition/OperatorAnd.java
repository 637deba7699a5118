/*
 * ConditionGroup subtype that the resolver maps from "AND", "&&" or "&"; its JSON creator hands
 * the "condition" list to the group constructor.
 */
package com.avast.bc.common.model.web.query.condition;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

@JsonDeserialize(as = OperatorAnd.class)
public class OperatorAnd extends ConditionGroup {

    public OperatorAnd() {
    }

    @JsonCreator
    public OperatorAnd(@JsonProperty("condition") List<Condition> condition) {
        super(condition);
    }
}
