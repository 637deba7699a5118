package com.avast.bc.settings;

import com.avast.bc.settings.model.ProxyAuthType;
import com.avast.bc.settings.model.ProxyType;

/**
 * Use this service to test connection using proxy server properties.
 *
 */
public interface ProxySettingsTester {
	/**
	 * Validates that a connection can be made through proxy server using supplied credentials
	 *
	 * @param proxyType proxy type (DIRECT, HTTP, SOCKS)
	 * @param proxyHost host of proxy server
	 * @param proxyPort port of proxy server
	 * @param proxyAuthType authentication type to proxy server
	 * @param proxyAuthUser username for authentication to proxy server
	 * @param proxyAuthPass password for authentication to proxy server
	 * @return true proxy server is successfully connected to and authentication credentials are valid
	 */
	public boolean testProxySettings(ProxyType proxyType, String proxyHost, Integer proxyPort, ProxyAuthType proxyAuthType, String proxyAuthUser, String proxyAuthPass);
}
