/*
 * Contract for closing a company account as described by a CloseAccountRequest.
 */
package com.avast.bc.company.closeaccount;

import com.avast.bc.company.closeaccount.model.CloseAccountRequest;

public interface CloseAccountService {

    void close(CloseAccountRequest request);
}
