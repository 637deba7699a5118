/*
 * CRUD access to UUID-keyed MissingAgent records, plus one lookup by company id and hardware
 * unique id that may find nothing.
 */
package com.avast.bc.agent.impl.upgrade;

import com.avast.bc.agent.model.MissingAgent;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.UUID;

public interface MissingAgentDao extends CrudDao<UUID, MissingAgent> {
	Optional<MissingAgent> getByCompanyAndHwUniqueId(ByteString companyId, String hwUniqueId);
}
