/*
 * Accepts a list of frames as one request, as a lifecycle-managed component.
 */
package com.avast.bc.core.clientsync.queue.input;

import com.avast.bc.core.clientsync.model.Frame;
import com.avast.business.config.LifecycleComponent;

import java.util.List;

public interface RequestProcessor extends LifecycleComponent {

    void submit(List<Frame> request);
}
