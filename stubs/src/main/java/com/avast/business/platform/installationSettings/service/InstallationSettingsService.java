// Small replacement written for this project: stores the installation settings of an account.
package com.avast.business.platform.installationSettings.service;

public interface InstallationSettingsService {
}
