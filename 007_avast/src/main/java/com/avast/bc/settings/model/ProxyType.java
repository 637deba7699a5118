/*
 * Proxy connection modes that CompanySettings.proxyType can hold.
 */
package com.avast.bc.settings.model;

public enum ProxyType {
	DIRECT,
	HTTP,
	SOCKS;
}
