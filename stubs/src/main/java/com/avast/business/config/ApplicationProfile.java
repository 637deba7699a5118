// Small replacement written for this project: the names of the Spring profiles of the application.
package com.avast.business.config;

/**
 * The Spring profile names of the console; the project's own profile interfaces extend it.
 */
public interface ApplicationProfile extends com.avast.bc.common.config.ApplicationProfile {
}
