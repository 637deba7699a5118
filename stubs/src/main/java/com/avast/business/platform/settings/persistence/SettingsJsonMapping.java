// Small replacement written for this project: maps settings values to and from JSON.
package com.avast.business.platform.settings.persistence;

public class SettingsJsonMapping {
}
