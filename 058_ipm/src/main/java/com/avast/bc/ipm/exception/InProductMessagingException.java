/*
 * Common base for IPM errors, passing an error code and a message, cause or both to
 * BusinessConsoleException. The constructors are package-private, so only classes in this package
 * can extend it.
 */
package com.avast.bc.ipm.exception;

import com.avast.bc.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.BusinessConsoleException;

/**
 * Parent class for more concrete IPM errors.
 */
public abstract class InProductMessagingException extends BusinessConsoleException {

  InProductMessagingException(BusinessConsoleErrorCodeCommon errorCode, String message) {
    super(message, errorCode);
  }

  InProductMessagingException(BusinessConsoleErrorCodeCommon errorCode, Exception cause) {
    super(errorCode, cause);
  }

  InProductMessagingException(BusinessConsoleErrorCodeCommon errorCode, Exception cause, String message) {
    super(message, errorCode, cause);
  }

}
