/*
 * Tests for ConstrainedQueryProcessor, which turns a ConstrainedQuery of filters, a condition
 * tree, sorts and paging into a ConstrainedParam with database column names and passes it to a
 * fetcher. The processor helper registers property-to-column mappings under one result map name.
 * captureParam runs a query against a mocked fetcher and grabs the param the fetcher receives.
 * tokens flattens the condition params into strings so a test can check the exact infix sequence,
 * and the nested entity and view classes give the custom-DTO tests annotated fields whose columns
 * must be qualified by a table alias.
 */
package com.avast.bc.datastorage.dao.query;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.catchThrowableOfType;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.bc.common.exception.datastorage.ConstrainedQueryException;
import com.avast.bc.common.model.annotation.CustomDto;
import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.condition.Condition;
import com.avast.bc.common.model.web.query.condition.Operand;
import com.avast.bc.common.model.web.query.condition.OperatorAnd;
import com.avast.bc.common.model.web.query.condition.OperatorNot;
import com.avast.bc.common.model.web.query.condition.OperatorOr;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.avast.bc.common.model.web.query.sort.Sort;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.dao.query.model.FilterParam;
import com.avast.bc.datastorage.dao.query.model.SortParam;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ibatis.mapping.ResultMapping;
import org.apache.ibatis.session.Configuration;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.Mockito;

class ConstrainedQueryProcessorTest {

    private static final String RESULT_MAP = "stationResult";

    private final Configuration configuration = new Configuration();
    /**
     * Property-to-column mappings filled by processor; JUnit creates a new instance for each test,
     * so every test starts with an empty map.
     */
    private final Map<String, ResultMapping> properties = new HashMap<>();

    /**
     * Takes alternating property and column names: for example, name, st_name maps property name
     * to column st_name. customObjectType is null for plain queries, or a CustomDto class.
     */
    private ConstrainedQueryProcessor<Object> processor(Class<?> customObjectType, String... propertyColumnPairs) {
        for (int i = 0; i < propertyColumnPairs.length; i += 2) {
            properties.put(propertyColumnPairs[i],
                    new ResultMapping.Builder(configuration, propertyColumnPairs[i], propertyColumnPairs[i + 1], String.class).build());
        }
        // The processor sees one result map named RESULT_MAP and is told to use it.
        return new ConstrainedQueryProcessor<>(Collections.singletonMap(RESULT_MAP, properties), RESULT_MAP, customObjectType);
    }

    /**
     * Runs the data-only path against a fetcher that returns no rows and returns the
     * ConstrainedParam it was called with; if the processor throws first, the exception propagates
     * and nothing is captured.
     */
    private static ConstrainedParam captureParam(ConstrainedQueryProcessor<Object> processor, ConstrainedQuery query) {
        @SuppressWarnings("unchecked")
        ConstrainedQueryDataFetcher<Object> fetcher = mock(ConstrainedQueryDataFetcher.class);
        ArgumentCaptor<ConstrainedParam> captor = ArgumentCaptor.forClass(ConstrainedParam.class);
        when(fetcher.getData(captor.capture())).thenReturn(Collections.emptyList());
        processor.processDataConstrainedQuery(query, fetcher);
        return captor.getValue();
    }

    private static List<String> tokens(ConstrainedParam param) {
        // A filter param becomes its column name, and every other param becomes its condition type
        // name, such as AND, OR, NOT, SCOPE_A or SCOPE_B.
        return Arrays.stream(param.getConditionParams())
                .map(cp -> cp instanceof FilterParam ? ((FilterParam) cp).getColumn() : cp.getConditionType().name())
                .collect(Collectors.toList());
    }

    /**
     * Every operand is a string comparison with value x; only the field name matters to these
     * tests.
     */
    private static Operand operand(String field) {
        return new Operand(field, FilterType.STRING, "x");
    }

    @Test
    void filtersAndConditionTreeBecomeBracketedInfixTokensJoinedByAnd() {
        ConstrainedQueryProcessor<Object> processor = processor(null, "name", "st_name", "os", "st_os", "ip", "st_ip");
        Condition condition = new OperatorAnd(Arrays.asList(operand("name"),
                new OperatorOr(Arrays.asList(operand("os"), operand("ip")))));
        ConstrainedQuery query = ConstrainedQuery.newBuilder()
                .withFilter(new Filter[] {new Filter("name", FilterType.STRING, "a"), new Filter("os", FilterType.STRING, "b")})
                .withCondition(condition).build();

        // SCOPE_A and SCOPE_B act as opening and closing brackets. The two filters share one
        // bracket joined by AND, and that group is ANDed with the condition tree, which is wrapped
        // as a whole. Inside the tree, each operand of the AND node has its own bracket, and the
        // OR node is bracketed again around its two bracketed operands. Filter values do not
        // appear because only columns are extracted.
        assertThat(tokens(captureParam(processor, query))).containsExactly(
                "SCOPE_A", "st_name", "AND", "st_os", "SCOPE_B",
                "AND",
                "SCOPE_A",
                "SCOPE_A", "st_name", "SCOPE_B",
                "AND",
                "SCOPE_A", "SCOPE_A", "st_os", "SCOPE_B", "OR", "SCOPE_A", "st_ip", "SCOPE_B", "SCOPE_B",
                "SCOPE_B");
    }

    @Test
    void notPrecedesTheScopeOfItsNegatedCondition() {
        ConstrainedQueryProcessor<Object> processor = processor(null, "name", "st_name");
        ConstrainedQuery query = ConstrainedQuery.newBuilder().withCondition(new OperatorNot(operand("name"))).build();

        // NOT comes right after the outer bracket and before the bracket of the operand it
        // negates.
        assertThat(tokens(captureParam(processor, query)))
                .containsExactly("SCOPE_A", "NOT", "SCOPE_A", "st_name", "SCOPE_B", "SCOPE_B");
    }

    /**
     * A single ConstrainedParam instance serves both the page query and the constrained count.
     */
    @Test
    void dataAndConstrainedCountUseTheSameParamAndSortsMapToColumns() {
        ConstrainedQueryProcessor<Object> processor = processor(null, "name", "st_name");
        @SuppressWarnings("unchecked")
        ConstrainedQueryFetcher<Object> fetcher = mock(ConstrainedQueryFetcher.class);
        List<Object> page = Collections.singletonList("row");
        when(fetcher.getData(any())).thenReturn(page);
        when(fetcher.getConstrainedCount(any())).thenReturn(7);
        when(fetcher.getTotalCount()).thenReturn(40);
        ConstrainedQuery query = ConstrainedQuery.newBuilder().withStart(20).withLimit(10)
                .withSort(new Sort[] {new Sort("name", Sort.Direction.DESC)}).build();

        // The full path asks the fetcher for the page, the constrained count and the total count.
        ConstrainedQueryResult<Object> result = processor.processConstrainedQuery(query, fetcher);

        ArgumentCaptor<ConstrainedParam> data = ArgumentCaptor.forClass(ConstrainedParam.class);
        ArgumentCaptor<ConstrainedParam> count = ArgumentCaptor.forClass(ConstrainedParam.class);
        Mockito.verify(fetcher).getData(data.capture());
        Mockito.verify(fetcher).getConstrainedCount(count.capture());
        assertThat(count.getValue()).isSameAs(data.getValue());
        // Start 20 and limit 10 pass through unchanged.
        assertThat(data.getValue().getStart()).isEqualTo(20);
        assertThat(data.getValue().getLimit()).isEqualTo(10);
        SortParam sort = data.getValue().getSortParams()[0];
        // The sort property name is translated to its column, and the direction to the string
        // DESC.
        assertThat(sort.getColumn()).isEqualTo("st_name");
        assertThat(sort.getDirection()).isEqualTo("DESC");
        assertThat(result.getData()).isEqualTo(page);
        // total is the constrained count of 7, while totalInContext is the overall count of 40.
        assertThat(result.getTotal()).isEqualTo(7);
        assertThat(result.getTotalInContext()).isEqualTo(40);
    }

    /**
     * The password operand has no mapping, so the whole query is refused.
     */
    @Test
    void unmappedPropertyIsRefusedBeforeTheDatabaseIsAsked() {
        ConstrainedQueryProcessor<Object> processor = processor(null, "name", "st_name");
        @SuppressWarnings("unchecked")
        ConstrainedQueryDataFetcher<Object> fetcher = mock(ConstrainedQueryDataFetcher.class);
        ConstrainedQuery query = ConstrainedQuery.newBuilder()
                .withCondition(new OperatorAnd(Arrays.asList(operand("name"), operand("password")))).build();

        ConstrainedQueryException e = catchThrowableOfType(
                () -> processor.processDataConstrainedQuery(query, fetcher), ConstrainedQueryException.class);

        assertThat(e.getErrorCode()).isEqualTo(BusinessConsoleErrorCodeCommon.CONSTRAINED_QUERY);
        // Only password is reported, because name is mapped and passes.
        assertThat(e.getErrorDetail().getNonExistentFields()).containsExactly("password");
        // The fetcher is never touched, so validation finishes before any data is fetched.
        verifyNoInteractions(fetcher);
    }

    static class ProjectMember extends Entity {
    }

    static class Project extends Entity {
    }

    /**
     * Shared base that lets both entity classes extend Persistable with a single copy override;
     * they serve only as class references in MemberView's annotations.
     */
    abstract static class Entity extends Persistable {
        @Override
        public Persistable copy() {
            return this;
        }
    }

    static class BaseView {
        /**
         * MemberView inherits this field, and the custom-DTO test expects it to resolve as pm.id,
         * so superclass fields are searched too.
         */
        private String id;
    }

    /**
     * Primary object ProjectMember under alias pm; fields without ForeignObjectProperty are
     * expected to resolve on it.
     */
    @CustomDto(primaryObject = ProjectMember.class, customAlias = "pm")
    static class MemberView extends BaseView {
        private String role;
        /**
         * Expected to sort as project.name, from the mapped column project_name.
         */
        @ForeignObjectProperty(foreignClass = Project.class, foreignKey = false)
        private String projectName;
        /**
         * customForeignName supplies the alias, so the mapped column name becomes owner.name.
         */
        @ForeignObjectProperty(foreignClass = Project.class, foreignKey = false, customForeignName = "owner")
        private String ownerName;
        /**
         * With inlineClass, the mapped column address_street_name becomes address.street_name.
         */
        @ForeignObjectProperty(foreignClass = Project.class, foreignKey = false, inlineClass = true)
        private String addressStreet;
        /**
         * foreignKey is not set to false here, and the key column stays on the primary table:
         * project_member_project_id becomes pm.project_id.
         */
        @ForeignObjectProperty(foreignClass = Project.class)
        private String projectId;
    }

    @Test
    void customDtoColumnsAreQualifiedByTheirOwningTable() {
        // Mapped columns carry table prefixes, which the processor replaces with the owning alias:
        // for example, project_member_role becomes pm.role.
        ConstrainedQueryProcessor<Object> processor = processor(MemberView.class,
                "id", "project_member_id", "role", "project_member_role", "projectName", "project_name",
                "ownerName", "name", "addressStreet", "address_street_name", "projectId", "project_member_project_id");
        List<Sort> sorts = Arrays.asList("id", "role", "projectName", "ownerName", "addressStreet", "projectId").stream()
                .map(p -> new Sort(p, Sort.Direction.ASC)).collect(Collectors.toList());

        ConstrainedParam param = captureParam(processor, ConstrainedQuery.newBuilder().withSortAsList(sorts).build());

        // Columns in sort order, each qualified by the table or alias that owns its field.
        assertThat(Arrays.stream(param.getSortParams()).map(SortParam::getColumn)).containsExactly(
                "pm.id", "pm.role", "project.name", "owner.name", "address.street_name", "pm.project_id");
    }

    @Test
    void customDtoWithoutTheFieldIsRefused() {
        // email has a column mapping, but MemberView declares no such field.
        ConstrainedQueryProcessor<Object> processor = processor(MemberView.class, "email", "project_member_email");
        ConstrainedQuery query = ConstrainedQuery.newBuilder()
                .withFilterAsList(Collections.singletonList(new Filter("email", FilterType.STRING, "a"))).build();

        ConstrainedQueryException e = catchThrowableOfType(() -> captureParam(processor, query), ConstrainedQueryException.class);

        assertThat(e.getErrorDetail().getNonExistentFields()).containsExactly("email");
        // The NoSuchFieldException from the field lookup is kept as the cause.
        assertThat(e).hasCauseInstanceOf(NoSuchFieldException.class);
    }
}
