/*
 * Groups the reasons for closing a company, a free-text detail message and the reporting user into
 * one value object. The constructor performs no checks, so any field may be null.
 */
package com.avast.bc.common.model.internal;

import com.avast.bc.common.api.user.User;
import com.avast.bc.common.model.db.CompanyClosedReason;

import java.util.List;

public class CompanyClosedReport
{
	private final List<CompanyClosedReason> reasons;
	private final String detailMessage;
	private final User reporter;

	public CompanyClosedReport(List<CompanyClosedReason> reasons, String detailMessage, User reporter)
	{
		this.reasons = reasons;
		this.detailMessage = detailMessage;
		this.reporter = reporter;
	}

	public List<CompanyClosedReason> getReasons()
	{
		return reasons;
	}

	public String getDetailMessage()
	{
		return detailMessage;
	}

	public User getReporter()
	{
		return reporter;
	}
}
