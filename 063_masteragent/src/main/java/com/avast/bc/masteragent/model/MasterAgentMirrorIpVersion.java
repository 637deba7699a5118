/*
 * Two-value enumeration of IP versions, IPv4 and IPv6, with no extra data.
 */
package com.avast.bc.masteragent.model;

public enum MasterAgentMirrorIpVersion {
	IP_V4,
	IP_V6
}
