/*
 * Maps a ByteString holding a UUID to a textual UUID column value and back. UUIDByteStringMapper
 * does the byte conversion, and the database side uses the canonical UUID string. Writes bind the
 * string with Types.OTHER, leaving its interpretation to the database. Reads parse the column text
 * and convert it back to bytes.
 */
package com.avast.bc.datastorage.mybatis.typehandler;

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

public final class UUIDByteStringTypeHandler extends BaseTypeHandler<ByteString> {
    @Override
    public void setNonNullParameter(PreparedStatement ps,
                                    int i,
                                    ByteString parameter,
                                    JdbcType jdbcType)
            throws SQLException {
        String textualUuid = uuidStringFromByteString(parameter);
        ps.setObject(i, textualUuid, Types.OTHER);
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, String columnName)
            throws SQLException {
        return byteStringFromUuidString(rs.getString(columnName));
    }

    @Override
    public ByteString getNullableResult(ResultSet rs, int columnIndex)
            throws SQLException {
        return byteStringFromUuidString(rs.getString(columnIndex));
    }

    @Override
    public ByteString getNullableResult(CallableStatement cs, int columnIndex)
            throws SQLException {
        return byteStringFromUuidString(cs.getString(columnIndex));
    }

    /**
     * Returns null for a NULL column rather than an empty ByteString. Text that is not a valid
     * UUID makes UUID.fromString throw IllegalArgumentException.
     */
    public static ByteString byteStringFromUuidString(String textualUuid) {
        if (textualUuid == null) {
            return null;
        }
        UUID uuid = UUID.fromString(textualUuid);
        ByteString resultByteString = UUIDByteStringMapper.uuidToByteString(uuid);
        return resultByteString;
    }

    public static String uuidStringFromByteString(ByteString byteString) {
        UUID uuid = UUIDByteStringMapper.byteStringToUUID(byteString);
        // UUID.toString gives the lower-case 36-character hyphenated form, which UUID.fromString
        // parses on the way back.
        return uuid.toString();
    }
}
