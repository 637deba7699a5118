// Small replacement written for this project: fetches the installer release information served in JSON.
package com.avast.business.platform.releaseinfo.connector;

import com.avast.business.platform.releaseinfo.model.connector.InstallerInfoList;

public interface JsonReleaseInfoProvider {

    InstallerInfoList getReleaseInfo();
}
