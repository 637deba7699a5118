package com.avast.bc.web.common;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Holds a mutable list of template mapping strategies; callers add to the list returned by
 * getStrategies directly.
 */
public class TemplateMappingChain {
    private List<TemplateMappingStrategy> strategies = Lists.newArrayList();

    public List<TemplateMappingStrategy> getStrategies() {
        return strategies;
    }
}
