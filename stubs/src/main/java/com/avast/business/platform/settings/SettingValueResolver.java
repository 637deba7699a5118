// Small replacement written for this project: resolves the values of policy settings.
package com.avast.business.platform.settings;

public interface SettingValueResolver {
}
