/*
 * Enum that mirrors VirusChestStatus, with each constant wrapping the VirusChestStatus constant of
 * the same name.
 */
package com.avast.bc.avm.model;

import com.avast.bc.product.antivirus.model.VirusChestStatus;

import java.util.stream.Stream;

public enum AvVirusChestStatus {
	ACTIVE(VirusChestStatus.ACTIVE),
	DELETE_REQ(VirusChestStatus.DELETE_REQ),
	DELETE_FAILED(VirusChestStatus.DELETE_FAILED),
	RESTORE_REQ(VirusChestStatus.RESTORE_REQ),
	RESTORE_FAILED(VirusChestStatus.RESTORE_FAILED);

	private VirusChestStatus avmVirusChestStatus;

	AvVirusChestStatus(VirusChestStatus avmVirusChestStatus) {
		this.avmVirusChestStatus = avmVirusChestStatus;
	}

	/**
	 * Scans all five constants and compares by identity. It returns null rather than throwing when
	 * no constant wraps the argument, so callers must handle null.
	 */
	public static AvVirusChestStatus fromAvmVirusChestStatus(VirusChestStatus avmVirusChestStatus) {
		return Stream.of(AvVirusChestStatus.values())
				.filter(f -> f.avmVirusChestStatus == avmVirusChestStatus)
				.findFirst()
				.orElse(null);
	}
}
