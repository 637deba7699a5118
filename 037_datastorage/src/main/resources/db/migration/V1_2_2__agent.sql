-- Part 2: agents and what belongs to them (AgentMapper, AgentHistoryMapper, AgentNicMapper,
-- InstallerConfigurationMapper, InstallerServiceMapper, ServiceBridgeMapper, MissingAgentMapper,
-- DeviceMessageMapper). Conventions: /work/tools/DB-GUIDE.md.

-- id: the device id; agent_id: the agent's numeric id; os: DeviceOs id (DeviceOsHandler);
-- outdated_version_since: when the installed version was first found outdated
CREATE TABLE agent (
    id                     uuid    PRIMARY KEY,
    version                bigint  NOT NULL,
    valid                  boolean NOT NULL DEFAULT true,
    company_id             uuid,
    agent_id               integer,
    token                  varchar(255),
    status                 varchar(64),
    unique_id              varchar(255),
    mirror                 boolean,
    station_id             uuid,
    setting_id             uuid,
    name                   varchar(255),
    pending_changes        boolean,
    installation_token     bytea,
    platform               varchar(64),
    os                     varchar(255),
    os_id                  integer,
    wan_ip                 varchar(255),
    agent_version          varchar(64),
    agent_build            bigint,
    beta                   boolean,
    last_seen              bigint,
    net_group              varchar(255),
    registration           bigint,
    description            text,
    comment                text,
    manufacturer           varchar(255),
    os_display             text,
    os_build               varchar(255),
    os_internal_version    varchar(255),
    midex                  varchar(255),
    serial_number          varchar(255),
    outdated_version_since timestamptz,
    last_upgrade_request   timestamptz
);

CREATE INDEX agent_company_id_idx ON agent (company_id);
CREATE INDEX agent_station_id_idx ON agent (station_id);
CREATE INDEX agent_agent_id_idx ON agent (agent_id);
CREATE INDEX agent_token_idx ON agent (token);
CREATE INDEX agent_setting_id_idx ON agent (setting_id);

-- one row per reinstall of an agent; unique_id: the hardware id part of the agent's unique id;
-- created: when the reinstall was recorded (epoch ms, set by insertHistory)
CREATE TABLE agent_history (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    agent_id   uuid,
    unique_id  varchar(255),
    created    bigint  NOT NULL DEFAULT 0
);

CREATE INDEX agent_history_company_id_idx ON agent_history (company_id, unique_id);
CREATE INDEX agent_history_agent_id_idx ON agent_history (agent_id);

CREATE TABLE agent_nic (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    agent_id   uuid,
    nic_id     integer,
    mac        varchar(255),
    ipv4       varchar(255),
    ipv6       varchar(255)
);

CREATE INDEX agent_nic_agent_id_idx ON agent_nic (agent_id);
CREATE INDEX agent_nic_nic_id_idx ON agent_nic (nic_id);

CREATE TABLE installer_configuration (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    token      varchar(255),
    setting_id uuid,
    build_type varchar(64)
);

CREATE INDEX installer_configuration_token_idx ON installer_configuration (token);
CREATE INDEX installer_configuration_company_id_idx ON installer_configuration (company_id);

CREATE TABLE installer_service (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    token      varchar(255),
    service    varchar(64)
);

CREATE INDEX installer_service_token_idx ON installer_service (token);
CREATE INDEX installer_service_company_id_idx ON installer_service (company_id);

CREATE TABLE service_bridge (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    agent_id   uuid,
    token      varchar(255),
    service    varchar(64),
    status     varchar(64),
    enabled    boolean,
    failure    varchar(64)
);

CREATE INDEX service_bridge_agent_id_idx ON service_bridge (agent_id);
CREATE INDEX service_bridge_company_id_idx ON service_bridge (company_id);

CREATE TABLE missing_agent (
    id           uuid    PRIMARY KEY,
    version      bigint  NOT NULL,
    valid        boolean NOT NULL DEFAULT true,
    company_id   uuid,
    device_id    uuid,
    hw_unique_id varchar(255),
    av_id        uuid,
    created_at   timestamptz
);

CREATE INDEX missing_agent_company_id_idx ON missing_agent (company_id, hw_unique_id);
CREATE INDEX missing_agent_device_id_idx ON missing_agent (device_id);

-- messages waiting for a device (agent id); created: epoch ms
CREATE TABLE device_message (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    device_id  uuid,
    created    bigint  NOT NULL DEFAULT 0,
    command    varchar(255),
    parameter  text
);

CREATE INDEX device_message_device_id_idx ON device_message (device_id);
CREATE INDEX device_message_company_id_idx ON device_message (company_id);
