/*
 * Immutable holder of a single ByteString id, set once at construction.
 */
package com.avast.bc.avm.model;

import com.google.protobuf.ByteString;

public class AvmSetting {
	private final ByteString id;

	public AvmSetting(ByteString id) {
		this.id = id;
	}

	public ByteString getId() {
		return id;
	}
}
