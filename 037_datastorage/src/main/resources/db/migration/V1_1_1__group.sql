-- Part 1: groups of devices and stations (GroupMapper of both DAO generations). Conventions:
-- /work/tools/DB-GUIDE.md. "group" is a reserved word, hence "groups".

-- policy_id: the policy assigned to the group (datastorage generation; NULL: inherited from the parent);
-- device_policy_id, effective_policy_id and policy_inherited: the device policy of the business generation.
CREATE TABLE groups (
    id                  uuid    PRIMARY KEY,
    version             bigint  NOT NULL,
    valid               boolean NOT NULL DEFAULT true,
    company_id          uuid,
    parent_group_id     uuid,
    device_policy_id    uuid,
    policy_id           uuid,
    effective_policy_id uuid,
    policy_inherited    boolean NOT NULL DEFAULT false,
    name                varchar(255),
    description         varchar(2048),
    type                varchar(64),
    mirror_exclusion    varchar(64)
);

CREATE INDEX groups_company_id_idx ON groups (company_id);
CREATE INDEX groups_parent_group_id_idx ON groups (parent_group_id);
CREATE INDEX groups_policy_id_idx ON groups (policy_id);
CREATE INDEX groups_device_policy_id_idx ON groups (device_policy_id);
