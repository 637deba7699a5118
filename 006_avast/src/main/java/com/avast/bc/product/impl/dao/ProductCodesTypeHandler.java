/*
 * Maps a list of product codes to a SQL integer array of their product group ids and back, as a
 * MyBatis type handler. Writing goes through toArray and an array created on the statement's own
 * connection. The three getNullableResult overloads differ only in where they read the array from,
 * and all of them decode it with fromArray.
 */
package com.avast.bc.product.impl.dao;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.annotations.VisibleForTesting;

import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ProductCodesTypeHandler extends BaseTypeHandler<List<ProductCode>> {
    /**
     * Element type name given to createArrayOf; the JDBC driver resolves it to its own integer
     * array type.
     */
    private static final String INTEGER_ARRAY_TYPE_NAME = "integer";

    @Override
    public void setNonNullParameter(final PreparedStatement ps, final int i, final List<ProductCode> productCodes, final JdbcType jdbcType) throws SQLException {
        final Integer[] productCodesArray = toArray(productCodes);

        Array array = ps.getConnection().createArrayOf(INTEGER_ARRAY_TYPE_NAME, productCodesArray);

        ps.setArray(i, array);
    }

    @Override
    public List<ProductCode> getNullableResult(final ResultSet rs, final String columnName) throws SQLException {
        return fromArray(rs.getArray(columnName));
    }

    @Override
    public List<ProductCode> getNullableResult(final ResultSet rs, final int columnIndex) throws SQLException {
        return fromArray(rs.getArray(columnIndex));
    }

    @Override
    public List<ProductCode> getNullableResult(final CallableStatement cs, final int columnIndex) throws SQLException {
        return fromArray(cs.getArray(columnIndex));
    }

    @VisibleForTesting
    Integer[] toArray(final List<ProductCode> productCodes) {
        return StreamEx.of(productCodes)
                .sortedByInt(ProductCode::getProductGroupId)
                .map(ProductCode::getProductGroupId)
                .toArray(Integer.class);
    }

    @VisibleForTesting
    List<ProductCode> fromArray(final Array dbArray) throws SQLException {
        // A null array, an empty one (allMatch is true on an empty stream) or one holding only
        // NULLs all give an empty list. The cast to Integer[] expects the driver to return Integer
        // elements for this column.
        if ((dbArray == null) || StreamEx.of((Integer[]) dbArray.getArray()).allMatch(Objects::isNull)) {
            // return empty list in case that value is NULL
            return Collections.emptyList();
        }

        // the array value is an Integer[] whose entries are product group ids
        return StreamEx.of(dbArray.getArray())
                .map(Integer[].class::cast)
                .flatMap(StreamEx::of)
                .map(ProductCode::fromProductGroupId)
                .toList();
    }
}
