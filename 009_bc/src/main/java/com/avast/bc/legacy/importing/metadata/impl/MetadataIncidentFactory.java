/*
 * Maps a parser error reason to the validation incident recorded at the given metadata position.
 * The three structural XML reasons become a format incident, which ignores the value argument. A
 * missing attribute and a badly formatted attribute each produce an incident that carries the
 * value.
 */
package com.avast.bc.legacy.importing.metadata.impl;

import com.avast.bc.legacy.importing.metadata.impl.parser.ErrorReason;
import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.InvalidAttributeValueIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.InvalidMetadataFormatIncident;
import com.avast.bc.legacy.importing.metadata.model.validation.incident.MissingAttributeIncident;

public final class MetadataIncidentFactory {

    public static MetadataIncident newIncident(MetadataContext ctx, ErrorReason reason, String value) {
        switch (reason) {
            case XML_ERROR:
            case ELEMENT_END_NOT_FOUND:
            case ELEMENT_START_NOT_FOUND:
                return new InvalidMetadataFormatIncident(ctx);

            case ATTRIBUTE_NOT_FOUND:
                return new MissingAttributeIncident(ctx, value);

            case ATTRIBUTE_FORMAT_INCORRECT:
                return new InvalidAttributeValueIncident(ctx, value);


            default:
        }

        // Any reason not listed in the switch falls through to here, so the caller gets null
        // instead of an incident.
        return null;
    }

}
