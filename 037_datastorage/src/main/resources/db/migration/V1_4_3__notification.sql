-- Part 4: notification events and the companies' notification settings (NotificationEventMapper,
-- NotificationSettingsMapper). Conventions: /work/tools/DB-GUIDE.md.

-- definition: index of the NotificationDefinition; action_performed_at: epoch ms
CREATE TABLE notification_event (
    id                  uuid    PRIMARY KEY,
    version             bigint  NOT NULL,
    valid               boolean NOT NULL DEFAULT true,
    company_id          uuid,
    definition          integer NOT NULL,
    pending             boolean NOT NULL DEFAULT false,
    in_app_dead         boolean NOT NULL DEFAULT false,
    overridden          boolean NOT NULL DEFAULT false,
    action_performed    boolean NOT NULL DEFAULT false,
    action_performed_by varchar(255),
    action_performed_at bigint,
    time_stamp          timestamptz
);

CREATE INDEX notification_event_company_id_idx ON notification_event (company_id, definition, time_stamp);

-- key/value attributes of an event
CREATE TABLE notification_event_attribute (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    event_id   uuid    NOT NULL,
    key        varchar(255),
    value      varchar(4096)
);

CREATE INDEX notification_event_attribute_event_id_idx ON notification_event_attribute (event_id);
CREATE INDEX notification_event_attribute_key_idx ON notification_event_attribute (key, value);

-- one row per company and notification category; notification_in_app: bit set of the
-- definitions shown in the application; email_frequencies: one character per definition
CREATE TABLE notification_settings (
    id                    uuid    PRIMARY KEY,
    version               bigint  NOT NULL,
    valid                 boolean NOT NULL DEFAULT true,
    company_id            uuid,
    notification_category integer NOT NULL,
    notification_in_app   bigint  NOT NULL DEFAULT 0,
    email_frequencies     varchar(1024)
);

CREATE INDEX notification_settings_company_id_idx ON notification_settings (company_id, notification_category);

-- e-mail recipients of a category setting: console users (by uuid) and custom addresses
CREATE TABLE notification_settings_recipient (
    id                               uuid    PRIMARY KEY,
    version                          bigint  NOT NULL,
    valid                            boolean NOT NULL DEFAULT true,
    notification_category_setting_id uuid    NOT NULL,
    user_uuid                        varchar(255)
);

CREATE INDEX notification_settings_recipient_setting_idx ON notification_settings_recipient (notification_category_setting_id);

CREATE TABLE notification_settings_custom_recipient (
    id                               uuid    PRIMARY KEY,
    version                          bigint  NOT NULL,
    valid                            boolean NOT NULL DEFAULT true,
    notification_category_setting_id uuid    NOT NULL,
    email                            varchar(512)
);

CREATE INDEX notification_settings_custom_recipient_setting_idx ON notification_settings_custom_recipient (notification_category_setting_id);
