/*
 * Proxy authentication modes that CompanySettings.proxyAuthType can hold.
 */
package com.avast.bc.settings.model;

public enum ProxyAuthType {
	NONE,
	BASIC;
}
