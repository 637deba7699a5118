/*
 * Close-account implementation that rejects every request: close always throws
 * IllegalStateException, whatever it is given.
 */
package com.avast.bc.company.closeaccount;

import com.avast.bc.company.closeaccount.model.CloseAccountRequest;

import javax.inject.Named;


@Named
public class OnPremiseCloseAccountService implements CloseAccountService {

    @Override
    public void close(CloseAccountRequest request) {
        throw new IllegalStateException();
    }

}
