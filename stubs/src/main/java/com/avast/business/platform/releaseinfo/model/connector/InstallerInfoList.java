// Small replacement written for this project: the installer release information fetched in JSON.
package com.avast.business.platform.releaseinfo.model.connector;

public class InstallerInfoList {
}
