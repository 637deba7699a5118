/*
 * Mutable holder of two flags: whether the company is migrating and whether the migration widget
 * is displayed. Both start false and change only through the setters.
 */
package com.avast.bc.web.webservice.model;

public class MigratingStatus {

    private boolean companyMigrating;
    private boolean migrationWidgetDisplayed;

    public boolean isCompanyMigrating() {
        return companyMigrating;
    }

    public void setCompanyMigrating(boolean companyMigrating) {
        this.companyMigrating = companyMigrating;
    }

    public boolean isMigrationWidgetDisplayed() {
        return migrationWidgetDisplayed;
    }

    public void setMigrationWidgetDisplayed(boolean migrationWidgetDisplayed) {
        this.migrationWidgetDisplayed = migrationWidgetDisplayed;
    }
}
