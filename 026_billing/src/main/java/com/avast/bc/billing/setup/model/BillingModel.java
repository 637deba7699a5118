/*
 * Lists the billing models, each with a numeric id and a display name. UP_FRONT makes a new setup
 * start with payment registered.
 */
package com.avast.bc.billing.setup.model;

public enum BillingModel {
    PAY_AS_YOU_GO(1, "Pay as you go"), UP_FRONT(2, "Up-front");

    private final int id;

    private final String name;

    BillingModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * Finds the model by linear search on id, so 1 yields PAY_AS_YOU_GO. Any id other than 1 or 2
     * throws IllegalArgumentException.
     */
    public static BillingModel valueOf(int id)
    {
        for (BillingModel billingModel : BillingModel.values()) {
            if (billingModel.getId() == id) {
                return billingModel;
            }
        }

        throw new IllegalArgumentException("Got unsupported billing model with id: " + id);
    }

    public String getName() {
        return name;
    }
}
