-- Part 4: master agents (MasterAgentMapper, MasterAgentStatusMapper, MasterAgentUpdateMapper).
-- Conventions: /work/tools/DB-GUIDE.md. DeviceMapper reads master_agent (station_id, valid,
-- mirror_enabled).

-- status: MasterAgentMasterStatus name; for_geronts: the mirror of the company's old agents
CREATE TABLE master_agent (
    id             uuid    PRIMARY KEY,
    version        bigint  NOT NULL,
    valid          boolean NOT NULL DEFAULT true,
    company_id     uuid,
    station_id     uuid,
    status         varchar(64),
    deploy_enabled boolean NOT NULL DEFAULT false,
    mirror_enabled boolean NOT NULL DEFAULT false,
    for_geronts    boolean NOT NULL DEFAULT false,
    mirror_ip      varchar(255),
    mirror_port    integer NOT NULL DEFAULT 0,
    public_key     text
);

CREATE INDEX master_agent_company_id_idx ON master_agent (company_id, status);
CREATE INDEX master_agent_station_id_idx ON master_agent (station_id);

-- the last status a station reported for its master agent; created, updated: epoch ms;
-- mirror_*_status, mirror_client_master_agent_ip_ver: enum names
CREATE TABLE master_agent_status (
    id                                uuid    PRIMARY KEY,
    version                           bigint  NOT NULL,
    valid                             boolean NOT NULL DEFAULT true,
    company_id                        uuid,
    station_id                        uuid,
    revision                          integer NOT NULL DEFAULT 0,
    created                           bigint  NOT NULL DEFAULT 0,
    updated                           bigint  NOT NULL DEFAULT 0,
    master                            boolean NOT NULL DEFAULT false,
    mirror                            boolean NOT NULL DEFAULT false,
    deploy                            boolean NOT NULL DEFAULT false,
    mirror_server_status              varchar(64),
    mirror_client_status              varchar(64),
    mirror_client_master_agent_id     uuid,
    mirror_client_master_agent_ip     varchar(255),
    mirror_client_master_agent_ip_ver varchar(64)
);

CREATE INDEX master_agent_status_station_id_idx ON master_agent_status (station_id);

-- the master agent list of a company as last compiled; updated: epoch ms; update_data: serialized
CREATE TABLE master_agent_update (
    id          uuid    PRIMARY KEY,
    version     bigint  NOT NULL,
    valid       boolean NOT NULL DEFAULT true,
    company_id  uuid,
    updated     bigint  NOT NULL DEFAULT 0,
    revision    integer NOT NULL DEFAULT 0,
    update_data text
);

CREATE INDEX master_agent_update_company_id_idx ON master_agent_update (company_id);
