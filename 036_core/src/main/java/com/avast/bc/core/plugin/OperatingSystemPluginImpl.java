/*
 * Decides whether an operating-system status from a device needs processing and, when it does,
 * hands it to OperatingSystemService and asks the device for fresh station info if the service's
 * stored revision lags behind. A size-bounded cache keyed by device id holds the last revision the
 * service returned, so that isStatusProcessingNecessary can skip a later status carrying that same
 * revision. processStatus writes the cache and isStatusProcessingNecessary reads it.
 * processStationInfo only converts the device's station-info answer and passes it to the service.
 */
package com.avast.bc.core.plugin;

import com.avast.bc.core.clientsync.config.settings.FrameProcessingCacheSettings;
import com.avast.bc.core.clientsync.model.Frame;
import com.avast.bc.core.model.frame.util.FrameSource;
import com.avast.bc.core.model.gpbconverter.operatingsystem.OperatingSystemStatusConverter;
import com.avast.bc.core.model.gpbconverter.operatingsystem.StationInfoRequestConverter;
import com.avast.bc.core.model.gpbconverter.operatingsystem.StationInfoResponseConverter;
import com.avast.bc.core.model.payloadtype.PluginPayloadType;
import com.avast.bc.core.plugin.common.AbstractProdPlugin;
import com.avast.bc.core.plugin.common.PluginId;
import com.avast.bc.product.antivirus.OperatingSystemService;
import com.avast.bc.product.antivirus.model.status.OperatingSystemStatus;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoRequest;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.proto.OperatingSystem;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.protobuf.ByteString;

import io.micrometer.core.annotation.Timed;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class OperatingSystemPluginImpl extends AbstractProdPlugin implements OperatingSystemPlugin {

    private final OperatingSystemService operatingSystemService;
    private final FrameProcessingCacheSettings frameProcessingCacheSettings;

    /**
     * Maps each device id to the station-info revision last returned by the service, not the one
     * the device reported. It is bounded in size, and an entry expires after a period without
     * access, after which that device's statuses are processed again.
     */
    private final Cache<ByteString, Integer> osRevisionCache;

    @Inject
    public OperatingSystemPluginImpl(
            FrameSource frameSource,
            OperatingSystemService operatingSystemService,
            FrameProcessingCacheSettings frameProcessingCacheSettings) {
        super(frameSource);
        this.operatingSystemService = operatingSystemService;
        this.frameProcessingCacheSettings = frameProcessingCacheSettings;
        this.osRevisionCache = initializeOsRevisionCache();
    }

    /**
     * Both limits come from the injected settings, so frameProcessingCacheSettings must be
     * assigned before the constructor calls this.
     */
    private Cache<ByteString, Integer> initializeOsRevisionCache() {
        Cache<ByteString, Integer> cache = CacheBuilder.newBuilder()
                .maximumSize(frameProcessingCacheSettings.getOperatingSystemRevisionMaxCacheSize())
                .expireAfterAccess(frameProcessingCacheSettings.getOperatingSystemRevisionCacheExpirationMillis(), TimeUnit.MILLISECONDS)
                .build();
        return cache;
    }

    @Override
    public String id() {
        return PluginId.PLUGIN_OPERATING_SYSTEM_ID.getValue();
    }

    /**
     * Returns false only when the status carries a revision and the cache holds the same value for
     * this device. A null status, a status without a revision or a cache miss all mean the status
     * must be processed. The cached Integer is unboxed for the comparison, so equal values match
     * by number.
     */
    @Override
    public boolean isStatusProcessingNecessary(
            OperatingSystem.OperatingSystemStatus deviceStatus, ByteString deviceId) {
        if (deviceStatus != null && deviceStatus.hasStationInfoRevision()) {
            Integer cachedOsRevision = osRevisionCache.getIfPresent(deviceId);
            if (cachedOsRevision != null && cachedOsRevision == deviceStatus.getStationInfoRevision()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Class<OperatingSystem.OperatingSystemStatus> getStatusPayloadClass() {
        return OperatingSystem.OperatingSystemStatus.class;
    }

    /**
     * Returns an empty list when the status has no revision or the service yields no revision.
     * Example: the service returns 3 and the device reports 5, so one StationInfoRequest frame
     * with revision 5 is added and 3 is cached; a later status with 5 misses the cache check and
     * is processed again. If the service returns 5, no frame is built and 5 is cached, so a repeat
     * status with 5 is skipped.
     */
    @Timed
    @Override
    public List<Frame> processStatus(OperatingSystem.OperatingSystemStatus statusPayload, ByteString senderId) throws Exception {
        ArgumentAssertion.mustNotBeNull(statusPayload, "statusPayload");
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        List<Frame> frames = new LinkedList<>();
        if (statusPayload.hasStationInfoRevision()) {
            OperatingSystemStatus operatingSystemStatus = new OperatingSystemStatusConverter().toModel(statusPayload);
            Optional<Long> stationInfoRevision = operatingSystemService.processStatus(senderId, operatingSystemStatus);
            if (stationInfoRevision.isPresent()) {
                if (stationInfoRevision.get().intValue() < statusPayload.getStationInfoRevision()) {
                    // BC wants to be updated with latest station info
                    StationInfoRequest stationInfoRequest = StationInfoRequest.newBuilder()
                            .withRevision(statusPayload.getStationInfoRevision())
                            .build();
                    Frame frame = buildStatusFrameResponse(
                            PluginPayloadType.OperatingSystemStationInfoRequest,
                            new StationInfoRequestConverter().toGpb(stationInfoRequest).toByteString(),
                            senderId);
                    frames.add(frame);
                }
                // The revision is cached whether or not a request frame was built, so the cache
                // follows the service's revision rather than the device's.
                osRevisionCache.put(senderId, stationInfoRevision.get().intValue());
            }
        }
        return frames;
    }

    /**
     * Converts the device's answer to the model and passes it to the service. The revision cache
     * is not touched here and changes only on the next processStatus.
     */
    @Timed
    @Override
    public void processStationInfo(OperatingSystem.OperatingSystemStationInfoResponse stationInfoGpb, ByteString senderId) throws Exception {
        ArgumentAssertion.mustNotBeNull(stationInfoGpb, "stationInfoGpb");
        ArgumentAssertion.mustNotBeNullOrEmpty(senderId, "senderId");

        StationInfoResponse stationInfo = new StationInfoResponseConverter().toModel(stationInfoGpb);
        operatingSystemService.processStationInfo(senderId, stationInfo);
    }
}
