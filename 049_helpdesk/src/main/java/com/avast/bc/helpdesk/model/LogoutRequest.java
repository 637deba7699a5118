package com.avast.bc.helpdesk.model;

/**
 * Outcome of a logout: an error flag plus a message describing the state.
 */
public interface LogoutRequest {
    /**
     * Logout state.
     * @return whether the logout ended with an error
     */
    boolean isError();

    /**
     * State of the logout process.
     * @return a descriptive string for the state
     */
    String message();
}
