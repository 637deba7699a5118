/*
 * Translates between company ids, shard contexts used as company groups, and AVM account ids by
 * querying CompanyService and the account DAO. The lookups by shard context and by AVM account id
 * throw a BusinessConsoleException with INTERNAL_SERVER_ERROR when no company is found. The
 * no-argument variant reads the shard context from the current ShardExecutionContext, so it must
 * run inside one.
 */
package com.avast.avm.account;

import com.avast.avm.account.impl.dao.AccountDao;
import com.avast.avm.account.impl.dao.AccountRecord;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.business.exception.BusinessConsoleErrorCode;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.bc.common.util.IdUtil;
import com.avast.business.persistence.sharding.ShardAwareId;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AvmAccountCompanyProvider {
    private final CompanyService companyService;
    private final AccountDao accountDao;

    @Inject
    public AvmAccountCompanyProvider(CompanyService companyService, AccountDao accountDao) {
        this.companyService = companyService;
        this.accountDao = accountDao;
    }

    public ByteString companyIdByShardContext() {
        ShardExecutionContext executionContext = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class);
        return companyIdByShardContext(executionContext.getShardContext().getValueAsBytes());
    }
    /**
     * The shard context bytes are used directly as the company group id of the company to find.
     */
    public ByteString companyIdByShardContext(ByteString shardContext) {
        Company company = companyService.getByCompanyGroup(shardContext);
        if (company == null) {
            throw new BusinessConsoleException(
                    BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR,
                    "Company cannot be found for given shard context [" + IdUtil.idAsString(shardContext) + "]");
        }
        return company.getId();
    }

    /**
     * The company stores its AVM account key as text; parsing it into a ShardAwareId and keeping
     * only the id part drops the shard context from the result.
     */
    public ByteString avmAccountIdByCompanyId(ByteString companyId) {
        Company company = companyService.get(companyId);
        String avmAccountId = company.getAvmAccountId();
        ShardAwareId avmAcountKey = ShardAwareId.fromString(avmAccountId);
        return IdUtil.idAsByteString(avmAcountKey.getId());
    }

    /**
     * The account record supplies the shard context needed to rebuild the full AVM account key,
     * and companies are looked up by that key's web-id form.
     */
    public ByteString companyIdByAvmAccountId(ByteString accountId) {
        AccountRecord accountRecord = accountDao.get(accountId);
        ShardAwareId avmAccountKey = ShardAwareId.create(
                IdUtil.idAsUuid(accountId),
                IdUtil.idAsUuid(accountRecord.getShardContext()));
        Optional<Company> maybeCompany = companyService.getByAvmAccountKey(avmAccountKey.asWebId());
        if (!maybeCompany.isPresent()) {
            throw new BusinessConsoleException(
                    BusinessConsoleErrorCode.INTERNAL_SERVER_ERROR,
                    "Company cannot be found for given avm account id [" + IdUtil.idAsString(accountId) + "]");
        }
        return maybeCompany.get().getId();
    }
}
