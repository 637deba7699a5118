/*
 * Enumerates signup origins with fixed numeric ids and maps an id back to its constant through a
 * map built once at class initialization.
 */
package com.avast.bc.company.signup.model;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum SignupOrigin {

    UNSPECIFIED(0)
    , FREE_FOR_EDU(1)
    , SALES_PORTAL(2)
    , UPFRONT_PURCHASE(3)
    , ENTERPRISE(4);

    private final int id;
    private static final Map<Integer, SignupOrigin> CACHE = Arrays.stream(SignupOrigin.values()).collect(Collectors.toMap(origin -> origin.id, origin -> origin));

    SignupOrigin(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Looks up by id, so valueOf(2) gives SALES_PORTAL; an id with no constant, such as 7, throws
     * IllegalArgumentException.
     */
    public static SignupOrigin valueOf(int id) {
        SignupOrigin signupOrigin = CACHE.get(id);

        if (signupOrigin == null) {
            throw new IllegalArgumentException(String.format("Unknown id [%d].", id));
        }

        return signupOrigin;
    }
}
