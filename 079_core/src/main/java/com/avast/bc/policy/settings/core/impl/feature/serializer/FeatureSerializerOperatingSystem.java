package com.avast.bc.policy.settings.core.impl.feature.serializer;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * feature dependent serializer of binary blobs for the operating system feature
 */
@Named
public class FeatureSerializerOperatingSystem extends FeatureSerializerAbstract {

    /**
     * Adds no overrides. Every blob type is standard and web conversion throws, as inherited.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(FeatureSerializerOperatingSystem.class);

}
