/*
 * Exception for IPM content that was received but could not be used, tagged with
 * IPM_CONTENT_ERROR. It optionally carries the offending content through getContent.
 */
package com.avast.bc.ipm.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;

import java.util.Optional;

/**
 * Occurs when IPM returns content but it is somehow invalid.
 */
public final class InProductMessagingContentException extends InProductMessagingException {

  private static final String MESSAGE_PATTERN = "An error occurred due to invalid content: %n%n%s";

  private final Optional<String> content;

  public InProductMessagingContentException(String content, Exception exc) {
    // The pattern's two %n put the content on its own lines after the heading; a null content is
    // formatted as the text "null".
    super(BusinessConsoleErrorCodeCommon.IPM_CONTENT_ERROR, exc, String.format(MESSAGE_PATTERN, content));
    this.content = Optional.ofNullable(content);
  }

  public InProductMessagingContentException(Exception exc) {
    super(BusinessConsoleErrorCodeCommon.IPM_CONTENT_ERROR, exc);
    this.content = Optional.empty();
  }

  /**
   * The message itself is stored as the content, so getContent returns it, or empty when the
   * message is null.
   */
  public InProductMessagingContentException(String message) {
    super(BusinessConsoleErrorCodeCommon.IPM_CONTENT_ERROR, message);
    this.content = Optional.ofNullable(message);
  }

  public Optional<String> getContent() {
    return content;
  }

}
