/*
 * Maps a template location and a model of type T to a template location.
 */
package com.avast.bc.web.common;

public interface TemplateMappingStrategy<T> {

    TemplateLocation map(TemplateLocation location , T model);

}
