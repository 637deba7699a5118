/*
 * An event tied to a company, registered as MigrationFileImportFinishedEvent, reporting which
 * station ids were imported and from which import source. Jackson creates it through the annotated
 * constructor from the companyId, importedStationIds and importSource properties. Code that knows
 * the event version uses the four-argument constructor, which hands that version to CompanyEvent.
 * Both constructors store the list and the source as given.
 */
package com.avast.bc.migration.event;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.station.model.ImportSource;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * An event carrying the result of the import.
 */
@EventId(value = "MigrationFileImportFinishedEvent")
public class MigrationFileImportFinishedEvent extends CompanyEvent {
	private final ImportSource importSource;
	private final List<ByteString> importedStationIds;

	@JsonCreator
	public MigrationFileImportFinishedEvent(@JsonProperty("companyId") ByteString companyId, @JsonProperty("importedStationIds") List<ByteString> importedStationIds,
			@JsonProperty("importSource") ImportSource importSource) {
		super(companyId);
		this.importSource = importSource;
		this.importedStationIds = importedStationIds;
	}

	/**
	 * The parameter order differs from the Jackson constructor: version comes second, and the list
	 * comes before the import source.
	 */
	public MigrationFileImportFinishedEvent(ByteString companyId, long version, List<ByteString> importedStationIds, ImportSource importSource) {
		super(companyId, version);
		this.importSource = importSource;
		this.importedStationIds = importedStationIds;
	}

	public ImportSource getImportSource() {
		return importSource;
	}

	public List<ByteString> getImportedStationIds() {
		return importedStationIds;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("companyId", IdUtil.idAsString(companyId()))
				.add("importSource", importSource)
				.add("importedStationIds", importedStationIds)
				.toString();
	}
}
