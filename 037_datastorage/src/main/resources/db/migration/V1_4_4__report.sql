-- Part 4: stored reports (SummaryReportRecordMapper, DomainProtectionResultRecordMapper).
-- Conventions: /work/tools/DB-GUIDE.md.

-- time_frame_name: TimeFrame name; summary_report: the report as JSON
CREATE TABLE summary_report (
    id              uuid    PRIMARY KEY,
    version         bigint  NOT NULL,
    valid           boolean NOT NULL DEFAULT true,
    company_id      uuid,
    time_frame_name varchar(64),
    summary_report  text
);

CREATE INDEX summary_report_company_id_idx ON summary_report (company_id, time_frame_name);

-- a company's domain lookup: the domain, when, and the answer as JSON
CREATE TABLE domain_protection_result (
    id         uuid    PRIMARY KEY,
    version    bigint  NOT NULL,
    valid      boolean NOT NULL DEFAULT true,
    company_id uuid,
    domain     varchar(1024),
    timestamp  timestamptz,
    result     text
);

CREATE INDEX domain_protection_result_company_id_idx ON domain_protection_result (company_id, domain, timestamp);
