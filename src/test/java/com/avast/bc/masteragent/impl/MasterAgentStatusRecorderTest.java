/*
 * Tests MasterAgentStatusRecorder. The recorder turns a master agent status report into a stored
 * MasterAgentStatus for a station, and it can update the station's MasterAgent record. Both DAOs
 * are mocks, and create and update return their argument, so the recorder's return value shows
 * what it wrote. The clock is fixed at NOW. Each report is built as a protobuf message,
 * serialized, parsed back and converted to the client Status model. Cases cover a first report, a
 * first report from a deprecated agent, an unchanged report, and a report that drops its mirror
 * section.
 */
package com.avast.bc.masteragent.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.avast.bc.masteragent.impl.dao.MasterAgentDao;
import com.avast.bc.masteragent.impl.dao.MasterAgentStatusDao;
import com.avast.bc.masteragent.model.MasterAgentMasterStatus;
import com.avast.bc.masteragent.model.MasterAgentMirrorClientStatus;
import com.avast.bc.masteragent.model.MasterAgentMirrorIpVersion;
import com.avast.bc.masteragent.model.MasterAgentMirrorMasterStatus;
import com.avast.bc.masteragent.model.client.Status;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.masteragent.model.db.MasterAgentStatus;
import com.avast.bc.masteragent.model.gpbconverter.client.MasterAgentStatusConverter;
import com.avast.bc.proto.IpAddrInfoMessage.IpAddrInfo;
import com.avast.bc.proto.MasterAgentExchange;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class MasterAgentStatusRecorderTest {

    /**
     * Epoch milliseconds for the fixed clock, and also the expected created and updated values.
     */
    private static final long NOW = 1_700_000_000_000L;
    private static final ByteString STATION_ID = ByteString.copyFromUtf8("station");
    private static final ByteString USED_AGENT_ID = ByteString.copyFromUtf8("master-agent-016");

    private final MasterAgentDao masterAgentDao = mock(MasterAgentDao.class);
    private final MasterAgentStatusDao statusDao = mock(MasterAgentStatusDao.class);
    private final MasterAgentStatusRecorder recorder = new MasterAgentStatusRecorder(masterAgentDao, statusDao,
            Clock.fixed(Instant.ofEpochMilli(NOW), ZoneOffset.UTC));
    /**
     * JUnit builds a new test instance per test, so every test gets a fresh station.
     */
    private final Station station = new Station();

    @BeforeEach
    void setUp() {
        station.setId(STATION_ID);
        station.setCompanyId(ByteString.copyFromUtf8("company"));
        // Without these answers the mocks would return null, and there would be nothing to assert
        // on.
        when(statusDao.create(any())).thenAnswer(invocation -> invocation.getArgument(0));
        when(statusDao.update(any())).thenAnswer(invocation -> invocation.getArgument(0));
    }

    @Test
    void firstReportIsStoredAsDecodedWithAbsentFlagsFalse() throws Exception {
        // The report sets the master flag, revision 7, and a mirror section with client status
        // "MIRROR", master status "active", a used agent id and an IPv6 address.
        MasterAgentExchange.MasterAgent.Status report = MasterAgentExchange.MasterAgent.Status.newBuilder()
                .setFlags(MasterAgentExchange.MasterAgent.Flags.newBuilder().setMaster(true))
                .setMasters(MasterAgentExchange.MasterAgent.Status.Masters.newBuilder().setRevision(7))
                .setMirror(MasterAgentExchange.MasterAgent.Status.Mirror.newBuilder()
                        .setStatus("MIRROR").setMasterStatus("active").setUsedAgentId(USED_AGENT_ID)
                        .setUsedAgentIp(IpAddrInfo.newBuilder().setIp("fd00::1").setVersion(IpAddrInfo.IpVersion.IpVersion6)))
                .build();
        // The status DAO has no stub for this station and returns null, so this is treated as the
        // first report.
        MasterAgentStatus stored = recorder.record(station, decode(report));
        // Mirror and deploy are false because their flags are absent. "MIRROR" and "active" map to
        // enum constants. Created is NOW and updated is 0 on a first record.
        assertThat(stored).extracting(MasterAgentStatus::getStationId, MasterAgentStatus::getRevision,
                MasterAgentStatus::getMaster, MasterAgentStatus::getMirror, MasterAgentStatus::getDeploy,
                MasterAgentStatus::getMirrorClientStatus, MasterAgentStatus::getMirrorServerStatus,
                MasterAgentStatus::getMirrorClientMasterAgentId, MasterAgentStatus::getMirrorClientMasterAgentIp,
                MasterAgentStatus::getMirrorClientMasterAgentIpVer, MasterAgentStatus::getCreated, MasterAgentStatus::getUpdated)
                .containsExactly(STATION_ID, 7, true, false, false, MasterAgentMirrorClientStatus.MIRROR,
                        MasterAgentMirrorMasterStatus.ACTIVE, USED_AGENT_ID, "fd00::1", MasterAgentMirrorIpVersion.IP_V6, NOW, 0L);
    }

    @Test
    void firstReportOfDeprecatedMasterAgentMovesItToJoinWithDeployEnabled() throws Exception {
        MasterAgent deprecated = new MasterAgent();
        deprecated.setStatus(MasterAgentMasterStatus.DEPRECATED);
        // The station's agent is in DEPRECATED state, and no earlier status is stored.
        when(masterAgentDao.getByStationId(STATION_ID)).thenReturn(deprecated);
        recorder.record(station, decode(MasterAgentExchange.MasterAgent.Status.getDefaultInstance()));
        // The same agent object is written back after being moved to JOIN with deploy enabled.
        verify(masterAgentDao).updateStatusAndFlags(deprecated);
        assertThat(deprecated.getStatus()).isEqualTo(MasterAgentMasterStatus.JOIN);
        assertThat(deprecated.isDeployEnabled()).isTrue();
    }

    @Test
    void unchangedReportKeepsTheStoredStatus() throws Exception {
        // The stored status has mirror true, server status ERROR and created 5.
        MasterAgentStatus last = storedStatus();
        when(statusDao.getByStationId(STATION_ID)).thenReturn(last);
        // The mirror flag and the "error" master status reproduce the stored values exactly.
        MasterAgentExchange.MasterAgent.Status sameReport = MasterAgentExchange.MasterAgent.Status.newBuilder()
                .setFlags(MasterAgentExchange.MasterAgent.Flags.newBuilder().setMirror(true))
                .setMirror(MasterAgentExchange.MasterAgent.Status.Mirror.newBuilder().setMasterStatus("error"))
                .build();
        // The stored instance itself comes back and no update is written, so equal reports cause
        // no write.
        assertThat(recorder.record(station, decode(sameReport))).isSameAs(last);
        verify(statusDao, never()).update(any());
    }

    @Test
    void reportWithoutMirrorClearsTheStoredMirrorState() throws Exception {
        when(statusDao.getByStationId(STATION_ID)).thenReturn(storedStatus());
        // The mirror flag is set but the mirror section is missing.
        recorder.record(station, decode(MasterAgentExchange.MasterAgent.Status.newBuilder()
                .setFlags(MasterAgentExchange.MasterAgent.Flags.newBuilder().setMirror(true)).build()));
        ArgumentCaptor<MasterAgentStatus> updated = ArgumentCaptor.forClass(MasterAgentStatus.class);
        verify(statusDao).update(updated.capture());
        // The missing section clears the stored server status. The flag keeps mirror true, created
        // stays 5, and updated becomes NOW.
        assertThat(updated.getValue().getMirrorServerStatus()).isNull();
        assertThat(updated.getValue().getMirror()).isTrue();
        assertThat(updated.getValue().getCreated()).isEqualTo(5L);
        assertThat(updated.getValue().getUpdated()).isEqualTo(NOW);
    }

    /**
     * Builds the stored status that the change-detection tests compare against. Its company id is
     * copied from the station.
     */
    private MasterAgentStatus storedStatus() {
        MasterAgentStatus status = new MasterAgentStatus();
        status.setId(ByteString.copyFromUtf8("status"));
        status.setCompanyId(station.getCompanyId());
        status.setStationId(STATION_ID);
        status.setMirror(true);
        status.setMirrorServerStatus(MasterAgentMirrorMasterStatus.ERROR);
        status.setCreated(5L);
        return status;
    }

    /**
     * Round-trips the report through bytes so the converter gets a message parsed from the wire
     * format, then returns the client Status model.
     */
    private static Status decode(MasterAgentExchange.MasterAgent.Status report) throws InvalidProtocolBufferException {
        return new MasterAgentStatusConverter().toModel(MasterAgentExchange.MasterAgent.Status.parseFrom(report.toByteArray()));
    }
}
