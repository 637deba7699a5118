-- Part 1: AV-management accounts and their AV records (AccountMapper, AccountMetadataMapper, AvMapper,
-- AvDeviceImportedHistoryMapper). Conventions: /work/tools/DB-GUIDE.md.

-- shard_context: the company group id of the account's shard
CREATE TABLE account (
    id                uuid    PRIMARY KEY,
    version           bigint  NOT NULL,
    valid             boolean NOT NULL DEFAULT true,
    name              varchar(255),
    region            varchar(64),
    origin            varchar(64),
    brand             varchar(64),
    shard_context     uuid,
    created           bigint  NOT NULL DEFAULT 0,
    default_policy_id uuid
);

CREATE INDEX account_shard_context_idx ON account (shard_context);

CREATE TABLE account_metadata (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    account_id uuid,
    key        varchar(255),
    value      text
);

CREATE INDEX account_metadata_account_id_idx ON account_metadata (account_id);

-- id: the id of the station the AV record belongs to
CREATE TABLE av (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    account_id uuid,
    device_id  uuid,
    auth_token varchar(255)
);

CREATE INDEX av_device_id_idx ON av (device_id);
CREATE INDEX av_auth_token_idx ON av (auth_token);

CREATE TABLE av_device_imported_history (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    account_id uuid,
    av_id      uuid,
    device_id  uuid
);

CREATE INDEX av_device_imported_history_av_id_idx ON av_device_imported_history (av_id);
