/*
 * Implements AgentDao by mapping each call to a named MyBatis statement of the agent mapper.
 * Parameters are passed as a Guava immutable map whose keys are the names the statements read.
 * Lookups call selectOne or selectList on getMyBatisDao(), and single-row results are wrapped with
 * Optional.ofNullable so a null result becomes empty. Single-agent column updates go through the
 * DAO manager's updateInStorage, using a callback that runs the update statement on the agent it
 * is handed and returns the affected-row count. Company-wide and outdated-version updates, and the
 * delete, call the MyBatis DAO directly without the manager.
 */
package com.avast.bc.agent.impl;

import com.avast.bc.agent.model.Agent;
import com.avast.business.api.device.DevicePlatform;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.BusinessConsoleAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.dao.manager.SimpleDaoMethod;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AgentDaoImpl extends BusinessConsoleAbstractCrudDao<ByteString, Agent> implements AgentDao {

    /**
     * Statement ids in the mapper namespace; each must match a statement id declared there, since
     * nothing here checks them.
     */
    private final static String SQL_QUERY_SELECT_BY_TOKEN = "selectByToken";
    private final static String SQL_QUERY_SELECT_BY_AGENT_ID = "selectByAgentId";
    private final static String SQL_QUERY_SELECT_BY_UNIQUE_ID = "selectByUniqueId";
    private final static String SQL_QUERY_SELECT_BY_HARDWARE_ID = "selectByHardwareId";
    private final static String SQL_QUERY_SELECT_BY_HARDWARE_ID_AND_NAME = "selectByHardwareIdAndName";
    private final static String SQL_QUERY_SELECT_BY_COMPANY_ID_AND_MIDEX = "selectByCompanyIdAndMidex";
    private final static String SQL_QUERY_SELECT_BY_COMPANY_ID_AND_SERIAL_NUMBER = "selectByCompanyIdAndSerialNumber";
    private final static String SQL_QUERY_SELECT_BY_STATION_ID = "selectByStationId";
    private final static String SQL_QUERY_SELECT_AGENTS_WITH_MIRROR_BY_COMPANY_ID = "selectAgentsWithMirrorByCompanyId";
    private final static String SQL_QUERY_SELECT_BY_COMPANY = "selectByCompany";
    private final static String SQL_QUERY_SELECT_BY_SETTING = "selectBySettingId";
    private final static String SQL_QUERY_SELECT_OUTDATED_AGENTS = "selectOutdatedAgents";
    private final static String SQL_UPDATE_TURN_OFF_MIRROR_IN_COMPANY = "turnOffMirrorInCompany";
    private final static String SQL_UPDATE_ID_BY_STATION_ID = "updateIdByStationId";
    private final static String SQL_UPDATE_WAN_IP = "updateWanIp";
    private final static String SQL_UPDATE_VERSION = "updateVersion";
    private final static String SQL_UPDATE_SETTING = "updateSetting";
    private final static String SQL_UPDATE_LAST_SEEN = "updateLastSeen";
    private final static String SQL_UPDATE_LAST_UPGRADE_REQUEST = "updateLastUpgradeRequest";
    private final static String SQL_UPDATE_AGENT_ID_BY_ID = "updateAgentIdById";
    private final static String SQL_UPDATE_OUTDATED_BETA_VERSION_SINCE_BY_PLATFORM = "updateOutdatedVersionSinceByPlatformAndBeta";
    private final static String SQL_UPDATE_OUTDATED_VERSION_SINCE_BY_PLATFORM = "updateOutdatedVersionSinceByPlatform";
    private final static String SQL_UPDATE_MIRROR_EXCLUSION = "updateMirrorExclusion";
    private final static String SQL_REMOVE_AGENT_BY_AGENT_ID = "removeAgentByAgentId";

    /**
     * Map keys the statements read their values by; the company id key is written as the literal
     * "companyId" at each use instead of a constant.
     */
    private final static String SQL_PARAM_TOKEN = "token";
    private final static String SQL_PARAM_STATION_ID = "stationId";
    private final static String SQL_PARAM_AGENT_ID = "agentId";
    private final static String SQL_PARAM_UNIQUE_ID = "uniqueId";
    private final static String SQL_PARAM_HARDWARE_ID = "hardwareId";
    private final static String SQL_PARAM_MIDEX = "midex";
    private final static String SQL_PARAM_NAME = "name";
    private final static String SQL_PARAM_SERIAL_NUMBER = "serialNumber";
    private final static String SQL_PARAM_SETTING_ID = "settingId";
    private final static String SQL_PARAM_VALID_ONLY = "validOnly";
    private final static String SQL_PARAM_ONLY_ASSOCIATED_AGENTS = "onlyAssociatedAgents";
    private final static String SQL_PARAM_AGENT_VERSION_STABLE = "agentVersionStable";
    private final static String SQL_PARAM_AGENT_VERSION_RELEASE = "agentVersionRelease";
    private final static String SQL_PARAM_AGENT_BUILD_STABLE = "agentBuildStable";
    private final static String SQL_PARAM_AGENT_BUILD_RELEASE = "agentBuildRelease";
    private final static String SQL_PARAM_AGENT_VERSION = "agentVersion";
    private final static String SQL_PARAM_AGENT_BUILD = "agentBuild";
    private final static String SQL_PARAM_PLATFORM = "platform";

    /**
     * Passes Agent.class and the injected collaborators to the base CRUD DAO, which supplies
     * getMyBatisDao and getDaoManager to every method here.
     */
    @Inject
    public AgentDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager<ByteString> daoManager, TransactionClient transactionClient) {
        super(Agent.class, myBatisConfiguration, daoManager, transactionClient);
    }

    /**
     * Names the mapper that the statement ids above are looked up in.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.AgentMapper";
    }

    @Override
    public List<Agent> getBySettingId(ByteString settingId) {
        // Defaults validOnly to true, so this overload only asks for valid agents.
        return getBySettingId(settingId, true);
    }

    @Override
    public List<Agent> getBySettingId(ByteString settingId, boolean validOnly) {
        // ImmutableMap rejects null keys and values, so a null settingId throws
        // NullPointerException before any query runs; the same holds for every object argument
        // placed in a map in this class.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_SETTING_ID, settingId,
                SQL_PARAM_VALID_ONLY, validOnly);

        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_SETTING, parameters);
    }

    @Override
    public Optional<Agent> getByToken(String token, boolean validOnly) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_TOKEN, token,
                SQL_PARAM_VALID_ONLY, validOnly);

        // A null from selectOne becomes Optional.empty(); the cast narrows the untyped result to
        // Agent.
        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_TOKEN, parameters));
    }

    @Override
    public Optional<Agent> getByUniqueId(String uniqueId, ByteString companyId, boolean validOnly) {
        // The company id goes into the same map as the unique id and the flag, so the statement
        // receives all three together.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_UNIQUE_ID, uniqueId,
                SQL_PARAM_VALID_ONLY, validOnly,
                "companyId", companyId);

        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_UNIQUE_ID, parameters));
    }

    @Override
    public Optional<Agent> getByHardwareId(String hardwareId, ByteString companyId, boolean validOnly) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_HARDWARE_ID, hardwareId,
                SQL_PARAM_VALID_ONLY, validOnly,
                "companyId", companyId);

        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_HARDWARE_ID, parameters));
    }

    @Override
    public Optional<Agent> getByHardwareIdAndName(String hardwareId, String name, ByteString companyId, boolean validOnly) {
        // Four entries: the hardware id, the name, the flag and the company id all reach one
        // statement.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_HARDWARE_ID, hardwareId,
                SQL_PARAM_NAME, name,
                SQL_PARAM_VALID_ONLY, validOnly,
                "companyId", companyId);

        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_HARDWARE_ID_AND_NAME, parameters));
    }

    @Override
    public Optional<Agent> getByCompanyIdAndMidexOrUniqueId(ByteString companyId, String midex, String uniqueId, boolean validOnly) {
        // Both midex and uniqueId go into one map for a single statement; how the two are combined
        // is left to that statement, not decided in Java.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_MIDEX, midex,
                SQL_PARAM_UNIQUE_ID, uniqueId,
                SQL_PARAM_VALID_ONLY, validOnly);

        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_ID_AND_MIDEX, parameters));
    }

    @Override
    public Optional<Agent> getByCompanyIdAndSerialNumber(ByteString companyId, String serialNumber, boolean validOnly) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_SERIAL_NUMBER, serialNumber,
                SQL_PARAM_VALID_ONLY, validOnly);

        // Same Optional wrapping as the other single-row lookups: no matching row yields empty.
        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_COMPANY_ID_AND_SERIAL_NUMBER, parameters));
    }

    @Override
    public Optional<Agent> getByAgentId(int agentId) {
        // Defaults validOnly to true, like the other one-argument overloads.
        return getByAgentId(agentId, true);
    }

    @Override
    public Optional<Agent> getByAgentId(int agentId, boolean validOnly) {
        // The int is boxed to Integer under the key agentId; removeAgentByAgentId uses the same
        // key with a ByteString value.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId,
                SQL_PARAM_VALID_ONLY, validOnly);

        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_AGENT_ID, parameters));
    }

    @Override
    public Optional<Agent> getByStationId(ByteString stationId) {
        // Defaults validOnly to true.
        return getByStationId(stationId, true);
    }

    @Override
    public Optional<Agent> getByStationId(ByteString stationId, boolean validOnly) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_STATION_ID, stationId,
                SQL_PARAM_VALID_ONLY, validOnly);

        return Optional.ofNullable((Agent) getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_STATION_ID, parameters));
    }

    @Override
    public void turnOffMirrorInCompany(ByteString companyId) {
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId);

        // The affected-row count from update is discarded, so the caller cannot tell whether any
        // agent was changed.
        getMyBatisDao().update(SQL_UPDATE_TURN_OFF_MIRROR_IN_COMPANY, parameters);
    }

	@Override
    public List<Agent> getAgentsWithMirrorByCompanyId(ByteString companyId, boolean onlyAssociatedAgents) {
        // onlyAssociatedAgents is passed through unchanged for the statement to filter on.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_ONLY_ASSOCIATED_AGENTS, onlyAssociatedAgents);
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_AGENTS_WITH_MIRROR_BY_COMPANY_ID, parameters);
    }

    @Override
    public Agent updateWanIp(Agent agent) {
        // The method returns whatever updateInStorage returns, not necessarily the argument, so
        // callers should keep using the returned agent.
        Agent updated = getDaoManager().updateInStorage(agent, new SimpleDaoMethod<Agent>() {

            @Override
            public int execute(Agent checkedDto) {
                // The agent travels under the single key obj, and the statement reads its fields
                // through that key. The int returned to the manager is the affected-row count.
                final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "obj", checkedDto);

                return getMyBatisDao().update(SQL_UPDATE_WAN_IP, parameters);
            }
        });

        return updated;
    }

    @Override
    public Agent updateVersion(Agent agent) {
        // Same manager-and-callback pattern as updateWanIp; only the statement id differs.
        Agent updated = getDaoManager().updateInStorage(agent, new SimpleDaoMethod<Agent>() {

            @Override
            public int execute(Agent checkedDto) {
                final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "obj", checkedDto);

                return getMyBatisDao().update(SQL_UPDATE_VERSION, parameters);
            }
        });

        return updated;
    }

    @Override
    public Agent updateSetting(Agent agent) {
        // Same pattern again, running the setting update statement.
        Agent updated = getDaoManager().updateInStorage(agent, new SimpleDaoMethod<Agent>() {

            @Override
            public int execute(Agent checkedDto) {
                final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "obj", checkedDto);

                return getMyBatisDao().update(SQL_UPDATE_SETTING, parameters);
            }
        });

        return updated;
    }

    @Override
    public Agent updateLastSeen(Agent agent) {
        // The lambda works the same way as the anonymous SimpleDaoMethod classes above: it
        // receives the agent and returns the update count.
        return getDaoManager().updateInStorage(agent, (checkedDto) -> {

            final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                    "obj", checkedDto);

            return getMyBatisDao().update(SQL_UPDATE_LAST_SEEN, parameters);
        });
    }

    @Override
    public Agent updateLastUpgradeRequest(Agent agent) {
        // Same lambda pattern, running the last-upgrade-request statement.
        return getDaoManager().updateInStorage(agent, (checkedDto) -> {

            final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                    "obj", checkedDto);

            return getMyBatisDao().update(SQL_UPDATE_LAST_UPGRADE_REQUEST, parameters);
        });
    }

    @Override
    public List<Agent> getByCompany(ByteString companyId) {
        // validOnly is fixed to true, and this method has no overload that includes invalid
        // agents.
        return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY, ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_VALID_ONLY, true));
    }

    @Override
    public Agent updateAgentAfterIdChange(Agent agent) {
        // Runs updateAgentIdById through the manager, in the same way as the other single-agent
        // updates.
        Agent updated = getDaoManager().updateInStorage(agent, new SimpleDaoMethod<Agent>() {

            @Override
            public int execute(Agent checkedDto) {
                final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                        "obj", checkedDto);

                return getMyBatisDao().update(SQL_UPDATE_AGENT_ID_BY_ID, parameters);
            }
        });

        return updated;
    }

    @Override
    public void removeAgentByAgentId(ByteString agentId) {
        // The agent id is a ByteString here under the same agentId key that getByAgentId fills
        // with an int. The delete count is ignored.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                SQL_PARAM_AGENT_ID, agentId);

        getMyBatisDao().delete(SQL_REMOVE_AGENT_BY_AGENT_ID, parameters);
    }

    @Override
    public void detectOutdatedBetaAgentVersions(ByteString companyId, String agentVersion, long agentBuild, DevicePlatform platform) {
        // Only the platform and the version are asserted. agentBuild is a primitive and cannot be
        // null, and a null companyId is still stopped by ImmutableMap when the map is built.
        ArgumentAssertion.mustNotBeNull(platform, "device platform");
        ArgumentAssertion.mustNotBeNull(agentVersion, "agent version");

        // Four entries: for example, company C, version string V, build 1234 and platform P are
        // sent as a single update.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId,
                SQL_PARAM_AGENT_VERSION, agentVersion,
                SQL_PARAM_AGENT_BUILD, agentBuild,
                SQL_PARAM_PLATFORM, platform
        );

        getMyBatisDao().update(SQL_UPDATE_OUTDATED_BETA_VERSION_SINCE_BY_PLATFORM, parameters);
    }

    @Override
    public void detectOutdatedAgentVersions(ByteString companyId, String agentVersionStable, String agentVersionRelease,
            long agentBuildStable, long agentBuildRelease, DevicePlatform platform) {
        // All three reference arguments are asserted; the two builds are primitives, and companyId
        // falls to ImmutableMap's null check.
        ArgumentAssertion.mustNotBeNull(platform, "device platform");
        ArgumentAssertion.mustNotBeNull(agentVersionStable, "stable agent version");
        ArgumentAssertion.mustNotBeNull(agentVersionRelease, "release agent version");

        // Six entries are assembled with the builder, which keeps insertion order and throws
        // IllegalArgumentException from build() on a duplicate key, so every key must stay
        // distinct.
        final ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>builder()
                .put("companyId", companyId)
                .put(SQL_PARAM_AGENT_VERSION_STABLE, agentVersionStable)
                .put(SQL_PARAM_AGENT_VERSION_RELEASE, agentVersionRelease)
                .put(SQL_PARAM_AGENT_BUILD_STABLE, agentBuildStable)
                .put(SQL_PARAM_AGENT_BUILD_RELEASE, agentBuildRelease)
                .put(SQL_PARAM_PLATFORM, platform)
                .build();

        // The updated-row count is discarded, as in the beta variant.
        getMyBatisDao().update(SQL_UPDATE_OUTDATED_VERSION_SINCE_BY_PLATFORM, parameters);
    }

    @Override
    public Collection<Agent> getOutdatedAgents(ByteString companyId) {
        // selectList yields a List, which is returned through the wider Collection type declared
        // by the interface.
        final ImmutableMap<String, Object> parameters = ImmutableMap.of(
                "companyId", companyId);

        return getMyBatisDao().selectList(SQL_QUERY_SELECT_OUTDATED_AGENTS, parameters);
    }
}
