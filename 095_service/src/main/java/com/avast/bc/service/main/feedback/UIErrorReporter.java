/*
 * Contract for accepting a UI error report for further handling.
 */
package com.avast.bc.service.main.feedback;

import com.avast.bc.common.model.internal.UIErrorReport;

public interface UIErrorReporter {

    void reportError(UIErrorReport errorReport);

}
