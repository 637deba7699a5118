-- Core: devices (DeviceMapper, business generation). Conventions: /work/tools/DB-GUIDE.md.

-- id: the id of the device's agent; os: DeviceOs id (DeviceOsHandler)
CREATE TABLE device (
    id                  uuid    PRIMARY KEY,
    version             bigint  NOT NULL,
    valid               boolean NOT NULL DEFAULT true,
    company_id          uuid,
    group_id            uuid,
    device_policy_id    uuid,
    policy_inherited    boolean NOT NULL DEFAULT false,
    name                varchar(255),
    label               varchar(520),
    status              varchar(64),
    platform            varchar(64),
    os                  varchar(255),
    agent               boolean NOT NULL DEFAULT false,
    restart_required    boolean,
    net_group           varchar(255),
    last_seen           bigint,
    registration        timestamptz,
    wan_ip_address      varchar(255),
    health              varchar(64),
    os_display          varchar(1024),
    os_build            varchar(255),
    os_internal_version varchar(255),
    os_unsupported      boolean NOT NULL DEFAULT false
);

CREATE INDEX device_company_id_idx ON device (company_id, status);
CREATE INDEX device_group_id_idx ON device (group_id);
CREATE INDEX device_device_policy_id_idx ON device (device_policy_id);
