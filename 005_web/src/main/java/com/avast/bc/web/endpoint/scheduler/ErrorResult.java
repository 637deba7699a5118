package com.avast.bc.web.endpoint.scheduler;

import java.util.UUID;

/**
 * A shard context for which an import failed, with the reason (the exception's message, possibly
 * null).
 */
public class ErrorResult {

    private final UUID uuid;
    private final String reason;

    public ErrorResult(UUID uuid, String reason) {
        this.uuid = uuid;
        this.reason = reason;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getReason() {
        return reason;
    }
}
