package com.avast.bc.feature.remover.evaluators;

import com.avast.bc.feature.remover.ForceFeatureRemovingCollector;

/**
 * {@link ForceFeatureRemovingCollector} for removing the VPN add-on components from devices.
 */
public interface VpnAddonRemovingCollector extends ForceFeatureRemovingCollector {

}
