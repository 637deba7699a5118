/*
 * Three feedback categories: bug report, feature request, or anything else.
 */
package com.avast.bc.service.main.feedback.model;

public enum FeedbackType {
    BUG_REPORT,
    FEATURE_REQUEST,
    OTHER
}
