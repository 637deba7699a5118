package com.avast.business.mapping;

import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * MapStruct picks these two methods to convert between Optional fields and plain fields: an empty
 * Optional becomes null and null becomes an empty Optional.
 */
@Component
public class OptionalMapper {

    public <T> T unwrap(Optional<T> optional) {
        return optional == null ? null : optional.orElse(null);
    }

    public <T> Optional<T> wrap(T value) {
        return Optional.ofNullable(value);
    }
}
