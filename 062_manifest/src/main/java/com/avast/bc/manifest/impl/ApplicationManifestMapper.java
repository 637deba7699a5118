/*
 * Contract for turning an optional raw manifest into the application's manifest model.
 */
package com.avast.bc.manifest.impl;

import com.avast.bc.manifest.model.ApplicationManifest;

import java.util.Optional;
import java.util.jar.Manifest;

public interface ApplicationManifestMapper {
    ApplicationManifest map(Optional<Manifest> applicationManifest);
}
