package com.avast.bc.product.impl;

import com.avast.bc.product.model.ProductEdition;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * MyBatis handler that stores an edition as its integer product group id, unlike
 * ProductEditionHandler, which stores the enum name.
 */
public class ProductEditionGroupIdHandler extends BaseTypeHandler<ProductEdition>{
    /**
     * Sets a non-null edition as its product group id (int) on a PreparedStatement.
     *
     * @param preparedStatement the statement
     * @param i                 the parameter index
     * @param productEdition    the non-null edition
     * @param jdbcType          the JDBC type
     * @throws SQLException if a database access error occurs
     */
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, ProductEdition productEdition,
        JdbcType jdbcType) throws SQLException {
        // BaseTypeHandler writes SQL NULL itself, so this method only ever sees non-null editions.
        // A row reads back as the same edition only if fromProductGroupId maps this id back to it.
        preparedStatement.setInt(i, productEdition.getProductGroupId());
    }

    /**
     * Gets a nullable edition from its product group id.
     *
     * @param resultSet  the result set
     * @param columnName column name, when configuration <code>useColumnLabel</code> is <code>false</code>
     * @return the edition, or null if the value is null or unknown
     * @throws SQLException if a database access error occurs
     */
    @Override
    public ProductEdition getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // getInt returns 0 for SQL NULL, so wasNull must be checked after the read to tell a NULL
        // column from an id of 0. Unknown ids read as null instead of throwing.
        int productId = resultSet.getInt(columnName);
        return resultSet.wasNull() ? null : ProductEdition.fromProductGroupId(productId).orElse(null);
    }

    /**
     * Gets a nullable edition from its product group id.
     *
     * @param resultSet   the result set
     * @param columnIndex the column index
     * @return the edition, or null if the value is null or unknown
     * @throws SQLException if a database access error occurs
     */
    @Override
    public ProductEdition getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        int productId = resultSet.getInt(columnIndex);
        return resultSet.wasNull() ? null : ProductEdition.fromProductGroupId(productId).orElse(null);
    }

    /**
     * Gets a nullable edition from its product group id.
     *
     * @param callableStatement the callable statement
     * @param columnIndex       the column index
     * @return the edition, or null if the value is null or unknown
     * @throws SQLException if a database access error occurs
     */
    @Override
    public ProductEdition getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        // Same rule as the ResultSet variants: call wasNull after getInt, and unknown ids become
        // null.
        int productId = callableStatement.getInt(columnIndex);
        return callableStatement.wasNull() ? null : ProductEdition.fromProductGroupId(productId).orElse(null);
    }
}
