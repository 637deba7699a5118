/*
 * Builds MasterAgentStatus records from a client Status report. newStatus starts a fresh record
 * for a station, while fromStatus copies the identity and bookkeeping fields (id, version,
 * validity, company, station, created and updated times) from a stored record. Both then pass
 * through updateVolatile, which overwrites the revision, the master, mirror and deploy flags, and
 * the mirror server and client fields from the report. MasterAgentStatusRecorder compares the
 * fromStatus result with the stored record to decide whether a write is needed.
 */
package com.avast.bc.masteragent.impl;

import com.avast.bc.masteragent.model.MasterAgentMirrorClientStatus;
import com.avast.bc.masteragent.model.MasterAgentMirrorIpVersion;
import com.avast.bc.masteragent.model.MasterAgentMirrorMasterStatus;
import com.avast.bc.masteragent.model.client.Status;
import com.avast.bc.masteragent.model.client.StatusMasters;
import com.avast.bc.masteragent.model.client.StatusMirror;
import com.avast.bc.masteragent.model.db.MasterAgentStatus;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpAddrInfo;
import com.avast.bc.product.antivirus.model.status.network.NetworkInfoIpVersion;
import com.avast.bc.station.model.Station;

class MasterAgentStatusConverter {

    private MasterAgentStatusConverter() {

    }

    /**
     * Sets only the company and station ids from the station, then fills the report fields; id,
     * version and timestamps stay at the defaults of a new MasterAgentStatus, and the recorder
     * sets the created time before persisting.
     */
    static MasterAgentStatus newStatus(Station station, Status status) {
        MasterAgentStatus masterAgentStatus = new MasterAgentStatus();
        masterAgentStatus.setCompanyId(station.getCompanyId());
        masterAgentStatus.setStationId(station.getId());

        return updateVolatile(masterAgentStatus, status);
    }

    /**
     * The updated timestamp is copied unchanged from the stored record, so a report that changes
     * no reported field yields a copy whose fields all match the stored one; the recorder only
     * stamps a new updated time when they differ.
     */
    static MasterAgentStatus fromStatus(MasterAgentStatus last, Status status) {
        // create copy of old status and update volatile
        MasterAgentStatus masterAgentStatus = new MasterAgentStatus();
        masterAgentStatus.setId(last.getId());
        masterAgentStatus.setVersion(last.getVersion());
        masterAgentStatus.setValid(last.isValid());
        masterAgentStatus.setCompanyId(last.getCompanyId());
        masterAgentStatus.setStationId(last.getStationId());
        masterAgentStatus.setCreated(last.getCreated());
        masterAgentStatus.setUpdated(last.getUpdated());

        return updateVolatile(masterAgentStatus, status);
    }

    /**
     * Each flag and each mirror server and client field it owns is set from the report or reset to
     * false or null on every branch, so a section missing from the report clears the values copied
     * from the stored record rather than keeping them.
     */
    private static MasterAgentStatus updateVolatile(MasterAgentStatus masterAgentStatus, Status status) {
        masterAgentStatus.setRevision(mastersRevision(status));

        // A missing flags section turns all three flags off; a single null flag inside it also
        // becomes false through getBooleanOrFalse.
        if (status.getFlags() != null) {
            masterAgentStatus.setMaster(getBooleanOrFalse(status.getFlags().getMaster()));
            masterAgentStatus.setMirror(getBooleanOrFalse(status.getFlags().getMirror()));
            masterAgentStatus.setDeploy(getBooleanOrFalse(status.getFlags().getDeploy()));
        }
        else {
            masterAgentStatus.setMaster(false);
            masterAgentStatus.setMirror(false);
            masterAgentStatus.setDeploy(false);
        }

        if (status.getMirror() != null) {
            StatusMirror statusMirror = status.getMirror();

            MasterAgentMirrorMasterStatus mirrorMasterStatus = statusMirror.getMasterStatus();
            MasterAgentMirrorClientStatus mirrorClientStatus = statusMirror.getStatus();

            // The server status is copied as is, even when null; the client-side fields below
            // depend on the client status alone.
            masterAgentStatus.setMirrorServerStatus(mirrorMasterStatus);

            // The used agent id and IP describe which master agent the mirror client took its
            // updates from, and are only recorded while a client status is reported.
            if (mirrorClientStatus != null) {
                masterAgentStatus.setMirrorClientStatus(mirrorClientStatus);
                masterAgentStatus.setMirrorClientMasterAgentId(statusMirror.getUsedAgentId());

                NetworkInfoIpAddrInfo ipAddrInfo = statusMirror.getUsedAgentIp();
                // Without IP info the two IP fields are left untouched, so on the freshly built
                // record they keep their defaults.
                if (ipAddrInfo != null) {
                    masterAgentStatus.setMirrorClientMasterAgentIp(ipAddrInfo.getIp());
                    masterAgentStatus.setMirrorClientMasterAgentIpVer(mapIpVersion(ipAddrInfo.getVersion()));
                }
            }
            else {
                // No client status: all client-side mirror fields are cleared, while the server
                // status set above is kept.
                masterAgentStatus.setMirrorClientStatus(null);
                masterAgentStatus.setMirrorClientMasterAgentId(null);
                masterAgentStatus.setMirrorClientMasterAgentIp(null);
                masterAgentStatus.setMirrorClientMasterAgentIpVer(null);
            }
        }
        else {
            // No mirror section at all: both server and client mirror fields are cleared.
            masterAgentStatus.setMirrorServerStatus(null);
            masterAgentStatus.setMirrorClientStatus(null);
            masterAgentStatus.setMirrorClientMasterAgentId(null);
            masterAgentStatus.setMirrorClientMasterAgentIp(null);
            masterAgentStatus.setMirrorClientMasterAgentIpVer(null);
        }

        return masterAgentStatus;
    }

    private static MasterAgentMirrorIpVersion mapIpVersion(NetworkInfoIpVersion ipVersion) {
        // A null version, or any version other than 4 or 6, maps to null.
        if (ipVersion == null) {
            return null;
        }
        // The two known enum constants map one to one, IP_VERSION_4 to IP_V4 and IP_VERSION_6 to
        // IP_V6.
        switch(ipVersion) {
            case IP_VERSION_4:
                return MasterAgentMirrorIpVersion.IP_V4;
            case IP_VERSION_6:
                return MasterAgentMirrorIpVersion.IP_V6;

            default:
                return null;
        }
    }

    /**
     * Falls back to 0 when the masters section or its revision is missing; for example, masters
     * with revision 7 gives 7, and no masters section gives 0.
     */
    private static int mastersRevision(Status status) {
        StatusMasters statusMasters = status.getMasters();
        if (statusMasters == null) {
            return 0;
        }

        Integer revision = statusMasters.getRevision();
        if (revision == null) {
            return 0;
        }

        return revision;
    }

    /**
     * Treats a null Boolean as false so that unboxing an absent flag cannot throw.
     */
    private static boolean getBooleanOrFalse(Boolean value) {
        if (value == null) {
            return false;
        }

        return value;
    }
}
