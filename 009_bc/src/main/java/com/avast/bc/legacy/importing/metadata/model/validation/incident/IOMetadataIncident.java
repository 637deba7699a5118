/*
 * Reports an I/O failure met while processing the migration metadata by wrapping the IOException
 * and quoting its message in the text.
 */
package com.avast.bc.legacy.importing.metadata.model.validation.incident;

import com.avast.bc.legacy.importing.metadata.model.MetadataContext;
import com.avast.bc.legacy.importing.metadata.model.validation.MetadataIncident;

import java.io.IOException;
import java.util.Objects;

public final class IOMetadataIncident extends MetadataIncident
{
	private final IOException reason;

	public IOMetadataIncident(IOException reason)
	{
		// no position in the metadata is known for an I/O error
		super(new MetadataContext()
		{
			@Override
			public int lineNumber()
			{
				return -1;
			}

			@Override
			public int columnNumber()
			{
				return -1;
			}
		});

		this.reason = reason;
	}

	@Override
	public String description()
	{
		return "I/O error occurred during processing the migration metadata. Reason: " + reason.getMessage();
	}

	@Override
	public String toString()
	{
		return "IOMetadataIncident[" + reason.getMessage() + "]";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof IOMetadataIncident)) {
			return false;
		}

		// IOException inherits identity equality from Throwable, so two incidents are equal only
		// when they wrap the same exception instance.
		return Objects.equals(reason, ((IOMetadataIncident) obj).reason);
	}

	@Override
	public int hashCode()
	{
		// A constant hash is consistent with that equality, but it puts every instance in the same
		// hash bucket.
		return 17;
	}
}
