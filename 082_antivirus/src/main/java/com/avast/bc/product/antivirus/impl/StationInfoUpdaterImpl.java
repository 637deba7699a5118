package com.avast.bc.product.antivirus.impl;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.avm.station.AvService;
import com.avast.avm.station.model.Av;
import com.avast.bc.company.CompanyService;
import com.avast.bc.product.antivirus.StationOsFactory;
import com.avast.bc.product.antivirus.StationWithDeviceAssociationListener;
import com.avast.bc.product.antivirus.config.setting.StationInfoUpdaterSettings;
import com.avast.bc.common.model.internal.operatingsystem.StationInfoResponse;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.station.event.StationUpdatedDomainEvent;
import com.avast.bc.station.impl.dao.StationDao;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.eventbus.EventBus;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@Named
public class StationInfoUpdaterImpl implements StationInfoUpdater
{

	private static Logger LOGGER = LoggerFactory.getLogger(StationInfoUpdaterImpl.class);

	private final StationDao stationDao;
	private final StationInfoResponseMapper stationInfoResponseMapper;
	private final StationOsFactory stationOsFactory;
	private final EventBus eventBus;
	private final AvService avService;
	private final CompanyService companyService;
	private final IdGenerator<ByteString> idGenerator;
	private final StationInfoUpdaterSettings settings;
	private final Clock clock;
	private final StationWithDeviceAssociationListener stationWithDeviceAssociationListener;

	/**
	 * The listener bean is optional and may be null. It is checked before use in pairWithAgent.
	 */
	@Inject
	public StationInfoUpdaterImpl(StationDao stationDao, StationOsFactory stationOsFactory, StationInfoResponseMapper stationInfoResponseMapper, EventBus eventBus, AvService avService,
			CompanyService companyService, IdGenerator<ByteString> idGenerator, StationInfoUpdaterSettings settings, Clock clock,
			@Autowired(required = false) StationWithDeviceAssociationListener stationWithDeviceAssociationListener)
	{
		this.stationDao = stationDao;
		this.stationOsFactory = stationOsFactory;
		this.stationInfoResponseMapper = stationInfoResponseMapper;
		this.eventBus = eventBus;
		this.avService = avService;
		this.companyService = companyService;
		this.idGenerator = idGenerator;
		this.settings = settings;
		this.clock = clock;
		this.stationWithDeviceAssociationListener = stationWithDeviceAssociationListener;
	}

	@Override
	public Station updateWithStationInfo(final Station station, final StationInfoResponse stationInfoResponse, boolean postponeAvCreation)
	{
		ArgumentAssertion.mustNotBeNull(station, "station");
		ArgumentAssertion.mustNotBeNull(stationInfoResponse, "stationInfoResponse");

		// station itself is never modified. It stays the "before" state for pairing and for the
		// published event.
		final Station workingCopy = station.copy();

		final OS mappedOs = stationInfoResponseMapper.mapToOs(stationInfoResponse);
		// The company id is set before the lookup, so the factory receives it as part of the OS it
		// matches or inserts.
		mappedOs.setCompanyId(workingCopy.getCompanyId());
		final OS stationOs = stationOsFactory.createOrGetExistingOs(mappedOs);

		// Nothing has been written yet when this throws, so a failed OS lookup leaves storage
		// untouched.
		if (stationOs == null)
		{
			throw new BusinessConsoleException(AvmErrorCodes.ENTITY_FIELD_VIOLATION);
		}

		// osId and platform are set before mapping because mapToStation works on a copy of
		// workingCopy, so these values carry into the persisted station.
		workingCopy.setOsId(stationOs.getId());
		workingCopy.setPlatform(OsToStationPlatformMapper.map(stationOs));

		final Station mappedStation = stationInfoResponseMapper.mapToStation(workingCopy, stationInfoResponse);

		final Station updatedStation = stationDao.updateStationInfo(mappedStation);

		// Pairing runs after the station is persisted and uses the original station's id, company
		// and registration time.
		pairWithAgent(station, stationInfoResponse, postponeAvCreation);

		// if station network info has been changed - we need to set this flag with true into StationUpdatedDomainEvent
		eventBus.publish(new StationUpdatedDomainEvent(station, updatedStation, !(Objects.equals(updatedStation.getNetInfoBlob(), station.getNetInfoBlob()))));

		return updatedStation;
	}

	/**
	 * Pairs station with agent through an AV record.
	 * 
	 * If the station has no AV yet, one is created with the deviceId sent by the agent (an older AV with the same deviceId is deleted as reinstalled),
	 * or with a generated deviceId unless creation is postponed. If the AV exists, its deviceId is updated when the agent sent one.
	 * 
	 * @param station - station info as it is persisted in db.
	 * @param stationInfoResponse - data sent by agent side.
	 * @param postponeAvCreation - <b>true</b> if postpone av creation.
	 */
	private void pairWithAgent(Station station, StationInfoResponse stationInfoResponse, boolean postponeAvCreation)
	{
		final Optional<ByteString> maybeDeviceId = getDeviceId(stationInfoResponse);
		final Av av = avService.get(station.getId());

		if (av == null)
		{
			final ByteString deviceId;
			if (maybeDeviceId.isPresent())
			{
				deviceId = maybeDeviceId.get();
				// An older AV holding the same deviceId is removed through deleteReinstalled
				// before the new one is created.
				final Optional<Av> avOptional = avService.getByDeviceId(deviceId);
				avOptional.ifPresent(oldAv -> avService.deleteReinstalled(oldAv.getId()));

				LOGGER.info("Av record is about to be created with deviceId [{}] obtained from agent. stationId [{}]", deviceId, IdUtil.idAsString(station.getId()));
			}
			else
			{
				// Both postponement checks apply only when the agent sent no deviceId. A deviceId
				// from the agent always creates the AV at once.
				if (postponeAvCreation)
				{
					// av creation suspended during station registration
					LOGGER.info("Av record creation suspended during station registration. stationId [{}]", IdUtil.idAsString(station.getId()));
					return;
				}
				if (isCreationPostponed(station))
				{
					// av creation suspended within settings.postponeAvCreationAfterRegistrationInMinutes
					LOGGER.info("Av record creation suspended in {} minutes after registration. stationId [{}]", settings.getPostponeAvCreationAfterRegistrationInMinutes(),
							IdUtil.idAsString(station.getId()));
					return;
				}

				deviceId = idGenerator.generate();

				LOGGER.info("Av record is about to be created with generated deviceId [{}]. stationId [{}]", deviceId, IdUtil.idAsString(station.getId()));
			}

			createNewAvRecord(station, deviceId);
		}
		else
		{
			// An existing AV keeps its deviceId when the agent sends none.
			if (maybeDeviceId.isPresent())
			{
				avService.updateDevice(av.getId(), maybeDeviceId.get());
			}
		}

		// The listener is told about every deviceId the agent sent, whether an AV was created,
		// updated or left alone.
		if (stationWithDeviceAssociationListener != null)
		{
			maybeDeviceId.ifPresent(id -> stationWithDeviceAssociationListener.deviceAssociated(id, station));
		}
	}

	private boolean isCreationPostponed(Station station)
	{
		// Example: with now at 1,000,000,000 ms and 10 minutes, threshold is 999,400,000. A
		// registration at 999,500,000 is postponed. Registration must be in the clock's
		// milliseconds.
		long threshold = clock.millis() - TimeUnit.MINUTES.toMillis(settings.getPostponeAvCreationAfterRegistrationInMinutes());
		return settings.isPostponeAvCreationAfterRegistration() && station.getRegistration() > threshold;
	}

	/**
	 * <p>
	 * Creates new AV with provided <b>deviceId</b>. Sets <b>stationId</b> as AV id.
	 * </p>
	 * @param station - station the AV belongs to.
	 * @param deviceId - agent deviceId.
	 */
	private void createNewAvRecord(Station station, ByteString deviceId)
	{
		// The AV shares the station's id, and its account id comes from the company's shard-aware
		// id.
		final ShardAwareId avmAccountShardAwareId = companyService.getAvmAccountShardAwareId(station.getCompanyId());

		final Av newAv = new Av();
		newAv.setId(station.getId());
		newAv.setAccountId(avmAccountShardAwareId.getId());
		newAv.setDeviceId(deviceId);

		avService.create(newAv);
	}

	/**
	 * Gets DeviceId from StationInfoResponse, as sent by the agent.
	 *
	 * @param stationInfoResponse - object which contains deviceId sent from agent.
	 * @return Optional deviceId sent from agent. Empty if not set.
	 */
	private Optional<ByteString> getDeviceId(StationInfoResponse stationInfoResponse)
	{
		final String ccDeviceId = stationInfoResponse.getCcDeviceId();
		// Null, empty and whitespace-only ids all give an empty result. Otherwise the trimmed text
		// is passed to IdUtil.
		if (ccDeviceId == null || ccDeviceId.isEmpty())
		{
			return Optional.empty();
		}
		final String trimmed = ccDeviceId.trim();
		if (!trimmed.isEmpty())
		{
			final ByteString ccDeviceIdByteString = IdUtil.idAsByteString(trimmed);
			return Optional.of(ccDeviceIdByteString);
		}
		else
		{
			return Optional.empty();
		}
	}
}
