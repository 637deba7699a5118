package com.avast.bc.emailclient.impl.recipient;

/**
 *
 * Parent for more complex recipients.. recipient could be identified by recipient type and its unique identifier
 *
 * @param <T>
 *      type of the identifier of the recipient
 */
public interface Recipient<T> {

    /**
     * Some recipient types have no single identifier and throw here.
     */
    T getIdentifier();

}
