// Small replacement written for this project: the released versions the console shows together.
package com.avast.business.platform.releaseinfo.model;

public class ReleaseInfoSummary {
}
