/*
 * Declares a test-only operation that clears a company's data, run with interception and inside a
 * transaction.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.google.protobuf.ByteString;

@Intercept
@Transactional
public interface TestSupportService
{
    void cleanUpCompany(ByteString companyId, ByteString currentUserId);
}
