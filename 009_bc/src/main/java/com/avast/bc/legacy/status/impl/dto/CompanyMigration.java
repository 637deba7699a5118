/*
 * Persistable record tying a company, through its id, to its migration status and to whether the
 * migration widget has been shown. Besides getters and setters, it offers a copy constructor that
 * copy() uses, so callers can edit a duplicate without changing the original.
 */
package com.avast.bc.legacy.status.impl.dto;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.legacy.status.model.MigrationStatus;
import com.google.protobuf.ByteString;

public class CompanyMigration extends Persistable implements BelongsToCompany {
    /**
     * Marks this id as a reference to a Company record.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    private MigrationStatus migrationStatus;
    private boolean migrationWidgetDisplayed;

    public CompanyMigration() {
    }

    public CompanyMigration(ByteString id, long version, boolean valid) {
        super(id, version, valid);
    }

    /**
     * Copies the base identity, version and validity plus every field; sharing references is
     * harmless because ByteString and enum values are immutable.
     */
    public CompanyMigration(CompanyMigration other) {
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.migrationStatus = other.migrationStatus;
        this.migrationWidgetDisplayed = other.migrationWidgetDisplayed;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public MigrationStatus getMigrationStatus() {
        return migrationStatus;
    }

    public void setMigrationStatus(MigrationStatus migrationStatus) {
        this.migrationStatus = migrationStatus;
    }

    public boolean isMigrationWidgetDisplayed() {
        return migrationWidgetDisplayed;
    }

    public void setMigrationWidgetDisplayed(boolean migrationWidgetDisplayed) {
        this.migrationWidgetDisplayed = migrationWidgetDisplayed;
    }

    /**
     * Returns this subclass so the duplicate keeps all migration fields, not only the base ones.
     */
    @Override
    public Persistable copy() {
        return new CompanyMigration(this);
    }
}
