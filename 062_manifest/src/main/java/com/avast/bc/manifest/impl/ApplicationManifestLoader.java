/*
 * Contract for reading the JAR manifest associated with an application class.
 */
package com.avast.bc.manifest.impl;

import java.util.Optional;
import java.util.jar.Manifest;

public interface ApplicationManifestLoader {
    Optional<Manifest> load(Class appClass);
}
