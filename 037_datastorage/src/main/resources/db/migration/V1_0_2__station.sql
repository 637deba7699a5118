-- Core: stations, their operating systems and products (StationMapper of both DAO generations;
-- OsMapper and StationProductMapper read os and station_product). Conventions: /work/tools/DB-GUIDE.md.

CREATE TABLE os (
    id           uuid    PRIMARY KEY,
    version      bigint  NOT NULL,
    valid        boolean NOT NULL DEFAULT true,
    company_id   uuid,
    architecture varchar(255),
    platform     varchar(255),
    name         varchar(255),
    edition      varchar(255),
    type         varchar(255),
    major        varchar(255),
    minor        varchar(255),
    build        varchar(255),
    release      varchar(255),
    sp_major     varchar(255),
    sp_minor     varchar(255),
    display      varchar(1024)
);

CREATE INDEX os_company_id_idx ON os (company_id);

-- id = bc_client_id (StationDaoImpl.create); policy_id: the policy assigned to the station (NULL:
-- inherited from its group); effective_policy_id: the policy in force (business generation).
CREATE TABLE station (
    id                         uuid    PRIMARY KEY,
    version                    bigint  NOT NULL,
    valid                      boolean NOT NULL DEFAULT true,
    company_id                 uuid,
    group_id                   uuid,
    os_id                      uuid,
    bc_client_id               uuid,
    policy_id                  uuid,
    effective_policy_id        uuid,
    billing_id                 uuid,
    label                      varchar(520),
    description                varchar(2048),
    location                   varchar(255),
    org_unit                   varchar(255),
    name                       varchar(255),
    net_group                  varchar(255),
    station_hint               varchar(2048),
    hw_unique_id               varchar(255),
    ip                         varchar(520),
    net_info_blob              bytea,
    cpu_arch                   varchar(255),
    platform                   varchar(64),
    info_revision              bigint  NOT NULL DEFAULT 0,
    registration               bigint  NOT NULL DEFAULT 0,
    sync_time                  bigint  NOT NULL DEFAULT 0,
    status_threshold_time      bigint  NOT NULL DEFAULT 0,
    status                     varchar(64),
    health                     varchar(64),
    risk_checks_meta           bytea,
    license_revision_number    bigint  NOT NULL DEFAULT 0,
    import_source              varchar(64),
    override_policy_components boolean,
    mirror_exclusion           varchar(64)
);

CREATE INDEX station_company_id_idx ON station (company_id, status);
CREATE INDEX station_group_id_idx ON station (group_id);
CREATE INDEX station_hw_unique_id_idx ON station (company_id, hw_unique_id);
CREATE INDEX station_effective_policy_id_idx ON station (effective_policy_id);

-- product_code: ProductCode as its product group id (ProductCodeHandler)
CREATE TABLE station_product (
    id                    uuid    PRIMARY KEY,
    version               bigint  NOT NULL,
    valid                 boolean NOT NULL DEFAULT true,
    station_id            uuid    NOT NULL,
    company_id            uuid,
    product_id            integer NOT NULL DEFAULT 0,
    product_code          integer,
    activation_time       bigint  NOT NULL DEFAULT 0,
    installed_features    bigint  NOT NULL DEFAULT 0,
    usage_id              varchar(255),
    license_revision_time bigint  NOT NULL DEFAULT 0,
    suspended             boolean NOT NULL DEFAULT false
);

CREATE INDEX station_product_station_id_idx ON station_product (station_id);
CREATE INDEX station_product_company_id_idx ON station_product (company_id);
