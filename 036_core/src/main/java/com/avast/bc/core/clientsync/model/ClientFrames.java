package com.avast.bc.core.clientsync.model;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

/**
 * Groups the frames of one exchange with a client id and a server id, both taken from the first
 * frame. The frames list is kept as passed in, not copied.
 */
public class ClientFrames {
    private final ByteString clientId;
    private final ByteString serverId;
    private final List<Frame> frames;
    private final Status status;

    private ClientFrames(ByteString aClientId, ByteString aServerId, List<Frame> paFrames, Status aStatus) {
        clientId = aClientId;
        serverId = aServerId;
        frames = paFrames;
        status = aStatus;
    }

    /**
     * Creates an empty ClientFrames with status OK
     *
     * @return An empty ClientFrames
     */
    public static ClientFrames empty() {
        return empty(Status.OK);
    }

    /**
     * Client and server ids stay null here, so two empty results with the same status are equal.
     */
    public static ClientFrames empty(Status aStatus) {
        return new ClientFrames(null, null, Collections.emptyList(), aStatus);
    }

    /**
     * Creates a new ClientFrames with OK status.
     *
     * @param aFrames A list of frames belonging to the Client.
     * @return A ClientFrames containing the list of frames.
     */
    public static ClientFrames fromFrames(List<Frame> aFrames) {
        return fromFrames(aFrames, Status.OK);
    }

    /**
     * Creates a new ClientFrames for a one frame list with OK status
     *
     * @param aFrame A frame belonging to the Client.
     * @return A ClientFrames containing the frame.
     */
    public static ClientFrames fromFrame(Frame aFrame) {
        // singletonList cannot be modified, so this result's frames list cannot change either.
        return fromFrames(Collections.singletonList(aFrame), Status.OK);
    }

    /**
     * Creates a new ClientFrames with the given Status.
     *
     * @param aFrames A list of frames belonging to the Client.
     * @param aStatus The Status with which the ClientFrames object should be returned.
     * @return A ClientFrames containing the list of frames.
     */
    public static ClientFrames fromFrames(List<Frame> aFrames, Status aStatus) {
        // Only the first frame is read. Its sender becomes the client id and its first recipient
        // the server id, and later frames are not checked against these. A first frame with no
        // recipients makes get(0) throw IndexOutOfBoundsException.
        if (aFrames != null && !aFrames.isEmpty()) {
            Frame firstFrame = aFrames.get(0);
            ClientFrames clientFrames = new ClientFrames(
                firstFrame.getSenderId(),
                firstFrame.getRecipients().get(0).getId(),
                aFrames,
                aStatus
            );
            return clientFrames;
        }
        else {
            // Null and empty lists both end here, so getFrames never returns null.
            return empty(aStatus);
        }
    }

    public ByteString getClientId() {
        return clientId;
    }

    public ByteString getServerId() {
        return serverId;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        OK,
        CIPHER_ERROR_NO_ACTION,
        CIPHER_ERROR_RE_REGISTER
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("clientId", IdUtil.idAsString(clientId))
            .add("serverId", IdUtil.idAsString(serverId))
            .add("frames", frames)
            .add("status", status)
            .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(clientId, serverId, frames, status);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ClientFrames other = (ClientFrames)obj;
        return Objects.equal(clientId, other.clientId) && Objects.equal(serverId, other.serverId) && Objects.equal(
            frames,
            other.frames
        ) && Objects.equal(status, other.status);
    }
}
