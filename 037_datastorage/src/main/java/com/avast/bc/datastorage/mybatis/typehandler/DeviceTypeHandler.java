/*
 * Stores a StationDeviceType as its OS-type string and rebuilds it on reads through
 * StationDeviceType.fromOsType. Each of the three read paths fetches the string and checks wasNull
 * before converting, so a NULL column yields null and fromOsType is never called with it.
 */
package com.avast.bc.datastorage.mybatis.typehandler;

import com.avast.bc.common.model.db.StationDeviceType;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class DeviceTypeHandler extends BaseTypeHandler<StationDeviceType> {
    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, StationDeviceType deviceType, JdbcType jdbcType) throws SQLException {
        // Only the OS type is written, so reading a value back depends on fromOsType mapping that
        // string to an equal value.
        preparedStatement.setString(i, deviceType.getOsType());
    }

    @Override
    public StationDeviceType getNullableResult(ResultSet resultSet, String columnName) throws SQLException {
        String osType = resultSet.getString(columnName);
        return resultSet.wasNull() ? null : StationDeviceType.fromOsType(osType);
    }

    @Override
    public StationDeviceType getNullableResult(ResultSet resultSet, int i) throws SQLException {
        String osType = resultSet.getString(i);
        return resultSet.wasNull() ? null : StationDeviceType.fromOsType(osType);
    }

    @Override
    public StationDeviceType getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        String osType = callableStatement.getString(i);
        return callableStatement.wasNull() ? null : StationDeviceType.fromOsType(osType);
    }
}
