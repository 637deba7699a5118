-- Part 1: installation tokens and the settings of an installation (InstallationTokenMapper of both DAO
-- generations, InstallationSettingMapper). Conventions: /work/tools/DB-GUIDE.md.

-- token: the 16 random bytes of the token (a uuid)
CREATE TABLE installation_token (
    id              uuid    PRIMARY KEY,
    version         bigint  NOT NULL,
    valid           boolean NOT NULL DEFAULT true,
    company_id      uuid,
    token           uuid,
    generation_time bigint  NOT NULL DEFAULT 0
);

CREATE INDEX installation_token_company_id_idx ON installation_token (company_id);
CREATE INDEX installation_token_token_idx ON installation_token (token);

-- installation_token_id: id of the installation_token row; installation_token: its hex form;
-- product_codes: ProductEdition product group ids (ProductEditionsTypeHandler); installer_type: enum name
CREATE TABLE installation_setting (
    id                    uuid    PRIMARY KEY,
    version               bigint  NOT NULL,
    valid                 boolean NOT NULL DEFAULT true,
    company_id            uuid,
    installation_token_id uuid,
    installation_token    varchar(255),
    installed_components  bigint,
    group_id              uuid,
    setting_id            uuid,
    legacy                boolean,
    product_codes         integer[],
    competitive_uninstall boolean NOT NULL DEFAULT false,
    created_by            uuid,
    created_on            bigint  NOT NULL DEFAULT 0,
    installer_type        varchar(64)
);

CREATE INDEX installation_setting_company_id_idx ON installation_setting (company_id);
CREATE INDEX installation_setting_token_id_idx ON installation_setting (installation_token_id);
