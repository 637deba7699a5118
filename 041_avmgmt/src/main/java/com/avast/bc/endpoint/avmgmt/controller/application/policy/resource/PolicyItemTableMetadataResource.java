/*
 * Extends the policy item metadata with an ordered list of Column entries for table-typed items.
 * The parent constructor takes name, type, os, description, oid and the obsolete flag. This class
 * only adds the columns. With NON_NULL, null fields such as an absent allowedValues are left out
 * of the JSON.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.policy.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Metadata for a table-typed policy item. It adds the table's columns in order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PolicyItemTableMetadataResource
    extends PolicyItemMetadataResource
{

    /**
     * Kept in the order passed in. A null list is left out of the JSON.
     */
    private final List<Column> columns;

    public PolicyItemTableMetadataResource(String name,
                                           String type,
                                           String os,
                                           String description,
                                           String oid,
                                           boolean obsolete,
                                           List<Column> columns)
    {
        // The parent stores every value except the columns.
        super(name, type, os, description, oid, obsolete);
        this.columns = columns;
    }

    @JsonProperty("columns")
    public List<Column> getColumns()
    {
        return columns;
    }

    /**
     * One column: its name, value type and, when restricted, the allowed values. A null
     * allowedValues is dropped from the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Column
    {

        private final String name;
        private final String type;
        /**
         * One string, not a list. A null value means the column is unrestricted and is not
         * written.
         */
        private final String allowedValues;

        /**
         * The values are stored as passed and none is checked.
         * ObjectMetadataResource.TableProperty uses the same Column type.
         */
        public Column(String name, String type, String allowedValues)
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
}
