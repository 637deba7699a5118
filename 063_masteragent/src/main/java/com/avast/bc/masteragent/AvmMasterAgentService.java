package com.avast.bc.masteragent;

import com.avast.bc.masteragent.model.client.MasterPubKey;
import com.avast.bc.masteragent.model.client.Status;
import com.avast.bc.masteragent.model.client.Update;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;

/**
 * Service for the master agents of a company. Per the contracts below, a status or MasterPubKey
 * response adds an agent's pubkey only when it is not known yet, so a repeated message adds
 * nothing. recompileMasterAgentList rebuilds the stored list that goes to every non-master agent
 * of the company. processStatus and encryptCredentials report that there is nothing to return
 * through an empty Optional.
 */
public interface AvmMasterAgentService {

    /**
     * Process status sent by MA -> add its pubkey to database if it doesn't exist yet
     *
     * @param stationId - ID of station the status was received from
     * @param status    - Status object with the parsed information
     * @return - update for the agent, or empty if no change was made (attempting to process a simple poll from
     * a slave agent)
     */
    Optional<Update> processStatus(ByteString stationId, Status status);

    /**
     * Update the list of known master agents, i.e. add MA's pubkey, if it's not known yet
     *
     * @param stationId    - ID of station the MasterPubKey response came from
     * @param masterPubKey - MasterPubKey sent by the non-master agent
     */
    void processMasterPubKeyResponse(ByteString stationId, MasterPubKey masterPubKey);

    /**
     * Fetch Agent.upd file for a given company
     *
     * @param companyId - ID of the company to fetch update file for
     * @return - data of the update file
     */
    ByteString getSmbUpdFileByCompany(ByteString companyId);

    /**
     * Encrypt policy contents for a given non-master agent
     *
     * @param stationId      - ID of the station to encrypt policy for
     * @param policyContents - policy contents to be encrypted
     * @return - encrypted contents, or empty if they cannot be encrypted
     */
    Optional<String> encryptCredentials(ByteString stationId, ByteString policyContents);

    /**
     * Get master agent record from database by station ID of non master agent
     *
     * @param stationId - ID of the station to get master agent record for
     */
    Optional<MasterAgent> getByStationId(ByteString stationId);

    /**
     * Get all records from master agent db for a specific company
     *
     * @param companyId - ID of the company to get list of master agents for
     */
    List<MasterAgent> getByCompanyId(ByteString companyId);

    /**
     * Recompile list of master agents and store it in db to be broadcasted to all non-master agents in the company
     *
     * @param companyId - ID of company to update list of MAs for
     */
    void recompileMasterAgentList(ByteString companyId);

}
