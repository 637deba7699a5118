package com.avast.bc.common.model.web.query.condition;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

/**
 * Base type of query conditions: operands and AND / OR / NOT operators.
 */

@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonTypeIdResolver(ConditionTypeIdResolver.class)
public class Condition {
}
