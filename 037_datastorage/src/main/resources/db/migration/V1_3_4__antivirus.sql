-- Part 3: antivirus logs of stations: virus chest items and infected items (VirusChestMapper,
-- InfectedItemMapper, both DAO generations). Conventions: /work/tools/DB-GUIDE.md.

-- ident: the item's number in the station's chest; unread: 1 unread, 0 read
CREATE TABLE virus_chest (
    id                  uuid     PRIMARY KEY,
    version             bigint   NOT NULL,
    valid               boolean  NOT NULL DEFAULT true,
    company_id          uuid,
    station_id          uuid,
    ident               bigint,
    file_name           varchar(1024),
    location            varchar(1024),
    virus_name          varchar(1024),
    added_time          bigint   NOT NULL DEFAULT 0,
    status              varchar(64),
    status_changed_time bigint   NOT NULL DEFAULT 0,
    unread              smallint NOT NULL DEFAULT 0
);

CREATE INDEX virus_chest_station_id_idx ON virus_chest (station_id, ident);
CREATE INDEX virus_chest_company_id_idx ON virus_chest (company_id);

-- cargo_ack: the ack of the station's message that brought the item; detection_time: epoch ms
CREATE TABLE infected_item (
    id               uuid    PRIMARY KEY,
    version          bigint  NOT NULL,
    valid            boolean NOT NULL DEFAULT true,
    company_id       uuid,
    station_id       uuid,
    log_type         varchar(64),
    cargo_ack        bigint,
    task_instance_id uuid,
    infection_name   text,
    file_name        text,
    detection_time   bigint,
    action_type      varchar(64),
    infection_type   varchar(64),
    detection_source varchar(64),
    error_code       integer,
    delay_to_reboot  boolean
);

CREATE INDEX infected_item_station_id_idx ON infected_item (station_id, cargo_ack);
CREATE INDEX infected_item_company_id_idx ON infected_item (company_id, detection_time);
