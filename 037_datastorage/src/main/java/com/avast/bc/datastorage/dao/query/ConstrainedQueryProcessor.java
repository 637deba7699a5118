/*
 * Turns a web-level ConstrainedQuery (paging, flat filters, a nested condition tree and sorts)
 * into a ConstrainedParam of column-level tokens, then hands it to a fetcher that runs the
 * database queries. Each entry point takes the MyBatis property-to-ResultMapping map stored under
 * resultMapId and builds the parameter once. It then asks the fetcher for data, counts, or both.
 * Filters and conditions become one flat token list, with SCOPE_A and SCOPE_B bracketing each
 * group and AND, OR and NOT between them. When a custom object type is set, column names are
 * rewritten into a dotted alias form based on that type's annotations.
 */
package com.avast.bc.datastorage.dao.query;

import com.avast.bc.common.exception.datastorage.ConstrainedQueryException;
import com.avast.bc.common.exception.model.ConstrainedQueryViolationInfo;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.condition.Condition;
import com.avast.bc.common.model.web.query.condition.Operand;
import com.avast.bc.common.model.web.query.condition.OperatorAnd;
import com.avast.bc.common.model.web.query.condition.OperatorNot;
import com.avast.bc.common.model.web.query.condition.OperatorOr;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.sort.Sort;
import com.avast.bc.datastorage.dao.query.model.ConditionParam;
import com.avast.bc.datastorage.dao.query.model.ConditionParamAbstract;
import com.avast.bc.datastorage.dao.query.model.ConditionType;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.dao.query.model.FilterParam;
import com.avast.bc.datastorage.dao.query.model.SortParam;
import com.google.common.base.CaseFormat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.ResultMapping;

public class ConstrainedQueryProcessor<OBJ> {
    /**
     * Message for the assert in mapPropertyToColumnName; %s takes the custom object class name.
     */
    private static final String ASSERT_MSG_CUSTOM_DTO_ANNOTATION_MISSING = "Mandatory annotation ["
            + CustomDto.class.getName() + "] not found on class [%s] that is supposed to represent a custom DTO and, "
            + "possibly, an aggregated object.";

    /**
     * Keyed by result map id, then by Java property name; held as a read-only view, though the
     * caller's map still backs it.
     */
    private final Map<String, Map<String, ResultMapping>> resultMapPropertyMapping;
    /**
     * Selects which inner map of resultMapPropertyMapping every query resolves its properties
     * against.
     */
    private final String resultMapId;
    // type of the custom object, null when no custom object is used
    private final Class<?> customObjectType;

    /**
     * customObjectType may be null, in which case column names are used exactly as MyBatis maps
     * them.
     */
    public ConstrainedQueryProcessor(Map<String, Map<String, ResultMapping>> resultMapPropertyMapping,
            String resultMapId, Class<?> customObjectType) {
        this.resultMapPropertyMapping = Collections.unmodifiableMap(resultMapPropertyMapping);
        this.resultMapId = resultMapId;
        this.customObjectType = customObjectType;
    }

    /**
     * Runs the data, constrained count and total count queries for the processor's own entity type
     * OBJ.
     */
    public ConstrainedQueryResult<OBJ> processConstrainedQuery(ConstrainedQuery query,
            ConstrainedQueryFetcher<OBJ> fetcher) {
        ConstrainedQueryResult<OBJ> constrainedQueryResult = performDatabaseQuery(query, fetcher);

        return constrainedQueryResult;
    }

    /**
     * Runs only the filtered count, skipping the data and total count calls.
     */
    public int processCountConstrainedQuery(ConstrainedQuery query, ConstrainedQueryCountFetcher<OBJ> fetcher) {
        int constrainedQueryCountResult = performDatabaseCountQuery(query, fetcher);

        return constrainedQueryCountResult;
    }

    public List<OBJ> processDataConstrainedQuery(ConstrainedQuery query, ConstrainedQueryDataFetcher<OBJ> fetcher) {
        List<OBJ> constrainedQueryDataResult = performDatabaseDataQuery(query, fetcher);

        return constrainedQueryDataResult;
    }

    /**
     * Same as processConstrainedQuery but for another result type T, such as a custom DTO;
     * properties are still resolved against this processor's result map and customObjectType.
     */
    public <T> ConstrainedQueryResult<T> processCustomObjectConstrainedQuery(ConstrainedQuery query,
            ConstrainedQueryFetcher<T> fetcher) {
        ConstrainedQueryResult<T> constrainedQueryResult = performDatabaseQuery(query, fetcher);

        return constrainedQueryResult;
    }

    public <T> List<T> processCustomObjectDataConstrainedQuery(ConstrainedQuery query,
            ConstrainedQueryDataFetcher<T> fetcher) {
        List<T> constrainedQueryDataResult = performDatabaseDataQuery(query, fetcher);

        return constrainedQueryDataResult;
    }

    /**
     * The calls run in this order: data, then constrained count, then total count. The data and
     * count calls share one ConstrainedParam instance. getTotalCount takes no parameter, so it
     * receives none of the filters or paging.
     */
    private <T> ConstrainedQueryResult<T> performDatabaseQuery(ConstrainedQuery query,
            ConstrainedQueryFetcher<T> fetcher) {
        // prepare constraint for DB query
        Map<String, ResultMapping> propertyMapping = resultMapPropertyMapping.get(resultMapId);
        // Every filter, condition and sort property is resolved here, so an unmapped property
        // throws ConstrainedQueryException before the fetcher is called.
        ConstrainedParam constrainedParam = createConstrainedQueryParam(query, propertyMapping);

        // execute DB queries with constraint
        List<T> data = fetcher.getData(constrainedParam);
        int constrainedCount = fetcher.getConstrainedCount(constrainedParam);
        int totalCount = fetcher.getTotalCount();

        // create result
        return new ConstrainedQueryResult<>(data, constrainedCount, totalCount);
    }

    /**
     * Same preparation as performDatabaseQuery, followed by the count call only.
     */
    private <T> int performDatabaseCountQuery(ConstrainedQuery query, ConstrainedQueryCountFetcher<T> fetcher) {
        // prepare constraint for DB query
        Map<String, ResultMapping> propertyMapping = resultMapPropertyMapping.get(resultMapId);
        ConstrainedParam constrainedParam = createConstrainedQueryParam(query, propertyMapping);

        // execute DB queries with constraint
        int constrainedCount = fetcher.getConstrainedCount(constrainedParam);
        return constrainedCount;
    }

    private <T> List<T> performDatabaseDataQuery(ConstrainedQuery query, ConstrainedQueryDataFetcher<T> fetcher) {
        // prepare constraint for DB query
        Map<String, ResultMapping> propertyMapping = resultMapPropertyMapping.get(resultMapId);
        ConstrainedParam constrainedParam = createConstrainedQueryParam(query, propertyMapping);

        // execute DB queries with constraint
        List<T> data = fetcher.getData(constrainedParam);
        return data;
    }

    /**
     * Conditions are built before sorts, so an unmapped filter property is reported ahead of an
     * unmapped sort property; start and limit pass through unchanged.
     */
    private ConstrainedParam createConstrainedQueryParam(ConstrainedQuery query,
            Map<String, ResultMapping> propertyMapping) {
        ConditionParam[] conditionParams = createConditionParams(query, propertyMapping);
        SortParam[] sortParams = createSortParams(query, propertyMapping);
        ConstrainedParam constrainedParam = new ConstrainedParam(query.getStart(), query.getLimit(), conditionParams,
                sortParams);
        return constrainedParam;
    }

    /**
     * Builds filters first as one bracketed group, then the condition tree. Example: filters f1
     * and f2 with the condition a OR b give SCOPE_A f1 AND f2 SCOPE_B AND SCOPE_A SCOPE_A a
     * SCOPE_B OR SCOPE_A b SCOPE_B SCOPE_B.
     */
    private ConditionParam[] createConditionParams(ConstrainedQuery query, Map<String, ResultMapping> propertyMapping) {
        List<ConditionParam> cpList = new ArrayList<>();

        // first add filters
        convertFilterToConditionParam(cpList, query.getFilter(), propertyMapping);
        // if there are elements in filters and also condition, add AND operand between them
        if (!cpList.isEmpty() && query.getCondition() != null) {
            // Joins the two groups only when both exist, so a lone group gets no dangling AND.
            cpList.add(new ConditionParamAbstract(ConditionType.AND));
        }
        convertConditionToConditionParam(cpList, query.getCondition(), propertyMapping);

        // Copies the tokens into an array in insertion order; a query with no filters and no
        // condition yields a zero-length array.
        ConditionParam[] result = new ConditionParam[cpList.size()];
        int i = 0;
        for (ConditionParam cp : cpList) {
            result[i] = cpList.get(i);
            i++;
        }

        return result;
    }

    /**
     * Filters are always ANDed together; a null or empty array adds nothing, not even the
     * brackets.
     */
    private void convertFilterToConditionParam(List<ConditionParam> cpList, Filter[] filter,
            Map<String, ResultMapping> propertyMapping) {
        boolean firstInScope = true;

        if (filter == null || filter.length <= 0) {
            return;
        }

        // padding :{
        cpList.add(new ConditionParamAbstract(ConditionType.SCOPE_A));

        // For two filters this yields SCOPE_A f1 AND f2 SCOPE_B; firstInScope keeps an AND from
        // coming before the first filter.
        for (int i = 0; i < filter.length; i++) {
            if (!firstInScope) {
                cpList.add(new ConditionParamAbstract(ConditionType.AND));
            }
            firstInScope = false;
            cpList.add(convertFilterToFilterParam(filter[i], propertyMapping));
        }

        // padding :}
        cpList.add(new ConditionParamAbstract(ConditionType.SCOPE_B));
    }

    /**
     * Recursive: each node, whether operand or operator, gets its own SCOPE_A/SCOPE_B pair, so the
     * nesting of the tree becomes bracket nesting in the list; a null condition adds nothing.
     */
    private void convertConditionToConditionParam(List<ConditionParam> cpList, Condition condition,
            Map<String, ResultMapping> propertyMapping) {
        boolean firstInScope = true;
        if (condition == null) {
            return;
        }

        // padding :{
        cpList.add(new ConditionParamAbstract(ConditionType.SCOPE_A));

        // These are separate ifs, not else-ifs; a condition of none of these types still emits an
        // empty SCOPE_A SCOPE_B pair.
        if (condition instanceof OperatorAnd) {
            OperatorAnd andOp = (OperatorAnd) condition;

            // Children x, y and z give SCOPE_A (x) AND (y) AND (z) SCOPE_B, each (..) being the
            // child's own bracketed tokens; an AND with no children leaves only the outer pair.
            for (Condition c : andOp.getCondition()) {
                if (!firstInScope) {
                    cpList.add(new ConditionParamAbstract(ConditionType.AND));
                }
                firstInScope = false;

                convertConditionToConditionParam(cpList, c, propertyMapping);
            }
        }
        if (condition instanceof OperatorOr) {
            OperatorOr orOp = (OperatorOr) condition;

            // Same layout as the AND case, with OR tokens between the children.
            for (Condition c : orOp.getCondition()) {
                if (!firstInScope) {
                    cpList.add(new ConditionParamAbstract(ConditionType.OR));
                }
                firstInScope = false;

                convertConditionToConditionParam(cpList, c, propertyMapping);
            }
        }
        if (condition instanceof OperatorNot) {
            OperatorNot notOp = (OperatorNot) condition;

            // NOT precedes the child's bracketed group, giving SCOPE_A NOT SCOPE_A child SCOPE_B
            // SCOPE_B.
            cpList.add(new ConditionParamAbstract(ConditionType.NOT));
            convertConditionToConditionParam(cpList, notOp.getCondition(), propertyMapping);
        }
        if (condition instanceof Operand) {
            Operand operand = (Operand) condition;

            // A leaf operand is converted to a Filter and resolved like a plain filter, so it uses
            // the same column and type lookup.
            cpList.add(convertFilterToFilterParam(operand.toFilter(), propertyMapping));
        }

        // padding :}
        cpList.add(new ConditionParamAbstract(ConditionType.SCOPE_B));
    }

    /**
     * The FilterParam carries the resolved column, the Java type that MyBatis maps for the
     * property, and the original Filter unchanged.
     */
    private FilterParam convertFilterToFilterParam(Filter filter, Map<String, ResultMapping> propertyMapping) {
        ResultMapping resultMappingForProperty = getAndCheckResultMappingForProperty(filter.getField(), propertyMapping);
        String columnName = mapPropertyToColumnName(filter.getField(), resultMappingForProperty);

        return new FilterParam(columnName, resultMappingForProperty.getJavaType(), filter);
    }

    private SortParam[] createSortParams(ConstrainedQuery query, Map<String, ResultMapping> propertyMapping) {
        // Builds one SortParam per Sort in the same order, so sort priority is preserved.
        SortParam[] sortParams = new SortParam[query.getSort().length];

        for (int i = 0; i < query.getSort().length; i++) {
            Sort sort = query.getSort()[i];
            ResultMapping resultMappingForProperty = getAndCheckResultMappingForProperty(sort.getProperty(),
                    propertyMapping);
            String columnName = mapPropertyToColumnName(sort.getProperty(), resultMappingForProperty);

            // The direction is passed on as its toString text.
            sortParams[i] = new SortParam(columnName, sort.getDirection().toString());
        }
        return sortParams;
    }

    private ResultMapping getAndCheckResultMappingForProperty(String property,
            Map<String, ResultMapping> propertyMapping) {
        // The violation info lists the offending property as the only entry in its first list,
        // with the second list empty.
        if (!propertyMapping.containsKey(property)) {
            throw new ConstrainedQueryException(
                    String.format("Property [%s] is not mapped in MyBatis, cannot perform query.", property),
                    new ConstrainedQueryViolationInfo(Collections.singletonList(property), Collections.emptyList()));
        }

        ResultMapping resultMapping = propertyMapping.get(property);
        return resultMapping;
    }

    /**
     * Returns column name which belongs to JAVA field with name passed as an argument.
     *
     * @param property               Name of the JAVA field.
     * @param resultMappingForProperty MyBatis ResultMapping object linking JAVA field with a column in DB.
     * @return Column name in DB which value is mapped to JAVA field with name specified by <code>property</code>.
     */
    protected String mapPropertyToColumnName(String property, ResultMapping resultMappingForProperty) {
        // Without a custom object type, this raw mapped column is returned as is.
        String column = resultMappingForProperty.getColumn();
        // for custom objects the mapped column name is turned into a qualified "table.column" form
        if (customObjectType != null) {
            // look up the field with name [property] in the custom object type
            Field declaredField;
            try {
                // The field may be inherited, so getField searches up the superclass chain.
                declaredField = getField(customObjectType, property);
            } catch (NoSuchFieldException e) {
                throw new ConstrainedQueryException(String.format("Object of class [%s] doesn't contain field [%s].",
                        customObjectType.getName(), property),
                        new ConstrainedQueryViolationInfo(Collections.singletonList(property), Collections.emptyList()),
                        e);
            }
            ForeignObjectProperty foreignObjectProperty = declaredField.getAnnotation(ForeignObjectProperty.class);
            // Only a foreign-object property that is not itself a foreign key follows the foreign
            // naming rules; any other field, including one with no annotation, is treated as
            // belonging to the DTO's primary object.
            if (foreignObjectProperty != null && !foreignObjectProperty.foreignKey()) {
                // The rules apply in this order: a non-empty customForeignName, then the foreign
                // class name, then the first-underscore rule for inline classes. For example,
                // customForeignName owner turns column name into owner.name.
                if (!foreignObjectProperty.customForeignName().isEmpty()) {
                    // prefix the column with the custom foreign name
                    column = foreignObjectProperty.customForeignName() + "." + column;
                } else if (!foreignObjectProperty.inlineClass()) {
                    // replace the prefix derived from the foreign class name (e.g. [project_]) by [project.]
                    Class foreignClass = foreignObjectProperty.foreignClass();
                    column = replaceUnderscoreByDot(column, foreignClass, null);
                } else {
                    // For an inline class, the column address_city becomes address.city.
                    column = replaceUnderscoreByDot(column, null, null);
                }
            } else {
                CustomDto customDto = customObjectType.getAnnotation(CustomDto.class);
                // The assert only runs when the JVM has assertions enabled.
                assert customDto != null : String.format(ASSERT_MSG_CUSTOM_DTO_ANNOTATION_MISSING,
                        customObjectType.getName());
                Class primaryObject = customDto.primaryObject();
                // For primary class ProjectItem with an empty alias, project_item_name becomes
                // project_item.name; with customAlias p it becomes p.name.
                column = replaceUnderscoreByDot(column, primaryObject, customDto.customAlias());
            }
        }
        return column;
    }

    // looks up the field with the given name in the class and, if not found there, recursively in its superclasses
    private Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
        try {
            // getDeclaredField finds fields of any visibility, but only those declared on this
            // exact class, hence the recursion.
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // get parent field
            Class superClass = clazz.getSuperclass();
            // couldn't find field in all hierarchy of classes
            if (superClass == null) {
                // Rethrows the exception from the last class checked, so the caller sees a plain
                // NoSuchFieldException.
                throw e;
            } else {
                return getField(superClass, fieldName);
            }
        }
    }

    // when [clazz] is not null, replaces the first "<class_simple_name>_" in the column by "<alias>." where alias is
    // [customAlias] if not empty, otherwise the class simple name in lower underscore form; when [clazz] is null,
    // the first underscore is replaced by a dot
    private String replaceUnderscoreByDot(String column, Class clazz, String customAlias) {
        if (clazz != null) {
            // For example, ProjectItem becomes project_item.
            String classSimpleName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, clazz.getSimpleName());
            String replaceFor = (customAlias != null && !customAlias.isEmpty()) ? customAlias : classSimpleName;
            // Only the first occurrence is replaced, and it need not be at the start; a column
            // without this prefix comes back unchanged.
            column = column.replaceFirst(classSimpleName + "_", replaceFor + ".");
        } else {
            // For example, address_city becomes address.city; a column with no underscore is left
            // unchanged.
            column = column.replaceFirst("_", ".");
        }
        return column;
    }
}
