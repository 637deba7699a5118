/*
 * Enumerates signup origins, each with a fixed numeric id, and resolves an id back to its constant
 * through a map built once when the enum loads.
 */
package com.avast.bc.company.signup.model;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum SignupOrigin {
    /**
     * The ids are explicit, so ordinal() cannot stand in for getId().
     */
    UNSPECIFIED(0),
    FREE_FOR_EDU(1),
    SALES_PORTAL(2),
    UPFRONT_PURCHASE(3),
    ENTERPRISE(4);

    private final int id;

    private static final Map<Integer, SignupOrigin> CACHE;

    static {
        // toMap fails on a repeated key, so two constants sharing an id break enum initialization.
        CACHE = Arrays.stream(SignupOrigin.values())
            .collect(Collectors.toMap(origin -> origin.id, origin -> origin));
    }

    SignupOrigin(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static SignupOrigin valueOf(int id) {
        SignupOrigin signupOrigin = CACHE.get(id);
        if (signupOrigin == null) {
            throw new IllegalArgumentException(String.format("Unknown id [%d].", id));
        } else {
            return signupOrigin;
        }
    }
}
