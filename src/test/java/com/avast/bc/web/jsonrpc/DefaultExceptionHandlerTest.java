/*
 * Checks that DefaultExceptionHandler turns an ApplicationException into ErrorData carrying that
 * error code's numeric key, 617 here, and its message key.
 */
package com.avast.bc.web.jsonrpc;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.exception.ApplicationException;
import com.avast.bc.common.exception.BusinessConsoleErrorCodeCommon;
import com.avast.business.exception.ExceptionLogger;

import org.junit.jupiter.api.Test;

class DefaultExceptionHandlerTest {

    @Test
    void failureOfTheConsoleExceptionFamilyIsAnsweredWithItsOwnCodeAndKey() {
        // NO_OP keeps logging out of the result.
        ErrorData errorData = new DefaultExceptionHandler(ExceptionLogger.NO_OP)
                .handle(new ApplicationException(BusinessConsoleErrorCodeCommon.ON_PREMISE_LICENSE_IMPORT_FILE_NOT_FOUND));
        assertThat(errorData.getErrorKey()).isEqualTo(617);
        assertThat(errorData.getMessageKey()).isEqualTo(BusinessConsoleErrorCodeCommon.ON_PREMISE_LICENSE_IMPORT_FILE_NOT_FOUND.getMessageKey());
    }
}
