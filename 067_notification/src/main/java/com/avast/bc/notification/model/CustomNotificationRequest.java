package com.avast.bc.notification.model;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.protobuf.ByteString;

/**
 * Request for creating new custom notification.
 */
public final class CustomNotificationRequest {
  /**
   * Creates a request using a mutable builder.
   *
   * @return {@link Builder} instance
   */
  public static Builder newNotification() {
    return new Builder();
  }

  private final ByteString companyId;
  private final String id;
  /**
   * Zero or positive keeps the notification; any negative value requests its removal.
   */
  private final long revision;
  private final String category;
  private final String severity;
  private final String title;
  private final String summary;

  private CustomNotificationRequest(Builder builder) {
    this.companyId = builder.companyId;
    this.id = builder.id;
    this.revision = builder.revision;
    this.category = builder.category;
    this.severity = builder.severity;
    this.title = builder.title;
    this.summary = builder.summary;
  }

  /**
   * Notification event Id
   *
   * @return notification event Id
   */
  public String getId() {
    return id;
  }

  /**
   * Company Id in bytes
   *
   * @return company Id
   */
  public ByteString getCompanyId() {
    return companyId;
  }

  /**
   * Revision of the notification event. Negative value of revision marks a request for deleting existing
   * notification event.
   */
  public long getRevision() {
    return revision;
  }

  /**
   * Category of the notification
   */
  public String getCategory() {
    return category;
  }

  /**
   * Severity of the notification
   */
  public String getSeverity() {
    return severity;
  }

  /**
   * Title of the notification
   */
  public String getTitle() {
    return title;
  }

  /**
   * Summary of the notification
   */
  public String getSummary() {
    return summary;
  }

  /**
   * Request is removal notification event if the revision is negative.
   *
   * @return <code>true</code> if request is remove request otherwise <code>false</code> is returned
   */
  public boolean isRemoveRequest() {
    // Zero is not a removal: -1 removes, while 0 and 5 do not.
    return revision < 0;
  }

  /**
   * A builder for {@link CustomNotificationRequest}.
   */
  public static final class Builder {
    private ByteString companyId;
    private String id;
    /**
     * Boxed so build can tell a revision that was never set from an explicit zero, which a
     * primitive would hide.
     */
    private Long revision;
    private String category;
    private String severity;
    private String title;
    private String summary;

    public Builder company(ByteString companyId) {
      // Setters reject null and empty values with IllegalArgumentException; build separately
      // rejects fields that were never set with IllegalStateException.
      checkArgument(companyId != null && !companyId.isEmpty(), "Company id must not be null or empty");
      this.companyId = companyId;
      return this;
    }

    public Builder id(String id) {
      checkArgument(id != null && !id.isEmpty(), "Id must not be null or empty");
      this.id = id;
      return this;
    }

    public Builder revision(long revision) {
      this.revision = revision;
      return this;
    }

    public Builder category(String category) {
      checkArgument(category != null && !category.isEmpty(), "Category must not be null or empty");
      this.category = category;
      return this;
    }

    public Builder severity(String severity) {
      checkArgument(severity != null && !severity.isEmpty(), "Severity must not be null or empty.");
      this.severity = severity;
      return this;
    }

    public Builder title(String title) {
      checkArgument(title != null && !title.isEmpty(), "Title must not be null or empty");
      this.title = title;
      return this;
    }

    public Builder summary(String summary) {
      checkArgument(summary != null && !summary.isEmpty(), "Summary must not be null or empty.");
      this.summary = summary;
      return this;
    }

    /**
     * Returns a newly-created {@link CustomNotificationRequest} based on the contents of the {@code Builder}.
     */
    public CustomNotificationRequest build() {
      // Every field is required, revision included, so a builder missing any of them cannot
      // produce a request.
      checkState(companyId != null, "Company id was not inserted");
      checkState(id != null, "Id was not inserted");
      checkState(revision != null, "Revision was not inserted");
      checkState(category != null, "Category was not inserted");
      checkState(severity != null, "Severity was not inserted");
      checkState(title != null, "Title was not inserted");
      checkState(summary != null, "Summary was not inserted");

      return new CustomNotificationRequest(this);
    }
  }
}
