/*
 * Converts between protobuf ByteString values and binary JDBC columns for MyBatis. Writes bind the
 * value's byte array, and reads copy the column bytes into a new ByteString. Both directions go
 * through the two static helpers, which turn null into an empty value instead of passing it on, so
 * a NULL column reads as ByteString.EMPTY.
 */
package com.avast.bc.datastorage.mybatis.typehandler;

import com.google.protobuf.ByteString;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ByteStringHandler extends BaseTypeHandler<ByteString> {
    @Override
    public void setNonNullParameter(PreparedStatement ps,
                                    int i,
                                    ByteString parameter,
                                    JdbcType jdbcType)
            throws SQLException {
        ps.setBytes(i, byteStringToByteArray(parameter));
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, String columnName)
            throws SQLException {
        return byteArrayToByteString(rs.getBytes(columnName));
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, int columnIndex)
            throws SQLException {
        return byteArrayToByteString(rs.getBytes(columnIndex));
    }

    @Override
    public ByteString getNullableResult(CallableStatement cs, int columnIndex)
            throws SQLException {
        return byteArrayToByteString(cs.getBytes(columnIndex));
    }

    /**
     * Called from setNonNullParameter, where MyBatis passes only non-null values, so the
     * empty-array branch serves direct callers in subclasses or the package.
     */
    protected static byte[] byteStringToByteArray(ByteString parameter) {
        if(parameter == null) {
            return new byte[0];
        }

        return parameter.toByteArray();
    }

    protected static ByteString byteArrayToByteString(byte[] bytes) {
        if(bytes == null) {
            return ByteString.EMPTY;
        }

        return ByteString.copyFrom(bytes);
    }
}
