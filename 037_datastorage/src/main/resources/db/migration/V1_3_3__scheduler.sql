-- Part 3: jobs of the on-premise scheduler (com.avast.bc.scheduler.mybatis.JobDescriptorMapper).
-- Conventions: /work/tools/DB-GUIDE.md.

-- timing: java.util.concurrent.TimeUnit name (the run interval); next_run: epoch ms, 0 = not run yet
CREATE TABLE job_descriptor (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    name       varchar(255),
    timing     varchar(64),
    next_run   bigint  NOT NULL DEFAULT 0
);

CREATE INDEX job_descriptor_company_id_idx ON job_descriptor (company_id);
