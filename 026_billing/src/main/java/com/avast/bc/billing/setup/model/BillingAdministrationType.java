/*
 * Names who administers a company's billing. Each constant pairs a numeric id with a display name.
 */
package com.avast.bc.billing.setup.model;

public enum BillingAdministrationType {
    COMPANY(1, "Company"), RESELLER(2, "Reseller");

    private final int id;

    private final String name;

    BillingAdministrationType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Maps a stored id back to a constant by scanning all constants, so 2 gives RESELLER. An
     * unknown id such as 3 throws IllegalArgumentException.
     */
    public static BillingAdministrationType valueOf(int id) {
        for (BillingAdministrationType billingAdministrationType : BillingAdministrationType.values()) {
            if (billingAdministrationType.getId() == id) {
                return billingAdministrationType;
            }
        }

        throw new IllegalArgumentException("Got unsupported billing administration type with id: " + id);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
