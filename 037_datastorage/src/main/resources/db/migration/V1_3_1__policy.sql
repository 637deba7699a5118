-- Part 3: policies (PolicyMapper, PolicyChangeMapper, PolicyUpdateMapper, PolicyRevisionMapper) and device
-- policies (DevicePolicyMapper). Conventions: /work/tools/DB-GUIDE.md.

-- edit_time: epoch ms of the last save; revision grows with every saved change
CREATE TABLE policy (
    id          uuid    PRIMARY KEY,
    version     bigint  NOT NULL,
    valid       boolean NOT NULL DEFAULT true,
    company_id  uuid,
    name        varchar(255),
    description varchar(2048),
    edit_time   bigint  NOT NULL DEFAULT 0,
    revision    bigint  NOT NULL DEFAULT 0
);

CREATE INDEX policy_company_id_idx ON policy (company_id, name);

-- a pending (unsaved) change of one policy value by one user; value: the serialized policy object
CREATE TABLE policy_change (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    policy_id  uuid,
    user_id    uuid,
    feature    varchar(64),
    platform   varchar(64),
    oid        text,
    hint       varchar(64),
    value      bytea
);

CREATE INDEX policy_change_policy_id_idx ON policy_change (policy_id, user_id);
CREATE INDEX policy_change_company_id_idx ON policy_change (company_id);

-- a saved update of one feature and platform; base_revision 0 marks a full update, otherwise a diff
-- from base_revision to revision
CREATE TABLE policy_update (
    id            uuid    PRIMARY KEY,
    version       bigint  NOT NULL,
    valid         boolean NOT NULL DEFAULT true,
    company_id    uuid,
    policy_id     uuid,
    feature       varchar(64),
    platform      varchar(64),
    revision      bigint  NOT NULL DEFAULT 0,
    base_revision bigint  NOT NULL DEFAULT 0,
    update_data   bytea
);

CREATE INDEX policy_update_policy_id_idx ON policy_update (policy_id, revision);
CREATE INDEX policy_update_company_id_idx ON policy_update (company_id);

-- revisions of the policy data one station uses (business generation)
CREATE TABLE policy_revision (
    id                          uuid    PRIMARY KEY,
    version                     bigint  NOT NULL,
    valid                       boolean NOT NULL DEFAULT true,
    company_id                  uuid,
    station_id                  uuid,
    revision                    bigint  NOT NULL DEFAULT 0,
    policy                      bigint  NOT NULL DEFAULT 0,
    override                    bigint  NOT NULL DEFAULT 0,
    remover                     bigint  NOT NULL DEFAULT 0,
    force_feature_remover_value json,
    policy_id_in_use            uuid
);

CREATE INDEX policy_revision_station_id_idx ON policy_revision (station_id);
CREATE INDEX policy_revision_company_id_idx ON policy_revision (company_id);

-- legacy_policy_id: the policy of the AV setting (avm_setting_id as shard aware id); value, overrides: JSON
CREATE TABLE device_policy (
    id               uuid    PRIMARY KEY,
    version          bigint  NOT NULL,
    valid            boolean NOT NULL DEFAULT true,
    company_id       uuid,
    name             varchar(255),
    legacy_policy_id uuid,
    avm_setting_id   varchar(255),
    patch_setting_id varchar(255),
    dm_setting_id    varchar(255),
    edit_timestamp   bigint  NOT NULL DEFAULT 0,
    value            json,
    overrides        json
);

CREATE INDEX device_policy_company_id_idx ON device_policy (company_id);
CREATE INDEX device_policy_legacy_policy_id_idx ON device_policy (legacy_policy_id);
