-- Part 1: events of the asynchronous event bus (AsyncEventMapper). Conventions: /work/tools/DB-GUIDE.md.

-- last_read and created: epoch ms; failed: moved to the trash after failed deliveries
CREATE TABLE async_event (
    id                  uuid    PRIMARY KEY,
    version             bigint  NOT NULL,
    valid               boolean NOT NULL DEFAULT true,
    company_id          uuid,
    subscriber_class_id varchar(255),
    event_class_id      varchar(255),
    execution_context   text,
    event               text,
    failed              boolean NOT NULL DEFAULT false,
    last_read           bigint  NOT NULL DEFAULT 0,
    created             bigint  NOT NULL DEFAULT 0
);

CREATE INDEX async_event_last_read_idx ON async_event (last_read);
