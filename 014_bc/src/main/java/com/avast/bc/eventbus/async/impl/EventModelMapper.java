package com.avast.bc.eventbus.async.impl;

import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Named;

import org.modelmapper.ModelMapper;
import org.modelmapper.PropertyMap;

/**
 * This component is a wrapper around model mapper. It can be used to derive internal events from other events.
 */
@Named
public class EventModelMapper {

    private final ModelMapper modelMapper;

    public EventModelMapper() {
        modelMapper = new ModelMapper();
    }

    public void addMapping(PropertyMap<Class, Class> mapping) {
        ArgumentAssertion.mustNotBeNull(mapping, "mapping");

        modelMapper.addMappings(mapping);
    }

    public <T> T map(Object source, Class<T> destinationType) {
        return modelMapper.map(source, destinationType);
    }
}
