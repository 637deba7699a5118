/*
 * Injectable names for the data_center table: the table name, the key column id and six columns
 * for the client, service and scheduler host/port pairs. colFamily and rowKey are what
 * AbstractCrudDao uses to build its select and insert statements.
 */
package com.avast.bc.sharding.cassandra.dao.schema;

import javax.inject.Named;

@Named
public class DataCenterSchema implements Schema {

    /**
     * Returned by colFamily; used in both the FROM and the INSERT INTO clause.
     */
    private String cfDataCenter = "data_center";
    /**
     * The single column that get filters on.
     */
    private String rKeyId = "id";

    private String colClientHost = "cli_host";
    private String colClientPort = "cli_port";
    private String colServiceHost = "svc_host";
    private String colServicePort = "svc_port";
    private String colSchedulerHost = "sch_host";
    private String colSchedulerPort = "sch_port";

    @Override
    public String colFamily() {
        return cfDataCenter;
    }

    @Override
    public String rowKey() {
        return rKeyId;
    }

    public String colClientHost() {
        return colClientHost;
    }

    public String colClientPort() {
        return colClientPort;
    }

    public String colServiceHost() {
        return colServiceHost;
    }

    public String colServicePort() {
        return colServicePort;
    }

    public String colSchedulerHost() {
        return colSchedulerHost;
    }

    public String colSchedulerPort() {
        return colSchedulerPort;
    }
}
