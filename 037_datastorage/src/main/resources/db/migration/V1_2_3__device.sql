-- Part 2: services, patch counts and risk checks of devices, and the deprecated OS list
-- (DeviceServiceMapper, PatchServiceDataMapper, RiskCheckRepositoryMapper, DeprecatedOsMapper).
-- Conventions: /work/tools/DB-GUIDE.md.

-- type: EndpointService, status: ServiceStatus, edition: ProductEdition, health: DeviceServiceHealth (names)
CREATE TABLE device_service (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    device_id  uuid,
    type       varchar(64),
    status     varchar(64),
    edition    varchar(64),
    health     varchar(64)
);

CREATE INDEX device_service_device_id_idx ON device_service (device_id);
CREATE INDEX device_service_company_id_idx ON device_service (company_id, type);

-- deprecated_os: DeviceOs id (DeviceOsHandler)
CREATE TABLE deprecated_os (
    id               uuid    PRIMARY KEY,
    version          bigint  NOT NULL,
    valid            boolean NOT NULL DEFAULT true,
    deprecated_os    varchar(255),
    deprecated_since timestamptz
);

-- the latest patch counts of a device: one row per device (insertOne replaces the device's row)
CREATE TABLE device_patch_service_data (
    id                          uuid    PRIMARY KEY,
    version                     bigint  NOT NULL,
    valid                       boolean NOT NULL DEFAULT true,
    company_id                  uuid,
    device_id                   uuid    NOT NULL,
    failed_count                bigint  NOT NULL DEFAULT 0,
    missing_count               bigint  NOT NULL DEFAULT 0,
    missing_severity_high_count bigint  NOT NULL DEFAULT 0,
    scheduled_count             bigint  NOT NULL DEFAULT 0,
    deployed_count              bigint  NOT NULL DEFAULT 0,
    ignored_count               bigint  NOT NULL DEFAULT 0,
    deploying_count             bigint  NOT NULL DEFAULT 0,
    rollingback_count           bigint  NOT NULL DEFAULT 0
);

CREATE UNIQUE INDEX device_patch_service_data_device_id_idx ON device_patch_service_data (device_id);
CREATE INDEX device_patch_service_data_company_id_idx ON device_patch_service_data (company_id);

-- service: EndpointService, type: RiskCheckType (names); pending_since: when the check was last
-- marked pending (batchUpdatePending), for deletePendingLongerThan
CREATE TABLE risk_check (
    id            uuid    PRIMARY KEY,
    version       bigint  NOT NULL,
    valid         boolean NOT NULL DEFAULT true,
    company_id    uuid,
    device_id     uuid,
    service       varchar(64),
    type          varchar(64),
    event_count   integer NOT NULL DEFAULT 1,
    muted         boolean NOT NULL DEFAULT false,
    muted_until   timestamptz,
    pending       boolean NOT NULL DEFAULT false,
    pending_since timestamptz,
    created_at    timestamptz NOT NULL DEFAULT now()
);

CREATE INDEX risk_check_device_id_idx ON risk_check (device_id, type);
CREATE INDEX risk_check_company_id_idx ON risk_check (company_id, type);
