package com.avast.bc.agent.model;

/**
 * Proxy values as the agent understands them: the names of the installer's proxy parameters and the
 * numeric codes of proxy mode, type and authorization, sent as text in installer parameters and as
 * numbers in the agent policy.
 */
public final class AgentProxy {

	private AgentProxy() {
	}

	public enum UrlParameter {
		MODE("proxymode"),
		TYPE("proxytype"),
		HOST("proxyhost"),
		PORT("proxyport"),
		AUTH_ENABLED("proxyauth"),
		AUTH_TYPE("proxyauthtype"),
		USER("proxyuser"),
		PASSWORD("proxypass");

		private final String name;

		UrlParameter(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public enum ProxyMode {
		DISABLED(0),
		ALLOW_BYPASS(1),
		FORCE(2);

		private final int value;

		ProxyMode(int value) {
			this.value = value;
		}

		public int getIntValue() {
			return value;
		}

		public String getValue() {
			return Integer.toString(value);
		}
	}

	public enum ProxyType {
		AUTODETECT(0),
		MANUAL(1);

		private final int value;

		ProxyType(int value) {
			this.value = value;
		}

		public int getIntValue() {
			return value;
		}

		public String getValue() {
			return Integer.toString(value);
		}
	}

	public enum ProxyAuthorizationType {
		NONE(0),
		BASIC(1),
		NTLM(2);

		private final int value;

		ProxyAuthorizationType(int value) {
			this.value = value;
		}

		public int getIntValue() {
			return value;
		}

		public String getValue() {
			return Integer.toString(value);
		}
	}
}
