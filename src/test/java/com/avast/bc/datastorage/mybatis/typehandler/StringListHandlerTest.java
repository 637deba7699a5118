/*
 * Round-trip tests for StringListHandler. A list is written through setNonNullParameter on a
 * mocked statement, and the string captured from setString is returned by a mocked result set. The
 * list read back must equal the original. Cases cover an empty list and elements that are empty or
 * contain a semicolon.
 */
package com.avast.bc.datastorage.mybatis.typehandler;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class StringListHandlerTest {

    private final StringListHandler handler = new StringListHandler();

    // writes the list as the column's string and reads that string back
    private List<String> roundTrip(List<String> list) throws SQLException {
        PreparedStatement ps = mock(PreparedStatement.class);
        // No JDBC type is given; the handler is expected to write a string regardless.
        handler.setNonNullParameter(ps, 1, list, null);
        ArgumentCaptor<String> column = ArgumentCaptor.forClass(String.class);
        verify(ps).setString(eq(1), column.capture());
        ResultSet rs = mock(ResultSet.class);
        when(rs.getString(1)).thenReturn(column.getValue());
        return handler.getNullableResult(rs, 1);
    }

    @Test
    void emptyListReadsBackEmpty() throws SQLException {
        assertThat(roundTrip(List.of())).isEmpty();
    }

    @Test
    void leadingEmptyElementKeepsItsSeparator() throws SQLException {
        // An empty first element and an element holding ";" must both survive, with no merging or
        // splitting.
        assertThat(roundTrip(List.of("", "a;b"))).containsExactly("", "a;b");
    }
}
