-- Part 1: the antivirus status of a station (AvastBusinessMapper of both DAO generations). Conventions:
-- /work/tools/DB-GUIDE.md.

-- *_changed: epoch ms since the version is outdated (0: not marked); status_blob: raw status (bytea,
-- ByteStringHandler); status_json: StatusContainer (json, StationContainerDbHandler)
CREATE TABLE avast_business (
    id                                  uuid    PRIMARY KEY,
    version                             bigint  NOT NULL,
    valid                               boolean NOT NULL DEFAULT true,
    station_id                          uuid,
    company_id                          uuid,
    revision_virus_chest                bigint  NOT NULL DEFAULT 0,
    revision_status_info                bigint  NOT NULL DEFAULT 0,
    revision_today_stats                bigint  NOT NULL DEFAULT 0,
    vir_def_ver                         varchar(255),
    vir_def_ver_changed                 bigint  NOT NULL DEFAULT 0,
    product_ver                         varchar(255),
    product_ver_changed                 bigint  NOT NULL DEFAULT 0,
    updatable_to_next_major             boolean,
    mail_shield_state                   boolean NOT NULL DEFAULT false,
    web_shield_state                    boolean NOT NULL DEFAULT false,
    file_shield_state                   boolean NOT NULL DEFAULT false,
    behaviour_shield_state              boolean NOT NULL DEFAULT false,
    secdns_shield_state                 boolean NOT NULL DEFAULT false,
    webcam_shield_state                 boolean NOT NULL DEFAULT false,
    firewall_shield_state               boolean NOT NULL DEFAULT false,
    sharepoint_shield_state             boolean NOT NULL DEFAULT false,
    exchange_shield_state               boolean NOT NULL DEFAULT false,
    status_blob                         bytea,
    status_json                         json,
    virus_chest_total_items             integer NOT NULL DEFAULT 0,
    avast_guid                          varchar(255),
    connector_guid                      varchar(255),
    push_notification_supported         boolean NOT NULL DEFAULT false,
    restart_is_required                 boolean NOT NULL DEFAULT false,
    driver_blocked_interaction_required boolean NOT NULL DEFAULT false
);

CREATE INDEX avast_business_station_id_idx ON avast_business (station_id);
CREATE INDEX avast_business_company_id_idx ON avast_business (company_id);
