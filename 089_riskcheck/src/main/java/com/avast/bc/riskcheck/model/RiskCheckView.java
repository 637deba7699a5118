package com.avast.bc.riskcheck.model;

import com.avast.dm.model.EndpointService;

import java.time.Instant;
import java.util.UUID;

/**
 * A risk check of one device as shown with the device: its type, how often it occurred, since
 * when, and whether it is muted. Service and severity are not stored but read from the type.
 */
public class RiskCheckView {
    private UUID id;
    private RiskCheckType type;
    private int eventCount;
    private boolean muted;
    private Instant mutedUntil;
    private Instant createdAt;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public RiskCheckType getType() {
        return type;
    }

    public void setType(RiskCheckType type) {
        this.type = type;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public Instant getMutedUntil() {
        return mutedUntil;
    }

    public void setMutedUntil(Instant mutedUntil) {
        this.mutedUntil = mutedUntil;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Both derived getters return null while no type is set.
     */
    public EndpointService getService() {
        return type != null ? type.getService() : null;
    }

    public RiskCheckSeverity getSeverity() {
        return type != null ? type.getSeverity() : null;
    }
}
