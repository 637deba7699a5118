/*
 * Maps DeprecatedOs to DeprecatedOsView, singly or as a list; disabling builders means views are
 * created through their constructor, as DeprecatedOsMapperImpl does.
 */
package com.avast.bc.deprecatedos;

import com.avast.bc.deprecatedos.model.DeprecatedOs;
import com.avast.bc.deprecatedos.model.DeprecatedOsView;
import com.avast.business.mapping.MapStructConfig;

import java.util.List;

import org.mapstruct.Builder;
import org.mapstruct.Mapper;

@Mapper(config = MapStructConfig.class, builder = @Builder(disableBuilder = true))
public interface DeprecatedOsMapper {

    DeprecatedOsView map(DeprecatedOs deprecatedOs);

    List<DeprecatedOsView> map(List<DeprecatedOs> deprecatedOsList);
}
