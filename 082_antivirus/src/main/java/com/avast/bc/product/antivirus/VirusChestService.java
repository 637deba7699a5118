package com.avast.bc.product.antivirus;

import com.avast.bc.product.antivirus.model.VirusChest;
import com.avast.bc.product.antivirus.model.in.AvastChestInfo;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.business.persistence.mybatis.dao.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * CRUD service for VirusChest records, adding paginated listing by company and station, and
 * resolving detach actions.
 */
public interface VirusChestService extends CrudService<ByteString, VirusChest> {

	/**
	 * Handles chest info sent by the client with the given senderId; the boolean result reports
	 * whether it was received.
	 */
	boolean receiveVirusChest(ByteString senderId, AvastChestInfo avastChestInfo);

	/**
	 * Returns a paginated view of {@link VirusChest} records with the given company and station that 
	 * match the conditions as specified by {@link ConstrainedQuery}.
	 * 
	 * @param companyId company id for filtering
	 * @param stationId station id for filtering
	 * @param query filter criteria for {@link VirusChest} list
	 * 
	 * @return list of {@link VirusChest}s        
	 */
	VirusChestConstrainedResult getByCompanyAndStationAndConstraint(ByteString companyId, ByteString stationId, ConstrainedQuery query);

	/**
	 * Solve detach action for {@link VirusChest}s with list of selected ids and detach action parameters 
	 * @param companyId company id which VirusChests must belong to
	 * @param ids list of {@link VirusChest} ids to solve
	 * @param solvedActionIds detach action ids to solve detach action of {@link VirusChest}
	 * 
	 * @return list of results <- {@link VirusChest} data with result message 
	 */
	List<VirusChest> solveVirusChest(ByteString companyId, List<ByteString> ids, List<ByteString> solvedActionIds);

}
