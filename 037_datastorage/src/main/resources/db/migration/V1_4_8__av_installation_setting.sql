-- AV installation settings saved under an installation token (AvInstallationSettingsMapper, read and written by
-- com.avast.avm.installation.setting.impl.ConsoleAvInstallationSettingsService): a console's token (64 hex digits)
-- or the UUID text of a service bridge token, which names no shard; the row names the account.

-- token: the token's text in lower case; account_id: the account's shard-aware web id (as company.avm_account_id);
-- the configuration, each part null when not set: setting_id, legacy, product (product group id),
-- features (AV feature names, comma-separated; empty: none enabled), build_type (AvBuildType name)
CREATE TABLE av_installation_setting (
    token      varchar(255) PRIMARY KEY,
    account_id varchar(255) NOT NULL,
    setting_id uuid,
    legacy     boolean,
    product    integer,
    features   text,
    build_type varchar(64)
);
