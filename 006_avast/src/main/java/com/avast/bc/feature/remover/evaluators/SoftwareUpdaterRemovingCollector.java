package com.avast.bc.feature.remover.evaluators;

import com.avast.bc.feature.remover.ForceFeatureRemovingCollector;

/**
 * Special evaluator for removing SoftwareUpdaterComponent from all devices.
 */
public interface SoftwareUpdaterRemovingCollector extends ForceFeatureRemovingCollector {

}
