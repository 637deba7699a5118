/*
 * A MyBatis type handler for scala.Long. Every read fetches the column as a BigDecimal, passes it
 * to convertBigDecimalToLong and returns that result as it is. Writing a non-null parameter throws
 * IllegalArgumentException before anything is bound.
 */
package com.avast.bc.datastorage.mybatis.typehandler;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;

/**
 * Registers this handler with MyBatis under the BIGINT JDBC type for scala.Long values.
 */
@MappedJdbcTypes({JdbcType.BIGINT})
public class ScalaLongHandler extends BaseTypeHandler<scala.Long> {

    private scala.Long convertBigDecimalToLong(BigDecimal bigDecimal) {
        return null;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, scala.Long parameter, JdbcType jdbcType)
            throws SQLException {
        throw new IllegalArgumentException("we can't convert scala.Long to primitive long");
    }

    @Override
    public scala.Long getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return convertBigDecimalToLong(rs.getBigDecimal(columnName));
    }

    @Override
    public scala.Long getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return convertBigDecimalToLong(rs.getBigDecimal(columnIndex));
    }

    @Override
    public scala.Long getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return convertBigDecimalToLong(cs.getBigDecimal(columnIndex));
    }
}
