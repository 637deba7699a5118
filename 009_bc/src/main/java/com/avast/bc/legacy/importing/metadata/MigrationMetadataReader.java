package com.avast.bc.legacy.importing.metadata;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.legacy.importing.metadata.impl.AdnmMetadataAdaptingParserListener;
import com.avast.bc.legacy.importing.metadata.impl.SbcMetadataAdaptingParserListener;
import com.avast.bc.legacy.importing.metadata.impl.parser.MigrationMetadataParser;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.IOMetadataIncident;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.io.IOException;
import java.io.InputStream;

/**
 * A reader for parsing migration metadata from an input stream.
 */
public final class MigrationMetadataReader {
    private final CompanyAttributes companyAttributes;
    private final MigrationMetadataListener listener;

    public MigrationMetadataReader(CompanyAttributes companyAttributes, MigrationMetadataListener listener) {
        this.companyAttributes = companyAttributes;
        this.listener = listener;
    }

    /**
     * Starts reading of the migration metadata. You must provide an instance of an {@link InputStream}.
     * Please note that this reference will be closed and you should not use it anymore.
     *
     * @param metadata an input stream with the migration metadata
     */
    public void read(InputStream metadata) {
        // A null stream is rejected before any listener callback runs.
        ArgumentAssertion.mustNotBeNull(metadata, "Migration metadata");

        // Both adapters are registered, and each one forwards to the same listener with the same
        // company attributes.
        MigrationMetadataParser parser = new MigrationMetadataParser();
        parser.setSbcListener(new SbcMetadataAdaptingParserListener(companyAttributes, listener));
        parser.setAdnmListener(new AdnmMetadataAdaptingParserListener(companyAttributes, listener));

        // try-with-resources closes the caller's stream on every path, including a parse failure,
        // as the Javadoc warns.
        try (InputStream m = metadata) {
            parser.parse(m);
        } catch (IOException exc) {
            listener.onMetadataIncident(new IOMetadataIncident(exc));
        }
    }
}
