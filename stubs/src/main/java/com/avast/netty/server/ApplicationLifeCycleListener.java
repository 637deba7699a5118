// Small replacement written for this project: told when the server application starts and shuts down.
package com.avast.netty.server;

public interface ApplicationLifeCycleListener {

    void onStart();

    void onShutdown();
}
