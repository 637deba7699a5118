// Small replacement written for this project: query processing that reads ForeignObjectProperty of this package.
package com.avast.business.persistence.mybatis.dao.manager.impl;

import com.avast.bc.common.exception.datastorage.ConstrainedQueryException;
import com.avast.bc.common.exception.model.ConstrainedQueryViolationInfo;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryProcessor;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectProperty;
import com.avast.business.persistence.mybatis.dao.annotation.ForeignObjectPropertyUtil;
import com.google.common.base.CaseFormat;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.apache.ibatis.mapping.ResultMapping;

/**
 * {@link ConstrainedQueryProcessor} whose column names of custom objects (joined views) follow the
 * {@link ForeignObjectProperty} annotations of this package: a value read from a joined table is
 * addressed as {@code alias.column}, other properties through the primary object of the
 * {@link CustomDto}.
 */
class ForeignAwareConstrainedQueryProcessor<T> extends ConstrainedQueryProcessor<T> {

    private final Class<?> customObjectType;

    ForeignAwareConstrainedQueryProcessor(Map<String, Map<String, ResultMapping>> resultMapPropertyMapping,
                                          String resultMapId, Class<?> customObjectType) {
        super(resultMapPropertyMapping, resultMapId, customObjectType);
        this.customObjectType = customObjectType;
    }

    @Override
    protected String mapPropertyToColumnName(String property, ResultMapping resultMappingForProperty) {
        String column = resultMappingForProperty.getColumn();
        if (customObjectType == null) {
            return column;
        }
        Field field = findField(customObjectType, property);
        ForeignObjectProperty foreignObjectProperty = field.getAnnotation(ForeignObjectProperty.class);
        if (foreignObjectProperty != null && !foreignObjectProperty.foreignKey()) {
            if (!foreignObjectProperty.customForeignName().isEmpty()) {
                String foreignColumn = foreignObjectProperty.realColumnName().isEmpty() ? column : foreignObjectProperty.realColumnName();
                return foreignObjectProperty.customForeignName() + "." + foreignColumn;
            }
            if (!foreignObjectProperty.inlineClass()) {
                return replaceUnderscoreByDot(column, ForeignObjectPropertyUtil.loadForeignClass(foreignObjectProperty), null);
            }
            return column.replaceFirst("_", ".");
        }
        CustomDto customDto = customObjectType.getAnnotation(CustomDto.class);
        if (customDto == null) {
            return column;
        }
        return replaceUnderscoreByDot(column, customDto.primaryObject(), customDto.customAlias());
    }

    private Field findField(Class<?> type, String property) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredField(property);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new ConstrainedQueryException(String.format("Object of class [%s] doesn't contain field [%s].", type.getName(), property),
                new ConstrainedQueryViolationInfo(Collections.singletonList(property), Collections.emptyList()));
    }

    private String replaceUnderscoreByDot(String column, Class<?> type, String customAlias) {
        String prefix = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, type.getSimpleName());
        String alias = (customAlias != null && !customAlias.isEmpty()) ? customAlias : prefix;
        return column.replaceFirst(prefix + "_", alias + ".");
    }
}
