/*
 * Carries an account key and a setting id, both fixed at creation, plus a growing list of
 * installation tokens. Instances come only from the two static factories, because the constructor
 * is private.
 */
package com.avast.bc.group.model;

import java.util.ArrayList;
import java.util.List;

public class BatchUpdateInstallationResource {

	private final String accountKey;

	private final String settingId;

	/**
	 * Starts empty and keeps tokens in insertion order, duplicates included. The getter hands out
	 * this same list, so anything a caller adds to it changes this resource.
	 */
	private List<String> installationTokens;

	public static BatchUpdateInstallationResource resource(String accountKey, String settingId) {
		return new BatchUpdateInstallationResource(accountKey, settingId);
	}

	public static BatchUpdateInstallationResource resourceWithTokens(String accountKey, String settingId, String... tokens) {
		BatchUpdateInstallationResource resource = resource(accountKey, settingId);
		for (String token : tokens) {
			resource.addInstallationToken(token);
		}
		return resource;
    }

	private BatchUpdateInstallationResource(String accountKey, String settingId) {
		this.accountKey = accountKey;
		this.settingId = settingId;
		this.installationTokens = new ArrayList<>();
	}

	public List<String> getInstallationTokens() {
		return installationTokens;
	}

	public void addInstallationToken(String token) {
		installationTokens.add(token);
	}

	public String getAccountKey() {
		return accountKey;
	}

	public String getSettingId() {
		return settingId;
	}
}
