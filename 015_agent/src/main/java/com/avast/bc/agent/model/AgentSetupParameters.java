package com.avast.bc.agent.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Ordered key-value parameters for the agent installer. A key may be added more than once; the
 * pairs keep the order in which they were added.
 */
public class AgentSetupParameters {

	private final List<KeyValuePair> parameters = new ArrayList<>();

	public AgentSetupParameters add(String key, String value) {
		parameters.add(new KeyValuePair(key, value));
		return this;
	}

	public List<KeyValuePair> getParameters() {
		return Collections.unmodifiableList(parameters);
	}

	public static class KeyValuePair {

		private final String key;
		private final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value == null ? "" : value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			KeyValuePair that = (KeyValuePair) o;
			return Objects.equals(key, that.key) && Objects.equals(value, that.value);
		}

		@Override
		public int hashCode() {
			return Objects.hash(key, value);
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}
}
