package com.avast.bc.common.api.clientsync.inputqueue;

import com.avast.bc.common.model.frame.Frame;

import java.util.List;

/**
 * This interface represents abstract request processor that allows to submit frames into the processor for immediate processing.
 */
public interface RequestProcessor
{
    /**
     * This method starts the processing of incoming request frames.
     */
    void start();

    /**
     * This method submits given list of frames to the processor.
     *
     * @param frames Frames ready for the processing.
     */
    void submit(List<Frame> frames);

    /**
     * This method shuts down the processing of request frames.
     *
     * @throws InterruptedException If the current thread is interrupted while waiting.
     */
    void shutdown() throws InterruptedException;
}
