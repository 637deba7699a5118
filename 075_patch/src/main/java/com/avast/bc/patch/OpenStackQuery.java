/*
 * Turns a ConstrainedQuery into flat, repeatable request parameters. The static convert overloads
 * walk the condition tree (AND recursively, OR only as a single "in" list of leaves), append the
 * plain filters, turn each sort into a "property,asc" or "property,desc" string and derive a page
 * index from start and limit, optionally renaming fields through an OpenStackParamConverter. The
 * collected map and list go through the Builder into an instance, which keeps them by reference.
 * getParams then flattens everything into string pairs, emitting page and size only when size is
 * non-zero.
 */
package com.avast.bc.patch;

import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.condition.Condition;
import com.avast.bc.common.model.web.query.condition.Operand;
import com.avast.bc.common.model.web.query.condition.OperatorAnd;
import com.avast.bc.common.model.web.query.condition.OperatorOr;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.sort.Sort;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.LinkedMultiValueMap;

public class OpenStackQuery {

    /**
     * Zero-based page index, computed in convert as start divided by limit.
     */
    private Integer page;

    private Integer size;

    /**
     * Field name to its operator/value pairs; a field may hold several pairs, kept in insertion
     * order.
     */
    private LinkedMultiValueMap<String, ParamValue> queryParams;

    /**
     * Ready-made sort strings such as "name,desc", emitted in list order.
     */
    private List<String> sortParams;

    private static final String PAGE = "page";

    private static final String SIZE = "size";

    private static final String SORT = "sort";

    private static final String SORT_ASC = "asc";

    private static final String SORT_DESC = "desc";


    /**
     * One operator/value pair for a field, rendered by getParam as "operator:value", e.g. operator
     * "gte" and value "10" give "gte:10".
     */
    public static final class ParamValue {
        private String operator;

        private String value;

        public ParamValue(String operator, String value) {
            this.operator = operator;
            this.value = value;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getParam() {
            return String.format("%s:%s", operator, value);
        }
    }

    /**
     * Takes the builder's map and list as the same objects, so later changes to them show up in
     * this query.
     */
    public OpenStackQuery(Builder builder) {
        this.page = builder.page;
        this.size = builder.size;
        this.queryParams = builder.queryParams;
        this.sortParams = builder.sortParams;
    }

    /**
     * Example: page 2, size 20, {status: [eq:open, nq:closed]} and sort ["name,asc"] give page=2,
     * size=20, status=eq:open, status=nq:closed, sort=name,asc; with size 0 the page and size keys
     * are left out entirely.
     */
    public LinkedMultiValueMap<String, String> getParams() {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        if (size != 0) {
            params.add(PAGE, page.toString());
            params.add(SIZE, size.toString());
        }
        // Each pair is added under the same key, so one field can appear several times in the
        // output.
        queryParams.forEach((param, valueList) -> {
            valueList.forEach(value -> {
                params.add(param, value.getParam());
            });
        });

        for (String sortParam : sortParams) {
            params.add(SORT, sortParam);
        }

        return params;
    }

    /**
     * Returns only the value part of the first pair for the field, dropping the operator, or null
     * when the field has none.
     */
    public String getParamValue(String paramName) {
        ParamValue paramValue = queryParams.getFirst(paramName);
        return paramValue != null ? paramValue.getValue() : null;
    }

    /**
     * Maps a comparison to its short operator code; comparisons outside this list give an empty
     * string, which both calling convert methods treat as a signal to skip that entry.
     */
    public static String convert(FilterComparison comparison) {
        switch (comparison) {
            case EQUAL:
                return "eq";
            case NOT_EQUAL:
                return "nq";
            case GREATER_THAN:
                return "gt";
            case GREATER_OR_EQUAL:
                return "gte";
            case LOWER_THAN:
                return "lt";
            case LOWER_OR_EQUAL:
                return "lte";
            case LIKE:
                return "lk";
            case ILIKE:
                return "ilk";
            case LIKE_START:
                return "sl";
            case LIKE_END:
                return "el";
            default:
                // Not supported
                return "";
        }
    }

    /**
     * Converts OperatorOr conditions to the OpenStack representation.
     * The result is a single "in" parameter with the comma separated values: field=in:val1,val2,...,valN.
     * The OR condition must meet following specific conditions:
     * 1. All operands must have the same field
     * 2. Nested conditions are not supported
     *
     * @param operatorOr     the OR condition to be converted
     * @param queryParams    the output OpenStack query params
     * @param paramConverter the ParamConvertible columns are mapped to OpenStack
     */
    public static void convertOrLeaves(OperatorOr operatorOr, LinkedMultiValueMap<String, ParamValue> queryParams, OpenStackParamConverter paramConverter) {
        // Empty until the first operand is seen; afterwards every operand's mapped field must
        // equal it.
        String lastField = "";
        StringBuilder value = new StringBuilder();

        for (Condition condition : operatorOr.getCondition()) {
            if (condition instanceof Operand) {
                Operand operand = (Operand) condition;
                // Fields are compared after renaming, so two source fields that map to the same
                // target count as equal.
                String field = paramConverter == null ? operand.getField() : paramConverter.convertFilterParam(operand.getField());
                // check column name
                if (lastField.isEmpty()) {
                    lastField = field;
                } else if (!field.equals(lastField)) {
                    throw new RuntimeException(String.format("All OR condition operands must have field with the same name - %s / %s", field, operand.getField()));
                }
                // add value
                if (value.length() > 0) {
                    value.append(",");
                }
                // The operands' comparisons are ignored: status eq a OR status nq b still yields
                // status=in:a,b.
                value.append(operand.getValue());
            } else {
                throw new RuntimeException("OR condition supports only leaves (doesn't support nested conditions)");
            }
        }

        // create IN statement if possible
        if (!lastField.isEmpty() && value.length() > 0) {
            queryParams.add(lastField, new ParamValue("in", value.toString()));
        }
    }

    /**
     * Converts a condition to the OpenStack representation.
     * Nested OR conditions are not supported.
     * OR conditions containing just leaves (Operand classes) are supported if all operands have the same field.
     *
     * @param condition      the condition to be converted
     * @param queryParams    the output OpenStack query params
     * @param paramConverter the ParamConvertible columns are mapped to OpenStack
     */
    public static void convert(Condition condition, LinkedMultiValueMap<String, ParamValue> queryParams, OpenStackParamConverter paramConverter) {

        // A null condition adds no parameters, which also ends recursion on null children of an
        // AND.
        if (condition == null) {
            return;
        }

        // AND needs no marker: each child's parameters are simply added to the shared map, and an
        // OR child is still allowed when it holds only leaves.
        if (condition instanceof OperatorAnd) {
            OperatorAnd opAnd = (OperatorAnd) condition;
            for (final Condition subCondition : opAnd.getCondition()) {
                convert(subCondition, queryParams, paramConverter);
            }
        } else if (condition instanceof OperatorOr) {
            OperatorOr opOr = (OperatorOr) condition;
            convertOrLeaves(opOr, queryParams, paramConverter);
        } else if (condition instanceof Operand) {
            Operand op = (Operand) condition;
            final String operation = convert(op.getComparison());
            // An unsupported comparison drops the operand silently rather than failing.
            if (!operation.isEmpty()) {
                String field = paramConverter == null ? op.getField() : paramConverter.convertFilterParam(op.getField());
                queryParams.add(field, new ParamValue(operation, op.getValue()));
            }
        } else {
            // Not supported class
            throw new RuntimeException("Not supported Operator or Operand");
        }
    }

    /**
     * Converts filters to the OpenStack representation.
     * Filters with an unsupported comparison are skipped.
     *
     * @param filters     the filters to be converted
     * @param queryParams the output OpenStack query params
     */
    public static void convert(Filter[] filters, LinkedMultiValueMap<String, ParamValue> queryParams) {
        // Unlike conditions and sorts, filter field names are used as given, without any converter
        // renaming.
        for (final Filter filter : filters) {
            final String operation = convert(filter.getComparison());
            if (!operation.isEmpty()) {
                queryParams.add(filter.getField(), new ParamValue(operation, filter.getValue()));
            }
        }
    }


    /**
     * Converts with no field renaming.
     */
    public static OpenStackQuery convert(ConstrainedQuery constrainedQuery) {
        return convert(constrainedQuery, null);
    }

    /**
     * The main entry method to convert query to the OpenStack representation.
     *
     * @param constrainedQuery the query to be converted
     * @param paramConverter   the ParamConvertible columns are mapped to OpenStack
     * @return the OpenStack query
     */
    public static OpenStackQuery convert(ConstrainedQuery constrainedQuery, OpenStackParamConverter paramConverter) {
        LinkedMultiValueMap<String, ParamValue> queryParams = new LinkedMultiValueMap<>();
        List<String> sortParams = new ArrayList<>();

        // Condition pairs are added before filter pairs, so for a field present in both,
        // getParamValue returns the condition's value.
        OpenStackQuery.convert(constrainedQuery.getCondition(), queryParams, paramConverter);
        OpenStackQuery.convert(constrainedQuery.getFilter(), queryParams);

        for (Sort sort : constrainedQuery.getSort()) {
            String sortProperty = paramConverter == null ? sort.getProperty() : paramConverter.convertSortParam(sort.getProperty());
            // Any direction other than ASC is written as desc.
            sortParams.add(String.format("%s,%s", sortProperty, (sort.getDirection() == Sort.Direction.ASC) ? SORT_ASC : SORT_DESC));
        }
        // Page is start / limit with integer division, e.g. start 50 and limit 20 give page 2; a
        // limit of 0 or less gives page 0, and a size of 0 later suppresses paging in getParams.
        return OpenStackQuery.newBuilder()
                .withPage((constrainedQuery.getLimit() > 0) ? (constrainedQuery.getStart() / constrainedQuery.getLimit()) : 0)
                .withSize(constrainedQuery.getLimit())
                .withQueryParams(queryParams)
                .withSortParams(sortParams)
                .build();
    }

    /**
     * Starts with page 0, size 0 and empty parameter and sort collections.
     */
    public static OpenStackQuery.Builder newBuilder() {
        return new OpenStackQuery.Builder();
    }

    public static OpenStackQuery.Builder newBuilder(OpenStackQuery openStackQuery) {
        return new OpenStackQuery.Builder(openStackQuery);
    }

    public static class Builder {
        private Integer page = 0;

        private Integer size = 0;

        private LinkedMultiValueMap<String, ParamValue> queryParams = new LinkedMultiValueMap<>();

        private List<String> sortParams = new ArrayList<>();

        private Builder() {
        }

        /**
         * Reuses the query's map and list objects, so a query built from this builder shares them
         * with the source query.
         */
        public Builder(OpenStackQuery openStackQuery) {
            this.page = openStackQuery.page;
            this.size = openStackQuery.size;
            this.queryParams = openStackQuery.queryParams;
            this.sortParams = openStackQuery.sortParams;
        }

        public Builder withPage(Integer page) {
            this.page = page;
            return this;
        }

        public Builder withSize(Integer size) {
            this.size = size;
            return this;
        }

        public Builder withQueryParams(LinkedMultiValueMap<String, ParamValue> queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public Builder withSortParams(List<String> sortParams) {
            this.sortParams = sortParams;
            return this;
        }

        public OpenStackQuery build() {
            return new OpenStackQuery(this);
        }
    }
}
