// Small replacement written for this project: fetches the installer release information in JSON.
package com.avast.business.platform.releaseinfo.connector;

public interface JsonReleaseInfoProvider {
}
