/*
 * MyBatis type handler that stores a list of ProductEdition as an SQL integer array and reads it
 * back. Writing maps each edition to its product group id in ascending order; reading turns each
 * stored id back into an edition through ProductEdition.fromProductGroupId. Null handling for
 * written values is left to BaseTypeHandler, which calls setNonNullParameter only for non-null
 * lists.
 */
package com.avast.bc.installation.impl.dao;

import com.avast.bc.product.model.ProductEdition;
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

public class ProductEditionsTypeHandler extends BaseTypeHandler<List<ProductEdition>> {

    private static final String INTEGER_ARRAY_TYPE_NAME = "integer";

    @Override
    public void setNonNullParameter(PreparedStatement ps, int parameterIndex, List<ProductEdition> productCodes, JdbcType jdbcType) throws SQLException {
        // Sorting makes the stored array independent of list order: editions with group ids 5 and
        // 2 are both written as {2, 5}. Duplicates are kept.
        Integer[] productCodesArray = toArray(productCodes);
        // The array is created through the statement's own connection with element type "integer".
        Array array = ps.getConnection().createArrayOf(INTEGER_ARRAY_TYPE_NAME, productCodesArray);
        ps.setArray(parameterIndex, array);
    }

    @Override
    public List<ProductEdition> getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return fromArray(rs.getArray(columnName));
    }

    @Override
    public List<ProductEdition> getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return fromArray(rs.getArray(columnIndex));
    }

    @Override
    public List<ProductEdition> getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return fromArray(cs.getArray(columnIndex));
    }

    @VisibleForTesting
    Integer[] toArray(List<ProductEdition> productCodes) {
        return StreamEx.of(productCodes)
                .sortedByInt(ProductEdition::getProductGroupId)
                .map(ProductEdition::getProductGroupId)
                .toArray(Integer.class);
    }

    @VisibleForTesting
    List<ProductEdition> fromArray(Array dbArray) throws SQLException {
        // A null column value reads as an empty list, not null.
        if (dbArray == null || StreamEx.of(dbArray).allMatch(Objects::isNull)) {
            return Collections.emptyList();
        }

        // getArray() yields one Java array, cast to Integer[] and flattened; mapPartial drops
        // every id for which fromProductGroupId returns an empty Optional, so {2, 99} gives one
        // edition if only 2 is known.
        return StreamEx.of(dbArray.getArray())
                .map(Integer[].class::cast)
                .flatMap(StreamEx::of)
                .mapPartial(ProductEdition::fromProductGroupId)
                .toList();
    }
}
