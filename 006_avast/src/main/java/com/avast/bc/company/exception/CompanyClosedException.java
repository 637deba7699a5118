/*
 * Signals a closed company: a business console exception that carries the COMPANY_CLOSED error
 * code and a message embedding the given company id.
 */
package com.avast.bc.company.exception;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.business.exception.BusinessConsoleException;
import com.google.protobuf.ByteString;

/**
 * Throw this exception when company has been closed
 */
public class CompanyClosedException extends BusinessConsoleException {

    public CompanyClosedException(ByteString companyId) {
        super(AvmErrorCodes.COMPANY_CLOSED, String.format("Company has been closed. Company ID is [%s]", companyId));
    }
}
