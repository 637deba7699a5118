-- Core: companies, company groups and company features (CompanyMapper, CompanyGroupMapper,
-- CompanyFeatureMapper). Conventions: /work/tools/DB-GUIDE.md.

CREATE TABLE company_group (
    id      uuid    PRIMARY KEY,
    version bigint  NOT NULL,
    valid   boolean NOT NULL DEFAULT true,
    name    varchar(255)
);

CREATE TABLE company (
    id                           uuid    PRIMARY KEY,
    version                      bigint  NOT NULL,
    valid                        boolean NOT NULL DEFAULT true,
    company_group_id             uuid,
    name                         varchar(255),
    description                  varchar(2048),
    region                       varchar(64),
    currency_code                varchar(16),
    origin                       varchar(64),
    brand                        varchar(64),
    enabled                      boolean NOT NULL DEFAULT true,
    closed                       bigint  NOT NULL DEFAULT 0,
    created                      bigint  NOT NULL DEFAULT 0,
    avm_account_id               varchar(255),
    msp_id                       varchar(255),
    phone                        varchar(255),
    website                      varchar(255),
    street_line1                 varchar(255),
    street_line2                 varchar(255),
    city                         varchar(255),
    postal_code                  varchar(255),
    state                        varchar(255),
    industry                     varchar(64),
    employees_number             integer,
    devices_number               integer,
    profile_state                varchar(64),
    was_profile_seen             boolean NOT NULL DEFAULT false,
    installation_file_downloaded boolean NOT NULL DEFAULT false,
    missing_payments_since       bigint
);

CREATE INDEX company_company_group_id_idx ON company (company_group_id);
CREATE INDEX company_avm_account_id_idx ON company (avm_account_id);

CREATE TABLE company_feature (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid    NOT NULL,
    name       varchar(255) NOT NULL,
    enabled    boolean NOT NULL DEFAULT false
);

CREATE INDEX company_feature_company_id_idx ON company_feature (company_id, name);
