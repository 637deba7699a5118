// Small replacement written for this project: the platforms a managed device runs on.
package com.avast.business.api.device;

public enum DevicePlatform {
    WIN,
    WIN_SERVER,
    MAC
}
