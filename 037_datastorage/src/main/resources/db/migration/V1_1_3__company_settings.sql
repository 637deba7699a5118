-- Part 1: settings, services, events and migration state of a company (CompanySettingsMapper,
-- SignupSettingsMapper, CompanyServiceMapper, CompanyEventMapper, CompanyMigrationMapper,
-- NetPromoterScoreMapper). Conventions: /work/tools/DB-GUIDE.md.

CREATE TABLE company_settings (
    id                      uuid    PRIMARY KEY,
    version                 bigint  NOT NULL,
    valid                   boolean NOT NULL DEFAULT true,
    company_id              uuid,
    servers_for_free        boolean NOT NULL DEFAULT false,
    fixed_offer_id          integer,
    time_zone_id            varchar(255),
    first_day_of_week       varchar(64),
    smtp_host               varchar(255),
    smtp_port               integer NOT NULL DEFAULT 0,
    smtp_sender_email       varchar(255),
    smtp_sender_alias       varchar(255),
    smtp_ssl_protocol       varchar(16),
    smtp_username           varchar(255),
    smtp_password           varchar(255),
    proxy_type              varchar(64),
    proxy_host              varchar(255),
    proxy_port              integer,
    proxy_auth_type         varchar(64),
    proxy_auth_user         varchar(255),
    proxy_auth_pass         varchar(255),
    new_console             boolean NOT NULL DEFAULT false,
    upgraded_to_new_console boolean NOT NULL DEFAULT false
);

CREATE INDEX company_settings_company_id_idx ON company_settings (company_id);

-- origin: SignupOrigin name (CompanySettingsMapper.selectCompanyType reads it);
-- initial_product: ProductCode as its product group id (ProductCodeHandler)
CREATE TABLE signup_settings (
    id              uuid    PRIMARY KEY,
    version         bigint  NOT NULL,
    valid           boolean NOT NULL DEFAULT true,
    company_id      uuid,
    origin          varchar(64),
    initial_product integer,
    external_id     varchar(255),
    completed       boolean NOT NULL DEFAULT false
);

CREATE INDEX signup_settings_company_id_idx ON signup_settings (company_id);

-- type: EndpointService name
CREATE TABLE company_service (
    id          uuid    PRIMARY KEY,
    version     bigint  NOT NULL,
    valid       boolean NOT NULL DEFAULT true,
    company_id  uuid,
    account_key varchar(255),
    type        varchar(64)
);

CREATE INDEX company_service_company_id_idx ON company_service (company_id, type);

-- timestamp: epoch ms of the event; event and execution_context: serialized (JSON) values
CREATE TABLE company_event (
    id                     uuid    PRIMARY KEY,
    version                bigint  NOT NULL,
    valid                  boolean NOT NULL DEFAULT true,
    company_id             uuid,
    timestamp              bigint  NOT NULL DEFAULT 0,
    event_id               varchar(255),
    user_email             varchar(255),
    execution_context      text,
    execution_context_type varchar(255),
    event                  text
);

CREATE INDEX company_event_company_id_idx ON company_event (company_id, timestamp);

CREATE TABLE company_migration (
    id                         uuid    PRIMARY KEY,
    version                    bigint  NOT NULL,
    valid                      boolean NOT NULL DEFAULT true,
    company_id                 uuid,
    migration_status           varchar(64),
    migration_widget_displayed boolean NOT NULL DEFAULT false
);

CREATE INDEX company_migration_company_id_idx ON company_migration (company_id);

CREATE TABLE net_promoter_score (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    user_id    uuid,
    filled_at  timestamptz,
    status     varchar(64)
);

CREATE INDEX net_promoter_score_company_id_idx ON net_promoter_score (company_id, user_id);
