/*
 * Maps protobuf ByteString values to and from UUID database columns for MyBatis. Writes turn the
 * ByteString into a UUID and bind it with JDBC type OTHER. Reads fetch the column as text, parse
 * it and rebuild the ByteString through UUIDByteStringMapper, so both directions rely on that
 * mapper's byte layout.
 */
package com.avast.bc.report.typehandler;

import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.google.protobuf.ByteString;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.UUID;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

@MappedJdbcTypes(JdbcType.OTHER)
@MappedTypes(ByteString.class)
public final class UUIDByteStringTypeHandler extends BaseTypeHandler<ByteString> {
    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, ByteString parameter, JdbcType jdbcType) throws SQLException {
        // Types.OTHER passes the UUID object to the driver as a vendor-specific type instead of as
        // text.
        ps.setObject(i, uuidFromByteString(parameter), Types.OTHER);
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, String columnName) throws SQLException {
        return byteStringFromUuidString(rs.getString(columnName));
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return byteStringFromUuidString(rs.getString(columnIndex));
    }

    @Override
    public ByteString getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return byteStringFromUuidString(cs.getString(columnIndex));
    }

    public static ByteString byteStringFromUuidString(String textualUuid) {
        // SQL NULL comes back from getString as null and maps to a null ByteString instead of
        // reaching UUID.fromString.
        if (textualUuid == null) {
            return null;
        } else {
            // Text not in the 8-4-4-4-12 hex form makes UUID.fromString throw
            // IllegalArgumentException.
            UUID uuid = UUID.fromString(textualUuid);
            return UUIDByteStringMapper.uuidToByteString(uuid);
        }
    }

    public static UUID uuidFromByteString(ByteString byteString) {
        return UUIDByteStringMapper.byteStringToUUID(byteString);
    }
}
