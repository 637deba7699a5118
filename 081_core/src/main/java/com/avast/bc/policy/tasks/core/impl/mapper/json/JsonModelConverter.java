package com.avast.bc.policy.tasks.core.impl.mapper.json;

import java.util.List;

/**
 * This interface defines the common API of all json converters converting
 * JSON string to/from POJO
 */
public interface JsonModelConverter<M> {

    M toModel(String json);
    /**
     * The list forms convert each element in order.
     */
    List<M> toModel(List<String> jsons);
    String toJson(M model);
    List<String> toJson(List<M> models);
}
