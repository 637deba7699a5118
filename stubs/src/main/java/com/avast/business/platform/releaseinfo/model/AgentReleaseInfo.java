// Small replacement written for this project: a released agent version.
package com.avast.business.platform.releaseinfo.model;

public class AgentReleaseInfo {
}
