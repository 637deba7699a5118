/*
 * Converts PolicyForceFeatureRemoverValue objects to and from PostgreSQL json columns for MyBatis,
 * using Jackson in both directions. Writing serializes the value to JSON text and wraps it in a
 * PGobject typed json. All three read paths fetch the column as text and share one parser. Jackson
 * failures are rethrown as SQLException, so callers see the same exception type as for database
 * errors.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.policy.settings.core.model.db.PolicyForceFeatureRemoverValue;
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

public class PolicyForceFeatureRemoverValueDbHandler extends BaseTypeHandler<PolicyForceFeatureRemoverValue> {

    /**
     * One mapper instance is shared by every read and write, and nothing here changes its
     * configuration.
     */
    private static ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, PolicyForceFeatureRemoverValue settingValue, JdbcType jdbcType) throws SQLException {
        try {
            final PGobject jsonObject = new PGobject();
            // Typing the object as json makes the driver send the text as a json value rather than
            // plain text.
            jsonObject.setType("json");
            jsonObject.setValue(OBJECT_MAPPER.writeValueAsString(settingValue));
            ps.setObject(i, jsonObject);
        } catch (JsonProcessingException e) {
            throw new SQLException("Cannot map setting value to Postgres JSON.", e);
        }
    }

    @Override
    public PolicyForceFeatureRemoverValue getNullableResult(ResultSet rs, String columnName) throws SQLException {
        // Reading the column as a string hands the raw JSON text to the shared parser below.
        final String stringValue = rs.getString(columnName);
        return mapFromString(stringValue);
    }

    private PolicyForceFeatureRemoverValue mapFromString(String stringValue) throws SQLException {
        // A SQL NULL column reads as a null string and maps to a null value instead of being
        // parsed.
        if (stringValue == null) {
            return null;
        }

        try {
            return OBJECT_MAPPER.readValue(stringValue, PolicyForceFeatureRemoverValue.class);
        } catch (IOException e) {
            // The raw column text goes into the message so a malformed stored value can be
            // identified.
            throw new SQLException(String.format("Cannot map setting value [%s] from Postgres JSON.", stringValue), e);
        }
    }

    @Override
    public PolicyForceFeatureRemoverValue getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        return mapFromString(rs.getString(columnIndex));
    }

    @Override
    public PolicyForceFeatureRemoverValue getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        return mapFromString(cs.getString(columnIndex));
    }

}
