/*
 * Looks up one operation descriptor of a service by its name.
 */
package com.avast.bc.web.jsonrpc;

public interface ServiceOperationRegistry {
    ServiceOperationDescriptor getDescriptor(String name) throws ServiceOperationException;
}
