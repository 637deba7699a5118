-- Part 2: clients, reinstall history, flags, products of companies and migrations of stations
-- (ClientMapper, ReinstallHistoryMapper, StationFlagMapper, CompanyProductMapper, StationMigrationMapper).
-- Conventions: /work/tools/DB-GUIDE.md.

-- id = device_id (the station id) when the client has one (ClientDaoImpl.create)
CREATE TABLE client (
    id                  uuid    PRIMARY KEY,
    version             bigint  NOT NULL,
    valid               boolean NOT NULL DEFAULT true,
    company_id          uuid,
    origin_client_id    uuid,
    device_id           uuid,
    device_type         varchar(64),
    symmetric_key       bytea,
    registration_reason varchar(64),
    installation_token  varchar(255)
);

CREATE INDEX client_company_id_idx ON client (company_id);
CREATE INDEX client_origin_client_id_idx ON client (origin_client_id);

-- station_id: the new station, origin_id: the station it replaced
CREATE TABLE reinstall_history (
    id               uuid    PRIMARY KEY,
    version          bigint  NOT NULL,
    valid            boolean NOT NULL DEFAULT true,
    company_id       uuid,
    hw_unique_id     varchar(255),
    station_id       uuid,
    origin_id        uuid,
    reinstall_time   bigint  NOT NULL DEFAULT 0,
    reinstall_action varchar(64)
);

CREATE INDEX reinstall_history_company_id_idx ON reinstall_history (company_id, hw_unique_id);
CREATE INDEX reinstall_history_station_id_idx ON reinstall_history (station_id);
CREATE INDEX reinstall_history_origin_id_idx ON reinstall_history (origin_id);

CREATE TABLE station_flag (
    id           uuid    PRIMARY KEY,
    version      bigint  NOT NULL,
    valid        boolean NOT NULL DEFAULT true,
    company_id   uuid,
    station_id   uuid,
    flag_type    varchar(64),
    created_time bigint  NOT NULL DEFAULT 0
);

CREATE INDEX station_flag_company_id_idx ON station_flag (company_id);
CREATE INDEX station_flag_station_id_idx ON station_flag (station_id);

-- product_code: ProductCode as its product group id (ProductCodeHandler)
CREATE TABLE company_product (
    id              uuid    PRIMARY KEY,
    version         bigint  NOT NULL,
    valid           boolean NOT NULL DEFAULT true,
    company_id      uuid,
    product_code    integer,
    activation_time bigint  NOT NULL DEFAULT 0,
    offer_id        integer NOT NULL DEFAULT 0
);

CREATE INDEX company_product_company_id_idx ON company_product (company_id);

CREATE TABLE station_migration (
    id            uuid    PRIMARY KEY,
    version       bigint  NOT NULL,
    valid         boolean NOT NULL DEFAULT true,
    company_id    uuid,
    station_id    uuid,
    start_time    bigint  NOT NULL DEFAULT 0,
    download_time bigint
);

CREATE INDEX station_migration_company_id_idx ON station_migration (company_id, station_id);
CREATE INDEX station_migration_station_id_idx ON station_migration (station_id);
