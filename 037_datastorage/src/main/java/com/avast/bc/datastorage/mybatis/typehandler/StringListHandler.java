/*
 * Stores a list of strings in one text column as a ';'-separated string, escaping '\' and ';'
 * inside elements, and parses it back on every read path. joinList and splitString undo each other
 * for most inputs: ["a;b", "c"] is written as the text a\;b;c and read back as the same two
 * elements.
 */
package com.avast.bc.datastorage.mybatis.typehandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class StringListHandler extends BaseTypeHandler<List<String>> {
    @Override
    public void setNonNullParameter(PreparedStatement ps,
                                    int i,
                                    List<String> parameter,
                                    JdbcType jdbcType)
            throws SQLException {
        ps.setString(i, joinList(parameter));
    }

    @Override
    public List<String> getNullableResult(ResultSet rs, String columnName)
            throws SQLException {
        return splitString(rs.getString(columnName));
    }

    @Override
    public List<String> getNullableResult(ResultSet rs, int columnIndex)
            throws SQLException {
        return splitString(rs.getString(columnIndex));
    }

    @Override
    public List<String> getNullableResult(CallableStatement cs, int columnIndex)
            throws SQLException {
        return splitString(cs.getString(columnIndex));
    }

    private static List<String> splitString(String serial) {
        // A NULL or empty column reads as an empty list, never null.
        List<String> result = new ArrayList<>();
        if (serial != null && !serial.isEmpty()) {
            // an unescaped ';' ends an element, so strings ending with ';' also give a last empty element
            StringBuilder current = new StringBuilder();
            for (int i = 0; i < serial.length(); i++) {
                char c = serial.charAt(i);
                // A backslash as the very last character has nothing to escape and falls through
                // to the plain-append branch, so it is kept as a literal.
                if (c == '\\' && i + 1 < serial.length()) {
                    // Undoes the escaping: "\\" becomes a backslash and "\;" becomes ";".
                    current.append(serial.charAt(++i));
                } else if (c == ';') {
                    result.add(current.toString());
                    current.setLength(0);
                } else {
                    current.append(c);
                }
            }
            // Flushes the element after the last separator, so "a" alone gives one element and
            // "a;b" gives two.
            result.add(current.toString());
        }

        return result;
    }

    /**
     * An empty list and a list holding one empty string both join to "", which splitString reads
     * back as an empty list. A null element makes replaceAll throw NullPointerException.
     */
    private static String joinList(List<String> listStr) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String str : listStr) {
            if (!first) {
                result.append(';');
            }
            first = false;
            // Backslashes are doubled before ';' is escaped. In the reverse order, the backslash
            // put in front of each ';' would itself be doubled, and "a;b" would become a\\;b
            // instead of a\;b.
            result.append(str.replaceAll("\\\\", "\\\\\\\\").replaceAll(";", "\\\\;"));
        }
        return result.toString();
    }
}
