/*
 * Groups the frames received from one client with a client id and server id read from them and a
 * processing status. The factory methods either return an empty holder with null ids or take the
 * ids from the first frame, so ids are present only when at least one frame exists.
 */
package com.avast.bc.common.model.frame;

import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;

/**
 * Class holding information about processed frames of a given client.
 */
public class ClientFrames {
    private final ByteString clientId;
    private final ByteString serverId;
    private final List<Frame> frames;
    private final Status status;

    private ClientFrames(final ByteString clientId, final ByteString serverId, final List<Frame> frames, final Status status) {
        this.clientId = clientId;
        this.serverId = serverId;
        this.frames = frames;
        this.status = status;
    }

    /**
     * Helper method creating empty ClientFrame holder.
     *
     * @return
     *         Empty ClientFrame instance.
     */
    public static ClientFrames empty() {
        return empty(Status.OK);
    }

    /**
     * Helper method creating empty ClientFrame holder with the specified status.
     *
     * @param status
     *            Status of the client frames instance.
     *
     * @return Empty ClientFrame instance with the specified status.
     */
    public static ClientFrames empty(final Status status) {
        // Both ids are null and the list is the shared immutable empty list, so callers must not
        // add to it.
        return new ClientFrames(null, null, Collections.emptyList(), status);
    }

    public static ClientFrames fromFrames(final List<Frame> frames) {
        return fromFrames(frames, Status.OK);
    }

    /**
     * The frame must not be null, because the singleton list is then non-empty and fromFrames
     * dereferences its first element.
     */
    public static ClientFrames fromFrame(final Frame frame) {
        return fromFrames(Collections.singletonList(frame), Status.OK);
    }

    public static ClientFrames fromFrames(final List<Frame> frames, final Status status) {
        // Null and empty lists both give an empty holder that still keeps the given status.
        if (frames == null || frames.isEmpty()) {
            return empty(status);
        }

        final Frame frame = frames.get(0);
        // Only the first frame is read: its sender becomes the client id and its first recipient's
        // id becomes the server id. That frame needs at least one recipient, or get(0) throws
        // IndexOutOfBoundsException. The list is kept as given, not copied.
        return new ClientFrames(frame.getSenderId(), frame.getRecipients().get(0).getId(), frames, status);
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
        return Objects.toStringHelper(this)
                .add("clientId", clientId)
                .add("serverId", serverId)
                .add("frames", frames)
                .add("status", status)
                .toString();
    }
}
