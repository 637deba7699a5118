// Small replacement written for this project: turns what a remotely called method threw into what the RMI client receives.
package com.avast.netty.rmi.server;

import com.avast.netty.rmi.RemoteCallRequest;

public interface ExceptionHandler {

    Throwable handleException(Throwable throwable, RemoteCallRequest remoteCallRequest);
}
