-- Part 1: users, their roles and settings (UserMapper, UserDetailMapper, UserSettingsMapper).
-- Conventions: /work/tools/DB-GUIDE.md. "user" is a reserved word, hence "users".

-- One row per user: UserMapper reads the account part (id_uuid: the external id, status, type,
-- last_login in epoch ms), UserDetailMapper the profile part (email, names, locale, password hash).
CREATE TABLE users (
    id               uuid    PRIMARY KEY,
    version          bigint  NOT NULL,
    valid            boolean NOT NULL DEFAULT true,
    company_group_id uuid,
    id_uuid          varchar(255),
    status           varchar(64),
    type             varchar(64),
    last_login       bigint  NOT NULL DEFAULT 0,
    email            varchar(255),
    first_name       varchar(255),
    last_name        varchar(255),
    locale           varchar(64),
    password         varchar(255)
);

CREATE INDEX users_company_group_id_idx ON users (company_group_id);
CREATE INDEX users_id_uuid_idx ON users (id_uuid);
CREATE UNIQUE INDEX users_email_idx ON users (lower(email)) WHERE valid;

-- the roles of a user (UserMapper insertOneRole / deleteAllRoles replace them as a whole)
CREATE TABLE users_role (
    user_id uuid NOT NULL,
    role_id uuid NOT NULL
);

CREATE INDEX users_role_user_id_idx ON users_role (user_id);

CREATE TABLE user_settings (
    id                               uuid    PRIMARY KEY,
    version                          bigint  NOT NULL,
    valid                            boolean NOT NULL DEFAULT true,
    company_group_id                 uuid,
    user_id                          uuid,
    release_notes_version            varchar(255),
    group_panel_visible              boolean NOT NULL DEFAULT false,
    patch_management_widgets_visible boolean NOT NULL DEFAULT false,
    av_widgets_visible               boolean NOT NULL DEFAULT false
);

CREATE INDEX user_settings_user_id_idx ON user_settings (user_id);
