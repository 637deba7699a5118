package com.avast.bc.connector.config;

import javax.annotation.Nullable;

/**
 * Result of a connector health check.
 */
public class HealthCheckResponse {

    /**
     * Whether the health check succeeded
     */
    private boolean success;

    /**
     * Optional message describing the health check result
     */
    @Nullable
    private String message;

    /**
     * Every factory routes through this constructor, so a response always has a fixed success flag
     * and a message that may be null.
     */
    private HealthCheckResponse(boolean success, @Nullable String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * A convenient factory for a creation of successful health check
     */
    public static HealthCheckResponse createSuccessfulCheck() {
        // A successful check carries no message, which is why getMessage is nullable.
        return new HealthCheckResponse(true, null);
    }

    public static HealthCheckResponse createFailedCheck(String message) {
        return new HealthCheckResponse(false, message);
    }

    /**
     * Create a healthy response which is not executable
     */
    public static HealthCheckResponse createNotExecutableCheck(String message) {
        // Reports success even though nothing ran, so callers that only test isSuccess treat it as
        // healthy; the message is the only sign the check was skipped.
        return new HealthCheckResponse(true, message);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
