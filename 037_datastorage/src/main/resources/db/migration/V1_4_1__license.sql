-- Part 4: licence files of companies and licences of stations (LicenseFileMapper,
-- StationLicenseMapper). Conventions: /work/tools/DB-GUIDE.md.

-- in_use: the file in force for the company (one per company); time_imported: epoch ms;
-- file_blob: the licence file as imported (empty: the company has no licence file)
CREATE TABLE license_file (
    id            uuid    PRIMARY KEY,
    version       bigint  NOT NULL,
    valid         boolean NOT NULL DEFAULT true,
    company_id    uuid,
    in_use        boolean NOT NULL DEFAULT false,
    time_imported bigint  NOT NULL DEFAULT 0,
    file_blob     bytea
);

CREATE INDEX license_file_company_id_idx ON license_file (company_id);

-- valid_until: epoch ms; license_type: StationLicenseType name
CREATE TABLE station_license (
    id              uuid    PRIMARY KEY,
    version         bigint  NOT NULL,
    valid           boolean NOT NULL DEFAULT true,
    company_id      uuid,
    station_id      uuid,
    revision_number bigint  NOT NULL DEFAULT 0,
    valid_until     bigint  NOT NULL DEFAULT 0,
    license_type    varchar(64)
);

CREATE INDEX station_license_station_id_idx ON station_license (station_id);
CREATE INDEX station_license_company_id_idx ON station_license (company_id);
