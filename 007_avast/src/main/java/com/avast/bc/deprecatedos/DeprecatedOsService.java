/*
 * Contract for reading the deprecated-OS view list and for triggering a fresh download of it.
 */
package com.avast.bc.deprecatedos;

import com.avast.bc.deprecatedos.model.DeprecatedOsView;

import java.util.List;

public interface DeprecatedOsService {

    List<DeprecatedOsView> getDeprecatedOsList();

    /**
     * Downloads the deprecated os list.
     */
    void downloadDeprecatedOsList();
}
