/*
 * Holds one immutable in-product notification: the constructor validates and stores an id, a
 * revision number and four text fields, and the getters only return them. All fields are final and
 * assigned once, and there are no setters.
 */
package com.avast.bc.ipm.model.notification;

import com.avast.bc.util.assertion.ArgumentAssertion;

public final class InProductMessagingNotification {

    private final String id;

	/**
	 * Revision is the only field with no check, so any long, including zero or a negative number,
	 * is accepted.
	 */
	private final long revision;

    private final String category;

    private final String severity;

    private final String title;

    private final String summary;

    public InProductMessagingNotification(String id, long revision, String category, String severity, String title, String summary) {
        // All five text checks run before any field is assigned, so a rejected value stops
        // construction before anything is stored.
        ArgumentAssertion.mustNotBeNullOrEmpty(id, "Custom notification id");
        ArgumentAssertion.mustNotBeNullOrEmpty(category, "Custom notification category");
        ArgumentAssertion.mustNotBeNullOrEmpty(severity, "Custom notification severity");
        ArgumentAssertion.mustNotBeNullOrEmpty(title, "Custom notification title");
        ArgumentAssertion.mustNotBeNullOrEmpty(summary, "Custom notification summary");

        this.id = id;
		this.revision = revision;
        this.category = category;
        this.severity = severity;
        this.title = title;
        this.summary = summary;
    }

    public String getId() {
        return id;
    }

	public long getRevision() {
		return revision;
	}

	public String getCategory() {
		return category;
	}

	public String getSeverity() {
		return severity;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

}
