/*
 * Stores a ProductCode as its integer product group id and rebuilds it with
 * ProductCode.fromProductGroupId on every read path.
 */
package com.avast.bc.datastorage.mybatis.typehandler;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ProductCodeHandler extends BaseTypeHandler<ProductCode> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, ProductCode productCode, JdbcType jdbcType) throws SQLException {
        // Written with setInt, so the column holds only the group id; any other state of the
        // ProductCode is not stored.
        preparedStatement.setInt(i, productCode.getProductGroupId());
    }

    @Override
    public ProductCode getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        // getInt returns 0 for a NULL column, so wasNull is what tells NULL apart from a real
        // group id 0. In that case null is returned instead of calling fromProductGroupId(0).
        int productId = resultSet.getInt(columnName);
        return resultSet.wasNull() ? null : ProductCode.fromProductGroupId(productId);
    }

    @Override
    public ProductCode getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int productId = resultSet.getInt(i);
        return resultSet.wasNull() ? null : ProductCode.fromProductGroupId(productId);
    }

    @Override
    public ProductCode getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int productId = callableStatement.getInt(i);
        return callableStatement.wasNull() ? null : ProductCode.fromProductGroupId(productId);
    }
}
