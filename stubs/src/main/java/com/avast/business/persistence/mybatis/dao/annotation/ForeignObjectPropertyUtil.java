// Small replacement written for this project: resolves the foreign type named by a ForeignObjectProperty.
package com.avast.business.persistence.mybatis.dao.annotation;

import com.avast.business.persistence.mybatis.dao.Persistable;

/**
 * Helpers for {@link ForeignObjectProperty}.
 */
public final class ForeignObjectPropertyUtil {

    private ForeignObjectPropertyUtil() {
    }

    /**
     * The foreign type: the class named by {@code foreignClassName} when given, else {@code foreignClass}.
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends Persistable> loadForeignClass(ForeignObjectProperty foreignObjectProperty) {
        String className = foreignObjectProperty.foreignClassName();
        if (className.isEmpty()) {
            return foreignObjectProperty.foreignClass();
        }
        try {
            return (Class<? extends Persistable>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(String.format("Foreign class [%s] not found.", className), e);
        }
    }
}
