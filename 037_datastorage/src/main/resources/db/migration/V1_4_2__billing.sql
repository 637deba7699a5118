-- Part 4: billing (BillingSetupMapper, TrialMapper, InvoicePaymentFailureMapper,
-- CreditCardExpirationMapper, ProductNotificationMapper). Conventions: /work/tools/DB-GUIDE.md.

-- billing_model, payment_registration, billing_administration_type: enum names
CREATE TABLE billing_setup (
    id                          uuid    PRIMARY KEY,
    version                     bigint  NOT NULL,
    valid                       boolean NOT NULL DEFAULT true,
    company_id                  uuid,
    billing_model               varchar(64),
    payment_registration        varchar(64),
    billing_administration_type varchar(64),
    wallet_key                  varchar(255)
);

CREATE INDEX billing_setup_company_id_idx ON billing_setup (company_id);
CREATE INDEX billing_setup_wallet_key_idx ON billing_setup (wallet_key);

-- Trials of both models: com.avast.bc.billing.trial.model.DbTrial (TrialMapper: product_edition,
-- license_product, wallet_key, expiration) and com.avast.bc.common.model.db.DbTrial (read by
-- CompanyMapper.selectDetailTrials: product_code, additional_days). start_time: epoch ms;
-- state: TrialState name; product_edition, license_product: enum names; product_code: product
-- group id (ProductCodeHandler)
CREATE TABLE trial (
    id              uuid    PRIMARY KEY,
    version         bigint  NOT NULL,
    valid           boolean NOT NULL DEFAULT true,
    company_id      uuid,
    start_time      bigint  NOT NULL DEFAULT 0,
    length_in_days  integer NOT NULL DEFAULT 0,
    additional_days integer NOT NULL DEFAULT 0,
    state           varchar(64),
    product_edition varchar(64),
    product_code    integer,
    license_product varchar(64),
    wallet_key      varchar(255),
    expiration      timestamptz
);

CREATE INDEX trial_company_id_idx ON trial (company_id, product_edition);

-- failure_time: epoch ms
CREATE TABLE invoice_payment_failure (
    id           uuid    PRIMARY KEY,
    version      bigint  NOT NULL,
    valid        boolean NOT NULL DEFAULT true,
    company_id   uuid,
    failure_time bigint  NOT NULL DEFAULT 0,
    invoice_key  varchar(255),
    continue_url varchar(2048)
);

CREATE INDEX invoice_payment_failure_company_id_idx ON invoice_payment_failure (company_id, invoice_key);

-- reported_time, expiration_time: epoch ms
CREATE TABLE credit_card_expiration (
    id               uuid    PRIMARY KEY,
    version          bigint  NOT NULL,
    valid            boolean NOT NULL DEFAULT true,
    company_id       uuid,
    reported_time    bigint  NOT NULL DEFAULT 0,
    expiration_time  bigint  NOT NULL DEFAULT 0,
    last_four_digits varchar(4)
);

CREATE INDEX credit_card_expiration_company_id_idx ON credit_card_expiration (company_id);

-- Notifications waiting to be sent to billing (BILLING) or business intelligence
-- (BUSINESS_INTELLIGENCE); deleted once sent. message: the serialized message; dto_class: its
-- class; creation_time: epoch ms
CREATE TABLE product_notification (
    id                uuid    PRIMARY KEY,
    version           bigint  NOT NULL DEFAULT 0,
    valid             boolean NOT NULL DEFAULT true,
    company_id        uuid,
    notification_type varchar(64) NOT NULL,
    message           bytea,
    dto_class         varchar(1024),
    creation_time     bigint  NOT NULL DEFAULT 0
);

CREATE INDEX product_notification_type_idx ON product_notification (notification_type, creation_time);
