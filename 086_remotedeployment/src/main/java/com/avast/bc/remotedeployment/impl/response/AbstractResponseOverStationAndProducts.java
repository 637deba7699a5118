/*
 * Turns a master-agent response that lists stations and their products into deployment device and
 * product rows. processResponse checks the response, loads the deployment config and resolves the
 * responding station's master agent. It then maps each station to a device row and each station's
 * products to product rows, and stores the devices before the products. A missing config or agent
 * gives an abort request, and every other path, success included, gives an empty Optional.
 * isValidState, mapDevice and updateRdDevicesFields are called here and decide which states are
 * accepted and how device rows are built and stored.
 */
package com.avast.bc.remotedeployment.impl.response;

import com.avast.bc.masteragent.AvmMasterAgentService;
import com.avast.bc.remotedeployment.impl.RemoteDeploymentProductLookupRepository;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentConfigDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentDeviceDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentGroupDao;
import com.avast.bc.remotedeployment.impl.dao.RemoteDeploymentProductDao;
import com.avast.bc.remotedeployment.model.client.ProductInfo;
import com.avast.bc.remotedeployment.model.client.Request;
import com.avast.bc.remotedeployment.model.client.StationInfo;
import com.avast.bc.remotedeployment.model.client.StationInfoRelatedResponse;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentProduct;
import com.avast.bc.remotedeployment.model.product.ProductLookupIdentifier;
import com.avast.bc.station.model.Station;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Class which processes the responses from master agent which contain info about stations and their products.
 */
abstract class AbstractResponseOverStationAndProducts extends ResponseBase implements ResponseOverStationAndProducts {

    /**
     * These DAO and lookup fields are package-private and final, so subclasses in this package
     * reach them directly; the constructor only stores them.
     */
    final RemoteDeploymentDeviceDao remoteDeploymentDeviceDao;

    final RemoteDeploymentGroupDao remoteDeploymentGroupDao;

    final RemoteDeploymentProductDao remoteDeploymentProductDao;

    final RemoteDeploymentProductLookupRepository productLookupRepository;

    AbstractResponseOverStationAndProducts(final AvmMasterAgentService masterAgentService,
                                           final RemoteDeploymentConfigDao remoteDeploymentConfigDao,
                                           final RemoteDeploymentDeviceDao remoteDeploymentDeviceDao,
                                           final RemoteDeploymentGroupDao remoteDeploymentGroupDao,
                                           final RemoteDeploymentProductDao remoteDeploymentProductDao,
                                           final RemoteDeploymentProductLookupRepository productLookupRepository) {
        super(masterAgentService, remoteDeploymentConfigDao);
        this.remoteDeploymentDeviceDao = remoteDeploymentDeviceDao;
        this.remoteDeploymentGroupDao = remoteDeploymentGroupDao;
        this.remoteDeploymentProductDao = remoteDeploymentProductDao;
        this.productLookupRepository = productLookupRepository;
    }

    /**
     * Method which processes all stations and products and maps them to RD object model and stores them in database.
     * @param station Station which sent the response.
     * @param response Response containing stations info from master agent.
     * @return Abort request when the deployment or the agent can't be found, otherwise no request.
     */
    Optional<Request> processResponse(final Station station, final StationInfoRelatedResponse response) {
        // A null response, a null or empty id, or a null station list ends processing without an
        // abort, because an abort request needs a deployment id.
        if (!isValidResponse(response)) {
            return Optional.empty();
        }

        final ByteString rdConfigId = response.getId();

        final RemoteDeploymentConfig rdConfig = this.remoteDeploymentConfigDao.get(rdConfigId);
        if (rdConfig == null) {
            // The abort carries the id from the response, since there is no config to take it
            // from.
            return createAbortRequest(rdConfigId);
        }

        // A config in a state that isValidState rejects is left as it is and gets no abort
        // request.
        if (!isValidState(rdConfig)) {
            return Optional.empty();
        }

        final Optional<ByteString> maybeAgentId = getAgentId(station);
        if (!maybeAgentId.isPresent()) {
            return createAbortRequest(rdConfig.getId());
        }

        final ByteString agentId = maybeAgentId.get();
        // Stations for which mapDevice returns null are dropped, so the device list can be shorter
        // than the station list.
        final List<RemoteDeploymentDevice> devices = response.getStations().stream()
                .map(s -> mapDevice(rdConfig, s, agentId))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        this.updateRdDevicesFields(rdConfig.getId(), agentId, devices);

        // Products are built from the same station list, separately from the devices. For example,
        // two stations with 3 and 2 products, one of which the lookup cannot translate, give 4
        // product rows.
        final List<RemoteDeploymentProduct> products = response.getStations().stream()
                .map(s -> mapProducts(rdConfig, s))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        this.createOrUpdateRdProducts(products);

        return Optional.empty();
    }

    private boolean isValidResponse(StationInfoRelatedResponse response) {
        if (response == null) {
            return false;
        }

        final ByteString deploymentId = response.getId();
        if (deploymentId == null || deploymentId.isEmpty()) {
            return false;
        }

        if (response.getStations() == null) {
            return false;
        }

        return true;
    }

    /**
     * Every product row takes the station's id as its device id.
     */
    private List<RemoteDeploymentProduct> mapProducts(RemoteDeploymentConfig rdConfig, StationInfo oneStation) {
        final List<ProductInfo> productInfoList = oneStation.getProducts();

        return productInfoList.stream()
                .map(p -> mapProduct(rdConfig, oneStation.getId(), p))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private RemoteDeploymentProduct mapProduct(final RemoteDeploymentConfig rdConfig,
                                               final ByteString deviceId,
                                               final ProductInfo productInfo) {
        // A null translation marks an unknown product: mapProduct returns null and mapProducts
        // filters it out.
        ProductLookupIdentifier productLookupIdentifier = this.productLookupRepository.translate(productInfo.getProduct());

        if (productLookupIdentifier == null) {
            return null;
        }

        return RemoteDeploymentProduct.builder()
                .withCompanyId(rdConfig.getCompanyId())
                .withDeploymentConfigId(rdConfig.getId())
                .withDeviceId(deviceId)
                .withProduct(productLookupIdentifier)
                .withInstallVersion(productInfo.getInstallVersion())
                .withInstallResult(productInfo.getInstallResult())
                .withInstallProgress(productInfo.getInstallProgress())
                .withInstallGuid(productInfo.getInstallGuid())
                .build();
    }

    /**
     * Sorts rows into new and existing by the triple of config id, device id and product, and
     * returns the created rows followed by the updated rows. Two incoming rows with the same
     * triple and no stored row both land in toCreate.
     */
    private List<RemoteDeploymentProduct> createOrUpdateRdProducts(final List<RemoteDeploymentProduct> rdProducts) {
        final List<RemoteDeploymentProduct> toCreate = new ArrayList<>();
        final List<RemoteDeploymentProduct> toUpdate = new ArrayList<>();

        rdProducts.forEach(f -> {
            final RemoteDeploymentProduct product =
                    this.remoteDeploymentProductDao.getByRdConfigIdAndRdDeviceIdAndProduct(f.getDeploymentConfigId(),
                            f.getDeviceId(),
                            f.getProduct());

            if (product == null) {
                toCreate.add(f);
            } else {
                // The stored row's id, valid flag and version are copied onto the incoming object,
                // so batchUpdate targets the existing row with the stored flag and version instead
                // of whatever the freshly built object holds.
                f.setId(product.getId());
                f.setValid(product.isValid());
                f.setVersion(product.getVersion());
                toUpdate.add(f);
            }
        });

        final List<RemoteDeploymentProduct> updated = new ArrayList<>();
        updated.addAll(this.remoteDeploymentProductDao.batchCreate(toCreate));
        updated.addAll(this.remoteDeploymentProductDao.batchUpdate(toUpdate));

        return updated;
    }

    /**
     * A null code gives null. A code absent from the table also gives null, because HashMap.get
     * returns null for a missing key.
     */
    String evaluateDeploymentErrorTextFromCode(Integer code) {
        if (code == null) {
            return null;
        }
        return deviceErrorCodeTranslation.get(code);
    }

    /**
     * A static table shared by all instances; the static initializer fills it once, and the shown
     * code only reads it afterwards.
     */
    private static Map<Integer, String> deviceErrorCodeTranslation = new HashMap<>();

    static {
        deviceErrorCodeTranslation.put(5, "ERROR_ACCESS_DENIED");
        deviceErrorCodeTranslation.put(3017, "ERROR_FAIL_REBOOT_REQUIRED");
        deviceErrorCodeTranslation.put(6814, "ERROR_REMOTE_FILE_VERSION_MISMATCH");
        deviceErrorCodeTranslation.put(1053, "ERROR_SERVICE_REQUEST_TIMEOUT");
    }
}
