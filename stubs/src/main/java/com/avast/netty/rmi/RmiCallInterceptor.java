// Small replacement written for this project: runs around each remote call, on the client before it is sent and on the server before it is invoked.
package com.avast.netty.rmi;

public interface RmiCallInterceptor {

    void before(RemoteCallRequest remoteCallRequest);

    void after(RemoteCallResponse remoteCallResponse);
}
