// Small replacement written for this project: a released version as the console shows it.
package com.avast.business.platform.releaseinfo.model;

public class ReleaseInfo {
}
