/*
 * Records an error reported from the UI: an error code, a message, a location, detail text and the
 * reporting user. It can only be created through newInstance, which rejects null for every object
 * field. equals, hashCode and toString rely on those fields being non-null.
 */
package com.avast.bc.common.model.internal;

import com.avast.bc.common.api.user.User;
import com.google.common.base.Preconditions;

public class UIErrorReport
{
	private final int errorCode;
	private final String errorMessage;
	private final String location;
	private final String detailMessage;
	private final User reporter;


	private UIErrorReport(int errorCode, String errorMessage, String location, String detailMessage, User reporter)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.location = location;
		this.detailMessage = detailMessage;
		this.reporter = reporter;
	}

	/**
	 * The reporter comes first here but last in the private constructor. errorCode accepts any
	 * int. A null reporter, message, location or detail throws NullPointerException with the given
	 * text.
	 */
	public static UIErrorReport newInstance(User reporter, int errorCode, String errorMessage, String location, String detailMessage)
	{
		Preconditions.checkNotNull(reporter, "Reported must not be null.");
		Preconditions.checkNotNull(errorMessage, "Error message must not be null.");
		Preconditions.checkNotNull(location, "Location must not be null.");
		Preconditions.checkNotNull(detailMessage, "DetailMessage must not be null.");

		return new UIErrorReport(errorCode, errorMessage, location, detailMessage, reporter);
	}

	public String getDetailMessage()
	{
		return detailMessage;
	}

	public String getLocation()
	{
		return location;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		UIErrorReport that = (UIErrorReport)o;

		if (errorCode != that.errorCode)
		{
			return false;
		}
		// Calls equals directly on each field, which is safe only because newInstance guarantees
		// the fields are non-null.
		if (!detailMessage.equals(that.detailMessage))
		{
			return false;
		}
		if (!errorMessage.equals(that.errorMessage))
		{
			return false;
		}
		if (!location.equals(that.location))
		{
			return false;
		}
		if (!reporter.equals(that.reporter))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same five fields that equals compares, in the same 31-multiplier style.
		int result = errorCode;
		result = 31 * result + errorMessage.hashCode();
		result = 31 * result + location.hashCode();
		result = 31 * result + detailMessage.hashCode();
		result = 31 * result + reporter.hashCode();
		return result;
	}

	@Override
	public String toString()
	{
		// Shows only the reporter's primary email instead of the whole User object.
		return "ErrorReport{" +
			"errorCode=" + errorCode +
			", errorMessage='" + errorMessage + '\'' +
			", location='" + location + '\'' +
			", detailMessage='" + detailMessage + '\'' +
			", reporter='" + reporter.getPrimaryEmail() + "'" +
			'}';
	}

	public User getReporter()
	{
		return reporter;
	}
}
