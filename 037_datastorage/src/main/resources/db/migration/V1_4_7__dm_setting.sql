-- Device management policy settings and which device has which (DmPolicySettingsMapper, read and written by
-- com.avast.dm.setting.DmPolicySettingsService). agent.setting_id names a row of dm_policy_setting.

-- account_id: the company the setting belongs to; default_setting: made with the company's account
CREATE TABLE dm_policy_setting (
    id                          uuid    PRIMARY KEY,
    account_id                  uuid,
    name                        varchar(255),
    default_setting             boolean NOT NULL DEFAULT false,
    uninstall_requires_password boolean NOT NULL DEFAULT false,
    uninstall_password          varchar(255)
);

-- the setting assigned to a device; a deleted setting leaves its devices with none
CREATE TABLE dm_device_setting (
    device_id  uuid PRIMARY KEY,
    setting_id uuid NOT NULL REFERENCES dm_policy_setting (id) ON DELETE CASCADE
);

CREATE INDEX dm_device_setting_setting_id_idx ON dm_device_setting (setting_id);
