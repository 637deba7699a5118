/*
 * Contract for a company CRUD service plus a detail lookup by id, marked for interception and
 * transactions.
 */
package com.avast.bc.company;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.service.CrudService;
import com.google.protobuf.ByteString;

@Intercept
@Transactional
public interface CompanyService extends CrudService<Company>{

     CompanyDetail getDetail(ByteString id);
}
