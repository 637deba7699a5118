/*
 * Declares data-access for InvoicePaymentFailure records, with per-company count, list,
 * oldest-entry and invoice-key lookups.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.InvoicePaymentFailure;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
public interface InvoicePaymentFailureDao extends CrudDao<InvoicePaymentFailure> {
    int getCountByCompany(ByteString companyId);

    List<InvoicePaymentFailure> getByCompany(ByteString companyId);

    /**
     * The String invoice key is looked up within one company id.
     */
    InvoicePaymentFailure getByInvoiceKey(ByteString companyId, String invoiceKey);

    InvoicePaymentFailure getOldest(ByteString companyId);
}
