/*
 * Describes a list entry whose items are objects. The entry's type and description come from
 * ListItemMetadataResource, and this class adds a list of Property entries. The nested
 * TableProperty adds columns that reuse PolicyItemTableMetadataResource.Column, so table columns
 * are written the same way in both places. With NON_NULL, any null field is left out of the JSON.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A list entry that is an object, described by its properties in order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ObjectMetadataResource
    extends ListItemMetadataResource
{

    /**
     * Stored as the list passed in; a null list is left out of the JSON instead of written as
     * null.
     */
    private final List<Property> properties;

    public ObjectMetadataResource(String type, String description, List<Property> properties)
    {
        super(type, description);
        this.properties = properties;
    }

    @JsonProperty("properties")
    public List<Property> getProperties()
    {
        return properties;
    }

    /**
     * One property of the object. A null allowedValues is dropped from the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Property
    {

        private final String name;
        private final String type;
        /**
         * One string, not a list. A null value means there is no restriction and it is left out of
         * the JSON.
         */
        private final String allowedValues;

        public Property(String name, String type, String allowedValues)
        {
            this.name = name;
            this.type = type;
            this.allowedValues = allowedValues;
        }

        @JsonProperty("name")
        public String getName()
        {
            return name;
        }

        @JsonProperty("type")
        public String getType()
        {
            return type;
        }

        @JsonProperty("allowedValues")
        public String getAllowedValues()
        {
            return allowedValues;
        }
    }

    /**
     * A property whose value is a table, described by its columns.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class TableProperty
        extends Property
    {

        /**
         * Reuses the column type from table-item metadata, so a table inside an object is
         * described like a table item.
         */
        private final List<PolicyItemTableMetadataResource.Column> columns;

        public TableProperty(String name, String type, String allowedValues, List<PolicyItemTableMetadataResource.Column> columns)
        {
            // The property's name, type and allowed values stay in Property; only the columns are
            // added here.
            super(name, type, allowedValues);
            this.columns = columns;
        }

        @JsonProperty("columns")
        public List<PolicyItemTableMetadataResource.Column> getColumns()
        {
            return columns;
        }
    }
}
