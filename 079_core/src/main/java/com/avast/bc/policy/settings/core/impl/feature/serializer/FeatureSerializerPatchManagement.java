package com.avast.bc.policy.settings.core.impl.feature.serializer;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is Policy Serializer to be used in Feature PatchManagement to serialize the Policy data
 *
 */
@Named
public class FeatureSerializerPatchManagement extends FeatureSerializerAbstract
{
    /**
     * Uses the inherited classification unchanged: 16383 is JSON, 16384 to 32767 standard.
     */
    private static Logger LOGGER = LoggerFactory.getLogger(FeatureSerializerPatchManagement.class);
}
