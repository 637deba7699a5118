/*
 * Converts StatusContainer values to and from PostgreSQL json columns for MyBatis. On write,
 * Jackson serializes the object to a JSON string and wraps it in a PGobject typed "json". On read,
 * the three getNullableResult overloads all fetch the column as a string and pass it to
 * mapFromString, which deserializes it and turns SQL NULL into a null result. Jackson errors on
 * either side surface as SQLException.
 */
package com.avast.bc.product.antivirus.impl.dao;

import com.avast.bc.product.antivirus.status.info.StatusContainer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.postgresql.util.PGobject;

public class StationContainerDbHandler extends BaseTypeHandler<StatusContainer> {
    /**
     * One Jackson mapper serves every call and every handler instance; it is never configured
     * after creation here.
     */
    private static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public void setNonNullParameter(PreparedStatement ps, int parameterIndex, StatusContainer settingValue, JdbcType jdbcType) throws SQLException {
        try {
            PGobject jsonObject = new PGobject();
            // Tagging the value as json makes the driver send it as a json value instead of plain
            // text, so it can be bound to a json column.
            jsonObject.setType("json");
            jsonObject.setValue(OBJECT_MAPPER.writeValueAsString(settingValue));
            ps.setObject(parameterIndex, jsonObject);
        } catch (JsonProcessingException e) {
            // Wrapping the Jackson error keeps the method inside its SQLException signature.
            throw new SQLException("Cannot map setting value to Postgres JSON.", e);
        }
    }

    public StatusContainer getNullableResult(ResultSet rs, String columnName) throws SQLException {
        String stringValue = rs.getString(columnName);
        return this.mapFromString(stringValue);
    }

    private StatusContainer mapFromString(String stringValue) throws SQLException {
        // A SQL NULL column reads back as a null string, so null is returned without calling
        // Jackson.
        if (stringValue == null) {
            return null;
        } else {
            try {
                return OBJECT_MAPPER.readValue(stringValue, StatusContainer.class);
            } catch (IOException e) {
                // The raw stored text goes into the message.
                throw new SQLException(String.format("Cannot map setting value [%s] from Postgres JSON.", stringValue), e);
            }
        }
    }

    public StatusContainer getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return this.mapFromString(rs.getString(columnIndex));
    }

    public StatusContainer getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return this.mapFromString(cs.getString(columnIndex));
    }
}
