/*
 * Contract for obtaining the application's build and runtime manifest.
 */
package com.avast.bc.manifest;

import com.avast.bc.manifest.model.ApplicationManifest;

public interface ApplicationManifestProvider {
    ApplicationManifest get();
}
