/*
 * Shared MapStruct settings for mappers that reference this config: generated mappers become
 * Spring beans with constructor injection, reuse the UUID and Optional converters, and an unmapped
 * target property fails compilation.
 */
package com.avast.business.mapping;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.MapperConfig;
import org.mapstruct.ReportingPolicy;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
@MapperConfig(componentModel = "spring",
    uses = {ByteStringUUIDMapper.class, OptionalMapper.class},
    unmappedTargetPolicy = ReportingPolicy.ERROR,
    injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface MapStructConfig {
}
