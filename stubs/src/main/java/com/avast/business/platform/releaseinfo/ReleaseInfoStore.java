// Small replacement written for this project: the latest released versions of agents, antivirus and virus definitions.
package com.avast.business.platform.releaseinfo;

public interface ReleaseInfoStore {
}
