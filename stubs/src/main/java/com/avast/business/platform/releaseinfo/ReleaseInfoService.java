// Small replacement written for this project: release information shown to console users.
package com.avast.business.platform.releaseinfo;

public interface ReleaseInfoService {
}
