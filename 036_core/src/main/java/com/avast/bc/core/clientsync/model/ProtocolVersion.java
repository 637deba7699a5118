/*
 * Lists the protocol versions Metadata can carry; only V1 exists.
 */
package com.avast.bc.core.clientsync.model;

/**
 * Protocol version
 */
public enum ProtocolVersion {
    V1
}
