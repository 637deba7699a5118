package com.avast.bc.core.clientsync.throttle;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.clientsync.model.Metadata;
import com.avast.bc.core.clientsync.queue.input.InputQueueExpirationPolicy;
import com.avast.bc.core.clientsync.queue.output.OutputQueueExpirationPolicy;

import javax.inject.Named;

/**
 * Frame expiration policy that does not know about any client specific details... it is only using the expiration-time
 * on the frame to decide whether it has expired.
 *
 */
@Named
public class StaticFrameExpirationPolicy implements InputQueueExpirationPolicy<Frame>, OutputQueueExpirationPolicy<Frame> {

    @Override
    public boolean isItemExpired(Frame item) {
        return this.isFrameExpired(item);
    }

    /**
     * A frame with no metadata, or with no expiration set, never expires. The comparison is
     * strict, so a frame whose expiration equals the current millisecond is still live.
     */
    private boolean isFrameExpired(Frame job) {
        boolean expired = false;
        Metadata metadata = job.getMetadata();
        if (metadata != null) {
            Long expiration = metadata.getExpiration();
            if (expiration != null && expiration < System.currentTimeMillis()) {
                expired = true;
            }
        }
        return expired;
    }
}
