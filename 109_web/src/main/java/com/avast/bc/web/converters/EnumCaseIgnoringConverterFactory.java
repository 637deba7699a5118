/*
 * Converts request strings to enum constants without regard to letter case. The factory makes one
 * converter per target enum class; it indexes every constant by its lower-cased name, and each
 * lookup lower-cases the input before searching.
 */
package com.avast.bc.web.converters;

import java.util.Map;
import java.util.function.Function;

import javax.validation.constraints.NotNull;

import one.util.streamex.StreamEx;

import org.springframework.core.convert.converter.Converter;
import org.springframework.core.convert.converter.ConverterFactory;

public class EnumCaseIgnoringConverterFactory implements ConverterFactory<String, Enum> {

    @Override
    public <T extends Enum> Converter<String, T> getConverter(Class<T> targetType) {
        return new EnumConverter(targetType);
    }

    private static class EnumConverter<T extends Enum> implements Converter<String, T> {

        private final Map<String, T> names;
        private final Class<T> clazz;

        EnumConverter(Class<T> clazz) {
            // StreamEx toMap fails on duplicate keys, so an enum whose constants differ only in
            // case cannot be converted.
            this.names = StreamEx.of((T[]) clazz.getEnumConstants())
                    .toMap(it -> it.name().toLowerCase(), Function.identity());
            this.clazz = clazz;
        }

        @Override
        public T convert(@NotNull String source) {
            if (source.isEmpty()) {
                // It's empty enum identifier: '?myEnum='
                return null;
            }
            // For example, "Active", "ACTIVE" and "active" all find the constant whose name
            // lowercases to "active".
            T result = names.get(source.toLowerCase());
            if (result == null) {
                // A non-empty unknown value ends in this exception and is never mapped to null.
                throw new IllegalArgumentException("No enum constant " + clazz.getCanonicalName() + "." + source);
            }
            return result;
        }
    }
}
