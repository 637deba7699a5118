/*
 * MyBatis type handler that stores PolicySettingsValue in a Postgres json column and reads it
 * back. Writes serialize the value with Jackson into a PGobject of type json. All three read
 * overloads fetch the column as a string and pass it through mapFromString, which turns SQL NULL
 * into null and wraps parse errors in SQLException.
 */
package com.avast.bc.device.policy.impl;

import com.avast.bc.device.model.settings.PolicySettingsValue;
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

public class PolicySettingsValueDbHandler extends BaseTypeHandler<PolicySettingsValue> {

    /**
     * A plain ObjectMapper with default settings that every instance shares; it is separate from
     * the SettingsJsonMapping mapper used for the defaults file.
     */
    private static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * BaseTypeHandler routes null values elsewhere, so settingValue is non-null here.
     */
    @Override
    public void setNonNullParameter(PreparedStatement ps, int index, PolicySettingsValue settingValue,
                                    JdbcType jdbcType) throws SQLException {

        try {
            PGobject jsonObject = new PGobject();
            // Typing the object as json lets Postgres accept the text for a json column instead of
            // treating it as varchar.
            jsonObject.setType("json");
            jsonObject.setValue(OBJECT_MAPPER.writeValueAsString(settingValue));

            ps.setObject(index, jsonObject);
        } catch (JsonProcessingException e) {
            // Wrapped so that serialization failures reach MyBatis as the SQLException this method
            // declares.
            throw new SQLException("Cannot map setting value to Postgres JSON.", e);
        }
    }

    @Override
    public PolicySettingsValue getNullableResult(ResultSet rs, String columnName) throws SQLException {
        String stringValue = rs.getString(columnName);

        return mapFromString(stringValue);
    }

    private PolicySettingsValue mapFromString(String stringValue) throws SQLException {
        // SQL NULL maps back to a null value, not to an empty settings object.
        if (stringValue == null) {
            return null;
        }

        try {
            return OBJECT_MAPPER.readValue(stringValue, PolicySettingsValue.class);
        } catch (IOException e) {
            // The raw column text goes into the message, so the failing value appears in logs.
            throw new SQLException(String.format("Cannot map setting value [%s] from Postgres JSON.", stringValue), e);
        }
    }

    @Override
    public PolicySettingsValue getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return mapFromString(rs.getString(columnIndex));
    }

    @Override
    public PolicySettingsValue getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return mapFromString(cs.getString(columnIndex));
    }

}
