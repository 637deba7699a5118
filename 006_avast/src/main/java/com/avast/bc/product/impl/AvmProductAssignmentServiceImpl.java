/*
 * Finds a station, either directly by its ID or from a device ID through AvService, then switches
 * its products through InstalledProductsRepository and publishes one domain event on the EventBus
 * per activation or deactivation. Turning a product on first reads the station's current products.
 * If one already has the requested code, nothing changes. Otherwise every current product is
 * deactivated and the requested one is activated. Turning all products off deactivates them in one
 * repository call. A missing device mapping or station is logged as a warning and ignored, not
 * raised.
 */
package com.avast.bc.product.impl;

import com.avast.avm.station.AvService;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.AvmProductAssignmentService;
import com.avast.bc.product.InstalledProduct;
import com.avast.bc.product.InstalledProductsRepository;
import com.avast.bc.product.event.ProductActivatedDomainEvent;
import com.avast.bc.product.event.ProductDeactivatedDomainEvent;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.avast.bc.product.model.AppliedStationProductChange;
import com.avast.bc.product.model.StationProduct;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.Station;
import com.avast.business.eventbus.EventBus;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AvmProductAssignmentServiceImpl implements AvmProductAssignmentService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AvmProductAssignmentServiceImpl.class);

    private final StationDao stationDao;

    private final StationProductDao stationProductDao;

    private final InstalledProductsRepository installedProductsRepository;

    private final EventBus eventBus;

    private final AvService avService;

    public AvmProductAssignmentServiceImpl(final StationDao stationDao, final StationProductDao stationProductDao, final InstalledProductsRepository installedProductsRepository,
            final EventBus eventBus, final AvService avService) {
        this.stationDao = stationDao;
        this.stationProductDao = stationProductDao;
        this.installedProductsRepository = installedProductsRepository;
        this.eventBus = eventBus;
        this.avService = avService;
        // Registers this instance with the event bus during construction, after every field is
        // assigned.
        eventBus.subscribe(this);
    }

    @Override
    public void turnOnProductForStationId(final ByteString stationId, final ProductCode productCode) {
        final Station station = stationDao.get(stationId);
        // An unknown station ID only logs a warning; the caller gets no error and no product
        // changes.
        if (station == null) {
            LOGGER.warn("Station with ID {} not found ", stationId);
            return;
        }
        changeProducts(station, productCode);
    }

    @Override
    public void turnOnProduct(final ByteString deviceId, final ProductCode productCode) {
        // Nothing happens unless both the device-to-station mapping and the station record are
        // found.
        toStation(deviceId).ifPresent(it -> changeProducts(it, productCode));
    }

    @Override
    public void turnOffAllProducts(final ByteString deviceId) {
        final Optional<Station> station = toStation(deviceId);
        station.ifPresent(this::turnOffAllProducts);
    }

    /**
     * Works on an already loaded station. An empty product list passes an empty list to the
     * repository and publishes no events.
     */
    public void turnOffAllProducts(final Station station) {
        final List<StationProduct> stationProducts = stationProductDao.selectByStation(station.getId());
        final List<AppliedStationProductChange> subscriptionChanges = new ArrayList<>();

        // deactivate all products independent of the fact whether they are currently installed
        for (final StationProduct sp : stationProducts) {
            subscriptionChanges.add(AppliedStationProductChange.deactivated(station, sp));
        }

        // The repository change is made before the events are published, so listeners see the
        // products already deactivated.
        installedProductsRepository.deactivateProducts(stationProducts);
        publishProductsDeactivatedEvent(stationProducts.toArray(new StationProduct[0]));
    }

    private void changeProducts(final Station station, final ProductCode productCode) {
        LOGGER.warn("Product on station [{}] is going to be changed to [{}].", station.getId(), productCode);
        final List<AppliedStationProductChange> appliedStationProductChanges = new ArrayList<>();

        final List<StationProduct> currentProducts = stationProductDao.selectByStation(station.getId());
        // Returns before any deactivation, so no events are published and the other products stay
        // as they are. Example: with products A and B, a request for B changes nothing and A stays
        // active. A request for C deactivates A and B and then activates C.
        if (currentProducts.stream().anyMatch(it -> Objects.equals(it.getProductCode(),productCode))) {
            LOGGER.warn("Station product {} already activated on [{}].", productCode, station.getId());
            return;
        }
        // Each product is deactivated and its event published one at a time, so all deactivation
        // events precede the activation event.
        for (final StationProduct toDeactivate : currentProducts) {
            final AppliedStationProductChange productDeactivated = deactivateProduct(station, toDeactivate);
            appliedStationProductChanges.add(productDeactivated);
        }

        // The activation time is the current moment in epoch milliseconds.
        final long timestamp = Instant.now().toEpochMilli();
        activateStationProduct(station.getCompanyId(), timestamp, station, productCode);
    }

    /**
     * The company ID comes from the station. The builder throws IllegalArgumentException for a
     * null or UNKNOWN platform and for a null or empty station or company ID. Each activation gets
     * a fresh random UUID as its usage ID.
     */
    private void activateStationProduct(final ByteString companyId, final long timestamp, final Station station, final ProductCode stationProd) {
        InstalledProduct installedProduct = installedProductsRepository.activateProduct()
                .withCode(stationProd)
                .onPlatform(station.getPlatform())
                .onStation(station.getId())
                .withCompany(companyId)
                .activatedOn(timestamp)
                .withUsageId(UUID.randomUUID().toString())
                .activate();
        // The event is built from the StationProduct of the InstalledProduct that the repository
        // returns.
        publishProductActivatedEvent(installedProduct.getStationProduct());
    }

    private AppliedStationProductChange deactivateProduct(final Station station, final StationProduct sp) {
        installedProductsRepository.deactivateProduct(sp);
        publishProductsDeactivatedEvent(sp);
        return AppliedStationProductChange.deactivated(station, sp);
    }

    /**
     * Varargs lets one product or an array be passed; publishes one event per product in the given
     * order, and none for zero products.
     */
    private void publishProductsDeactivatedEvent(final StationProduct... products) {
        for (StationProduct product : products) {
            eventBus.publish(new ProductDeactivatedDomainEvent(product));
        }
    }

    private void publishProductActivatedEvent(final StationProduct product) {
        eventBus.publish(new ProductActivatedDomainEvent(product));
    }

    private Optional<Station> toStation(final ByteString deviceId) {
        // The AvService result is mapped to its ID; an empty Optional means no station is known
        // for this device.
        final Optional<ByteString> stationId = avService.getByDeviceId(deviceId).map(ByteStringPersistable::getId);
        if (!stationId.isPresent()) {
            LOGGER.warn("No station id found for device id {} ", deviceId);
            return Optional.empty();
        }
        final Station station = stationDao.get(stationId.get());
        if (station == null) {
            LOGGER.warn("Station with ID {} not found ", stationId.get());
            return Optional.empty();
        }
        return Optional.of(station);
    }
}
