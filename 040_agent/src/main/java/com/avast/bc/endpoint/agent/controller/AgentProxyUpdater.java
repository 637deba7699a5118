/*
 * Copies a proxy configuration into an agent policy, translating the installer's proxy type and
 * authorization enums into AgentProxy integer ids. With no proxy, the policy is put into disabled
 * mode with fixed defaults instead.
 */
package com.avast.bc.endpoint.agent.controller;

import com.avast.bc.agent.model.AgentProxy;
import com.avast.bc.endpoint.agent.model.AgentPolicy;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.bc.product.installation.model.ProxyType;

import javax.annotation.Nullable;

final class AgentProxyUpdater {

	void update(AgentPolicy agentPolicy, @Nullable final ProxyConfiguration proxy) {
		// A null proxy only sets defaults and returns, so server name, username and password keep
		// whatever the policy already held.
		if (proxy == null) {
			updatePolicyWithNoProxy(agentPolicy);
			return;
		}

		agentPolicy.setProxyModeId(proxyMode(proxy));
		agentPolicy.setProxyServerPort(proxy.getPort());
		agentPolicy.setProxyServerName(proxy.getIp());
		agentPolicy.setProxyAuthId(proxyAuthId(proxy));
		agentPolicy.setProxyTypeId(proxyTypeId(proxy));
		agentPolicy.setProxyServerUsername(proxy.getUser());
		agentPolicy.setProxyServerPassword(proxy.getPassword());
		agentPolicy.setProxyServerAuthEnabled(proxy.hasAuthorization());
	}

	private Integer proxyTypeId(final ProxyConfiguration proxy) {
		// SOCKS maps to the AUTODETECT type id; every other proxy type maps to MANUAL.
		if (proxy.getProxyType() == ProxyType.SOCKS) {
			return AgentProxy.ProxyType.AUTODETECT.getIntValue();
		}
		return AgentProxy.ProxyType.MANUAL.getIntValue();
	}

	private Integer proxyAuthId(final ProxyConfiguration proxy) {
		switch (proxy.getAuthorization()) {
			case NONE:
				return AgentProxy.ProxyAuthorizationType.NONE.getIntValue();
			case BASIC:
				return AgentProxy.ProxyAuthorizationType.BASIC.getIntValue();
			case NTLM:
				return AgentProxy.ProxyAuthorizationType.NTLM.getIntValue();
		}
		// Reached only for an authorization value that none of the switch cases handle; a null
		// authorization throws NullPointerException at the switch instead.
		throw new RuntimeException("Unexpected type of authorization: " + proxy.getAuthorization());
	}

	private Integer proxyMode(final ProxyConfiguration proxy) {
		return AgentProxy.ProxyMode.ALLOW_BYPASS.getIntValue();
	}

	private void updatePolicyWithNoProxy(final AgentPolicy agentPolicy) {
		agentPolicy.setProxyBrowserId(1);
		agentPolicy.setProxyModeId(AgentProxy.ProxyMode.DISABLED.getIntValue());
		agentPolicy.setProxyServerAuthEnabled(false);
		agentPolicy.setProxyAuthId(AgentProxy.ProxyAuthorizationType.NONE.getIntValue());
		agentPolicy.setProxyServerPort(3128);
		agentPolicy.setProxyTypeId(AgentProxy.ProxyType.AUTODETECT.getIntValue());
	}
}
