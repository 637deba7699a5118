/*
 * Holds the settings for the smbupd file: whether mirroring is on, whether fallback is allowed,
 * and a list of mirrors. Instances come from the nested Builder, which starts either from defaults
 * (mirroring off, fallback on, empty list) or from an existing instance. Unlike the encryptor
 * models, the fields can still be changed through setters after building.
 */
package com.avast.bc.masteragent.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters to configure the smbupd file
 */
public class SmbupdFileParameters {

	private boolean enableMirror;
	private boolean allowFallback;
	private List<String> mirrorList;

	private SmbupdFileParameters(Builder builder) {
		this.enableMirror = builder.enableMirror;
		this.allowFallback = builder.allowFallback;
		// The list reference is passed through, so the builder and the built object share one
		// list. Mirrors added to the builder after build() also appear in the object.
		this.mirrorList = builder.mirrorList;
	}

	public boolean isEnableMirror() {
		return enableMirror;
	}

	public void setEnableMirror(boolean enableMirror) {
		this.enableMirror = enableMirror;
	}

	public boolean isAllowFallback() {
		return allowFallback;
	}

	public void setAllowFallback(boolean allowFallback) {
		this.allowFallback = allowFallback;
	}

	public List<String> getMirrorList() {
		return mirrorList;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("enableMirror", enableMirror)
				.add("allowFallback", allowFallback)
				.add("mirrorList", mirrorList)
				.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(enableMirror, allowFallback, mirrorList);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && getClass() == obj.getClass()) {
			final SmbupdFileParameters other = (SmbupdFileParameters) obj;
			return Objects.equal(enableMirror, other.enableMirror)
					&& Objects.equal(allowFallback, other.allowFallback)
					&& Objects.equal(mirrorList, other.mirrorList);
		}
		return false;
	}

	public void setMirrorList(List<String> mirrorList) {
		this.mirrorList = mirrorList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static Builder newBuilder(SmbupdFileParameters parameters) {
		return new Builder(parameters);
	}


	public static class Builder {
		private boolean enableMirror;
		private boolean allowFallback;
		private List<String> mirrorList;

		/**
		 * Defaults are mirroring off, fallback allowed, and an empty mutable list, so addMirror
		 * can append straight away.
		 */
		private Builder() {
			this.enableMirror = false;
			this.allowFallback = true;
			this.mirrorList = new ArrayList<>();
		}

		public Builder(SmbupdFileParameters parameters) {
			this.enableMirror = parameters.enableMirror;
			this.allowFallback = parameters.allowFallback;
			// The copy builder shares the source's list, so addMirror on this builder also changes
			// the list the source instance still holds.
			this.mirrorList = parameters.mirrorList;
		}

		public Builder enableMirror(boolean enableMirror) {
			this.enableMirror = enableMirror;
			return this;
		}

		public Builder allowFallback(boolean allowFallback) {
			this.allowFallback = allowFallback;
			return this;
		}

		/**
		 * Appends to the current list instead of replacing it. For example, after addMirror("a"),
		 * a call with ["b","c"] leaves three entries.
		 */
		public Builder addMirrorList(List<String> mirrorList) {
			this.mirrorList.addAll(mirrorList);
			return this;
		}

		public Builder addMirror(String mirror) {
			this.mirrorList.add(mirror);
			return this;
		}

		public SmbupdFileParameters build() {
			return new SmbupdFileParameters(this);
		}

	}

}
