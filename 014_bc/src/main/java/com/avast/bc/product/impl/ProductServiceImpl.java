/*
 * Answers product queries for a company, mostly by delegating to DAOs: station counts per product
 * code, a projected count after pending changes, the company's all-stations product codes, its
 * full set of active codes, and which product editions are present on its devices. Company-level
 * answers come from the stored company detail, station counts from the station product DAO, and
 * edition counts from the device service DAO.
 */
package com.avast.bc.product.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.api.datastorage.dao.StationDao;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.impl.dao.DeviceServiceDao;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationStatus;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductService;
import com.avast.bc.product.impl.dao.StationProductDao;
import com.avast.bc.product.model.ProductEdition;
import com.avast.bc.product.model.StationProductChange;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

import org.apache.commons.lang3.tuple.Pair;

@Named
public class ProductServiceImpl implements ProductService {

	private final StationProductDao stationProductDao;
	private final CompanyDao companyDao;
	private final StationDao stationDao;
	private final DeviceServiceDao deviceServiceDao;

	@Inject
	public ProductServiceImpl(
			CompanyDao companyDao,
			StationProductDao stationProductDao,
			StationDao stationDao,
			DeviceServiceDao deviceServiceDao) {
		this.companyDao = companyDao;
		this.stationProductDao = stationProductDao;
		this.stationDao = stationDao;
		this.deviceServiceDao = deviceServiceDao;
	}

	@Override
	public int numberOfStationWithProduct(ByteString companyId, ProductCode productCode) {
		return stationProductDao.countStationsWithProduct(companyId, productCode);
	}

	/**
	 * Projects the station count by adding one for each change that activates the code and
	 * subtracting one for each that deactivates it. Example: 10 stations now, 3 changes activating
	 * and 1 deactivating gives 12. Every change must have non-null activate and deactivate lists.
	 */
	@Override
	public int numberOfStationWithProductAfterChanges(ByteString companyId, ProductCode productCode,
			List<StationProductChange> productChanges) {
		int toActivateCount = (int) productChanges
				.stream()
				.filter(change -> change.getToActivate().contains(productCode))
				.count();

		int toDeactivateCount = (int) productChanges
				.stream()
				.filter(change -> change.getToDeactivate().contains(productCode))
				.count();

		int stationWithProductCount = numberOfStationWithProduct(companyId, productCode);

		return stationWithProductCount + toActivateCount - toDeactivateCount;
	}

	@Override
	public List<ProductCode> getCompanyProducts(ByteString companyId) {
		CompanyDetail detail = companyDao.getDetail(companyId);

		// The company-wide products are the stored codes that apply to all stations; other codes
		// are left out.
		Set<ProductCode> productCodes = detail.getProductCodes();

		return productCodes.stream().filter(ProductCode::isAllStations).collect(Collectors.toList());
	}

	@Override
	public Optional<ProductCode> getCompanyProduct(ByteString companyId) {
		// When several all-stations codes are stored, which one is returned depends on the set's
		// iteration order.
		return getCompanyProducts(companyId).stream().findFirst();
	}

	@Override
	public List<Station> getStationsWithProducts(ByteString companyId, StationStatus stationStatus) {
		return stationDao.getByCompanyAndStatusWithProducts(companyId, stationStatus);
	}

	@Override
	public Set<ProductCode> getAllActiveProducts(ByteString companyId) {
		CompanyDetail companyDetail = companyDao.getDetail(companyId);

		// A missing company is reported as EntityNotFoundException rather than returned as empty.
		if (companyDetail == null) {
			throw new EntityNotFoundException(new EntityWithIdInfo(Company.class, companyId));
		}

		return companyDetail.getProductCodes();
	}

	@Override
	public boolean hasProduct(ByteString companyId, ProductCode productCode) {

		CompanyDetail companyDetail = companyDao.getDetail(companyId);

		if (companyDetail == null) {
			throw new EntityNotFoundException(new EntityWithIdInfo(Company.class, companyId));
		}

		Set<ProductCode> productCodes = companyDetail.getProductCodes();

		return productCodes.contains(productCode);
	}

	@Override
	public int numberOfDevicesWithEdition(ByteString companyId, ProductEdition productEdition) {
		// Devices are matched by the edition's endpoint service and by the edition's string form.
		return deviceServiceDao.getCountByCompanyAndServiceAndEdition
				(companyId, productEdition.getEndpointService(), productEdition.toString());
	}

	@Override
	public Set<ProductEdition> getCompanyEditions(ByteString companyId) {
		// Runs one count query per edition value and keeps the editions that at least one device
		// uses; a company with no devices yields an empty set.
		return StreamEx.of(ProductEdition.values())
				.map(it -> Pair.of(it, numberOfDevicesWithEdition(companyId, it)))
				.filter(it -> it.getValue() > 0)
				.map(Pair::getKey)
				.toSet();
	}
}
