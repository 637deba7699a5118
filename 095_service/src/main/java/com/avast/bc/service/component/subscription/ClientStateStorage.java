/*
 * Contract for saving, reading and removing a string client state keyed by token.
 */
package com.avast.bc.service.component.subscription;

public interface ClientStateStorage {

    void saveClientState(String token, String clientState);

    String getClientState(String token);

    void removeClientState(String token);

}
