/*
 * MyBatis type handler that writes a DeviceOs as its string id and rebuilds it from that id when
 * reading. BaseTypeHandler handles null parameters itself, so setNonNullParameter only ever sees a
 * non-null value.
 */
package com.avast.bc.device.impl.dao;

import com.avast.business.api.device.DeviceOs;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class DeviceOsHandler extends BaseTypeHandler<DeviceOs> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, DeviceOs deviceOs, JdbcType jdbcType) throws SQLException {
        preparedStatement.setString(i, deviceOs.getId());
    }

    @Override
    public DeviceOs getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        String osId = resultSet.getString(columnName);
        // wasNull is checked after the read so an SQL NULL column gives null instead of calling
        // DeviceOs.fromId with null.
        return (resultSet.wasNull()) ? null : DeviceOs.fromId(osId);
    }

    @Override
    public DeviceOs getNullableResult(ResultSet resultSet, int i) throws SQLException {
        String osId = resultSet.getString(i);
        return (resultSet.wasNull()) ? null : DeviceOs.fromId(osId);
    }

    @Override
    public DeviceOs getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        // Same decoding for a value read from a callable statement's output parameter.
        String osId = callableStatement.getString(i);
        return (callableStatement.wasNull()) ? null : DeviceOs.fromId(osId);
    }
}
