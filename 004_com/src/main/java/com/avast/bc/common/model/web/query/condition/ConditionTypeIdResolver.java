/*
 * Lets Jackson read and write Condition subtypes under a named wrapper key, as the Condition
 * annotation asks: a value is written as, for example, {"AND": {...}} and read back by mapping the
 * key to a class. Writing picks one canonical name per class. Reading also accepts several
 * aliases, in any letter case.
 */
package com.avast.bc.common.model.web.query.condition;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.DatabindContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.jsontype.TypeIdResolver;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.common.base.Preconditions;

/**
 * Maps the condition node names to specific condition Java types
 */
public class ConditionTypeIdResolver implements TypeIdResolver {

    /**
     * Set by init before any id lookup; typeFromId specializes this base type to the chosen
     * subclass.
     */
    private JavaType baseType;

    @Override
    public void init(JavaType javaType) {
        this.baseType = javaType;
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;
    }

    @Override
    public String idFromValue(Object o) {
        return idFromValueAndType(o, o.getClass());
    }

    @Override
    public String idFromBaseType() {
        return idFromValueAndType(null, baseType.getRawClass());
    }

    @Override
    public String idFromValueAndType(Object o, Class<?> aClass) {
        // Classes are matched exactly, so a subclass of one of these four gets the empty id.
        if (aClass == Operand.class) {
            return "OPERAND";
        }
        else if (aClass == OperatorAnd.class) {
            return "AND";
        }
        else if (aClass == OperatorOr.class) {
            return "OR";
        }
        else if (aClass == OperatorNot.class) {
            return "NOT";
        }
        else {
            return "";
        }
    }

    @Override
    public JavaType typeFromId(DatabindContext databindContext, String s) {
        Preconditions.checkArgument(s != null, "Key id must not be null.");
        Class<?> valueType;
        // The id is upper-cased first, so "and", "And" and "AND" all map to OperatorAnd; symbol
        // aliases such as "&&" or "@" pass through unchanged.
        switch (s.toUpperCase()) {
            case "NOT":
            case "!":
                valueType = OperatorNot.class;
                break;
            case "AND":
            case "&&":
            case "&":
                valueType = OperatorAnd.class;
                break;
            case "OR":
            case "||":
            case "|":
                valueType = OperatorOr.class;
                break;
            case "OPERAND":
            case "OP":
            case "@":
                valueType = Operand.class;
                break;
            case "":
            default:
                // An unknown or empty key yields the plain Object type instead of a Condition
                // subtype.
                return TypeFactory.defaultInstance().constructType(Object.class);
        }
        return TypeFactory.defaultInstance().constructSpecializedType(baseType, valueType);
    }

    @Override
    public String getDescForKnownTypeIds() {
        return null;
    }

}
