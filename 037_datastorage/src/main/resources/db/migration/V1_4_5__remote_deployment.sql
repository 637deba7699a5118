-- Part 4: remote deployments of agents (RemoteDeploymentConfigMapper, RemoteDeploymentAgentMapper,
-- RemoteDeploymentGroupMapper, RemoteDeploymentDeviceMapper, RemoteDeploymentProductMapper).
-- Conventions: /work/tools/DB-GUIDE.md.

-- created_by: the user; *_on, *_at: epoch ms; scan_type, step, deployment_state: enum names;
-- scan_parameters, credentials, packages: serialized values
CREATE TABLE remote_deployment_config (
    id                uuid    PRIMARY KEY,
    version           bigint  NOT NULL,
    valid             boolean NOT NULL DEFAULT true,
    company_id        uuid,
    created_by        uuid,
    created_on        bigint,
    scan_started_at   bigint,
    deploy_started_at bigint,
    finished_at       bigint,
    scan_type         varchar(64),
    scan_parameters   text,
    credentials       text,
    packages          text,
    step              varchar(64),
    deployment_state  varchar(64),
    clone_ad_groups   boolean
);

CREATE INDEX remote_deployment_config_company_id_idx ON remote_deployment_config (company_id);

-- the master agents that scan and deploy for a deployment
CREATE TABLE remote_deployment_agent (
    id                   uuid    PRIMARY KEY,
    version              bigint  NOT NULL,
    valid                boolean NOT NULL DEFAULT true,
    company_id           uuid,
    deployment_config_id uuid,
    master_agent_id      uuid,
    station_id           uuid,
    ad_accessible        boolean,
    retries              integer,
    err_code             bigint
);

CREATE INDEX remote_deployment_agent_config_id_idx ON remote_deployment_agent (deployment_config_id, master_agent_id);
CREATE INDEX remote_deployment_agent_station_id_idx ON remote_deployment_agent (station_id);

-- the scanned (directory) groups of a deployment; group_id: the console group it was cloned to
CREATE TABLE remote_deployment_group (
    id                   uuid    PRIMARY KEY,
    version              bigint  NOT NULL,
    valid                boolean NOT NULL DEFAULT true,
    company_id           uuid,
    parent_id            uuid,
    deployment_config_id uuid,
    group_id             uuid,
    group_name           varchar(1024)
);

CREATE INDEX remote_deployment_group_config_id_idx ON remote_deployment_group (deployment_config_id);

-- the scanned devices of a deployment; agent_id: the remote deployment agent that serves the
-- device, agent_assigned: when (epoch ms); deployment_device_state: RemoteDeploymentDeviceState name
CREATE TABLE remote_deployment_device (
    id                      uuid    PRIMARY KEY,
    version                 bigint  NOT NULL,
    valid                   boolean NOT NULL DEFAULT true,
    company_id              uuid,
    deployment_config_id    uuid,
    station_id              uuid,
    agent_id                uuid,
    deployment_group_id     uuid,
    agent_assigned          bigint,
    station_name            varchar(1024),
    station_description     varchar(2048),
    ip_address              varchar(255),
    ip_mask                 varchar(255),
    gateway                 varchar(255),
    net_info                text,
    os_type                 varchar(255),
    os_full_name            varchar(1024),
    os_version              varchar(255),
    marked_for_deployment   boolean NOT NULL DEFAULT false,
    deployment_device_state varchar(64),
    deployment_progress     integer NOT NULL DEFAULT 0,
    deployment_result       integer NOT NULL DEFAULT 0,
    deployment_result_str   varchar(4096)
);

CREATE INDEX remote_deployment_device_config_id_idx ON remote_deployment_device (deployment_config_id, agent_id);
CREATE INDEX remote_deployment_device_group_id_idx ON remote_deployment_device (deployment_group_id);

-- the products to install on a device; product: ProductLookupIdentifier name
CREATE TABLE remote_deployment_product (
    id                   uuid    PRIMARY KEY,
    version              bigint  NOT NULL,
    valid                boolean NOT NULL DEFAULT true,
    company_id           uuid,
    deployment_config_id uuid,
    device_id            uuid,
    product              varchar(64),
    install_version      varchar(255),
    install_result       varchar(1024),
    install_progress     varchar(255),
    install_guid         varchar(255)
);

CREATE INDEX remote_deployment_product_config_id_idx ON remote_deployment_product (deployment_config_id, device_id);
CREATE INDEX remote_deployment_product_device_id_idx ON remote_deployment_product (device_id);
