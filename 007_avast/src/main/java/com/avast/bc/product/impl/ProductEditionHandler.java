/*
 * MyBatis type handler that stores a ProductEdition as its enum constant name in a string column
 * and reads it back. SQL NULL, an empty string, or a name that matches no constant is read as
 * null. Only the last of these cases is logged, as a warning.
 */
package com.avast.bc.product.impl;

import com.avast.bc.product.model.ProductEdition;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductEditionHandler extends BaseTypeHandler<ProductEdition> {

    /**
     * The logger is registered under ProductEdition's class, so these warnings appear under that
     * name rather than this handler's.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ProductEdition.class);

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, ProductEdition productEdition,
                                    JdbcType jdbcType) throws SQLException {
        preparedStatement.setString(i, productEdition.name());
    }

    @Override
    public ProductEdition getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        String edition = resultSet.getString(columnName);
        // wasNull is checked right after the read, so a SQL NULL returns null without calling
        // fromString.
        return resultSet.wasNull() ? null : fromString(edition);
    }

    @Override
    public ProductEdition getNullableResult(ResultSet resultSet, int columnIndex) throws SQLException {
        String edition = resultSet.getString(columnIndex);
        return resultSet.wasNull() ? null : fromString(edition);
    }

    @Override
    public ProductEdition getNullableResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
        String edition = callableStatement.getString(columnIndex);
        return callableStatement.wasNull() ? null : fromString(edition);
    }

    private ProductEdition fromString(String edition) {
        if (edition == null || edition.isEmpty()) {
            return null;
        }

        try {
            // valueOf needs the exact, case-sensitive constant name; stored text in any other case
            // throws here and becomes null.
            return ProductEdition.valueOf(edition);
        } catch (IllegalArgumentException e) {
            // An unknown edition in the database is only logged and read as null.
            LOGGER.warn("Unknown edition {} in the database requested", edition);
            return null;
        }
    }
}
