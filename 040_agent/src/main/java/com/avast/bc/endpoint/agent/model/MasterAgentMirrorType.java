/*
 * Three mirror kinds; the constants carry no fields.
 */
package com.avast.bc.endpoint.agent.model;

public enum MasterAgentMirrorType {
    DIRECT,
    MIRROR,
    FALLBACK
}
