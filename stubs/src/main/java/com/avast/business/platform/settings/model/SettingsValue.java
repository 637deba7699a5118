// Small replacement written for this project: a settings value.
package com.avast.business.platform.settings.model;

public class SettingsValue {
}
