-- Part 3: task templates and their assignments (TaskTemplateRecordMapper, TaskTemplateAssignmentRecordMapper),
-- task instances, targets, assignments and results (TaskInstanceMapper, TaskTargetMapper,
-- TaskAssignmentStationMapper, TaskAssignmentGroupMapper, TaskResultMapper) and the bricked agent watch dog
-- (BrickedAgentWatchDogMapper). Conventions: /work/tools/DB-GUIDE.md.

-- scheduling_meta, draft_meta: serialized TaskSchedule and TaskDraft
CREATE TABLE task_template (
    id              uuid    PRIMARY KEY,
    version         bigint  NOT NULL,
    valid           boolean NOT NULL DEFAULT true,
    company_id      uuid,
    name            varchar(255),
    description     varchar(2048),
    type            varchar(64),
    created         bigint  NOT NULL DEFAULT 0,
    scheduling_meta bytea,
    draft_meta      bytea
);

CREATE INDEX task_template_company_id_idx ON task_template (company_id);

CREATE TABLE task_template_assignment (
    id               uuid    PRIMARY KEY,
    version          bigint  NOT NULL,
    valid            boolean NOT NULL DEFAULT true,
    company_id       uuid,
    task_template_id uuid,
    station_id       uuid,
    task_instance_id uuid,
    created          bigint
);

CREATE INDEX task_template_assignment_template_idx ON task_template_assignment (task_template_id, station_id);
CREATE INDEX task_template_assignment_station_idx ON task_template_assignment (station_id);
CREATE INDEX task_template_assignment_instance_idx ON task_template_assignment (task_instance_id);
CREATE INDEX task_template_assignment_company_idx ON task_template_assignment (company_id);

-- meta: serialized task parameters; times in epoch ms
CREATE TABLE task_instance (
    id                uuid    PRIMARY KEY,
    version           bigint  NOT NULL,
    valid             boolean NOT NULL DEFAULT true,
    company_id        uuid,
    name              varchar(255),
    description       varchar(2048),
    feature           varchar(64),
    command           varchar(64),
    schedule_interval varchar(64),
    schedule_pattern  text,
    schedule_from     bigint,
    schedule_to       bigint,
    meta              bytea,
    time_executed     bigint  NOT NULL DEFAULT 0,
    time_stopped      bigint  NOT NULL DEFAULT 0,
    cancelled         boolean NOT NULL DEFAULT false,
    running           boolean NOT NULL DEFAULT false,
    delete_req        boolean NOT NULL DEFAULT false
);

CREATE INDEX task_instance_company_id_idx ON task_instance (company_id);

-- snapshot of a task for one license feature and station platform
CREATE TABLE task_target (
    id          uuid    PRIMARY KEY,
    version     bigint  NOT NULL,
    valid       boolean NOT NULL DEFAULT true,
    company_id  uuid,
    instance_id uuid,
    feature     varchar(64),
    platform    varchar(64),
    snapshot    bytea
);

CREATE INDEX task_target_instance_id_idx ON task_target (instance_id);
CREATE INDEX task_target_company_id_idx ON task_target (company_id);

CREATE TABLE task_assignment_station (
    id                uuid    PRIMARY KEY,
    version           bigint  NOT NULL,
    valid             boolean NOT NULL DEFAULT true,
    company_id        uuid,
    station_id        uuid,
    task_instance_id  uuid,
    progress          varchar(64),
    time_executed     bigint  NOT NULL DEFAULT 0,
    time_stopped      bigint  NOT NULL DEFAULT 0,
    direct_assignment boolean NOT NULL DEFAULT false
);

CREATE INDEX task_assignment_station_station_idx ON task_assignment_station (station_id, task_instance_id);
CREATE INDEX task_assignment_station_instance_idx ON task_assignment_station (task_instance_id);
CREATE INDEX task_assignment_station_company_idx ON task_assignment_station (company_id);

CREATE TABLE task_assignment_group (
    id                               uuid    PRIMARY KEY,
    version                          bigint  NOT NULL,
    valid                            boolean NOT NULL DEFAULT true,
    company_id                       uuid,
    group_id                         uuid,
    task_instance_id                 uuid,
    direct_assignment                boolean NOT NULL DEFAULT false,
    inherit_sub_groups_with_triggers boolean NOT NULL DEFAULT false
);

CREATE INDEX task_assignment_group_group_idx ON task_assignment_group (group_id, task_instance_id);
CREATE INDEX task_assignment_group_instance_idx ON task_assignment_group (task_instance_id);
CREATE INDEX task_assignment_group_company_idx ON task_assignment_group (company_id);

-- a result of one task run on one station; cargo_ack: the ack of the station's message (-1 for results the
-- console made itself); meta: the serialized result details
CREATE TABLE task_result (
    id            uuid    PRIMARY KEY,
    version       bigint  NOT NULL,
    valid         boolean NOT NULL DEFAULT true,
    company_id    uuid,
    station_id    uuid,
    task_id       uuid,
    cargo_ack     bigint  NOT NULL DEFAULT 0,
    complete      boolean NOT NULL DEFAULT false,
    time_executed bigint  NOT NULL DEFAULT 0,
    time_finished bigint  NOT NULL DEFAULT 0,
    status        varchar(64),
    warning_flag  varchar(64),
    type          integer NOT NULL DEFAULT 0,
    meta          bytea
);

CREATE INDEX task_result_task_id_idx ON task_result (task_id, station_id, time_executed);
CREATE INDEX task_result_station_id_idx ON task_result (station_id, cargo_ack);
CREATE INDEX task_result_company_id_idx ON task_result (company_id);

-- timestamp: epoch ms of the last attempt to revive the agent
CREATE TABLE bricked_agent_watch_dog (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    station_id uuid,
    agent_id   uuid,
    timestamp  bigint  NOT NULL DEFAULT 0,
    attempt    integer NOT NULL DEFAULT 0
);

CREATE INDEX bricked_agent_watch_dog_station_idx ON bricked_agent_watch_dog (station_id);
CREATE INDEX bricked_agent_watch_dog_company_idx ON bricked_agent_watch_dog (company_id, timestamp);
