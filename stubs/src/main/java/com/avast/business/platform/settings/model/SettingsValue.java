// Small replacement written for this project: marks a settings value that is stored and merged as JSON.
package com.avast.business.platform.settings.model;

public interface SettingsValue {
}
