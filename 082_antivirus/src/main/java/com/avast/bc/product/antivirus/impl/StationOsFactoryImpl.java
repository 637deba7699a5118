/*
 * Looks up and creates OS records through OsDao. Lookups by id, or by a station's osId, go
 * straight to the DAO, while a search by OS content takes the first match of getSpecificOs.
 * createOrGetExistingOs searches first, inserts only when nothing matches, and then searches again
 * so the caller gets the stored record.
 */
package com.avast.bc.product.antivirus.impl;

import com.avast.bc.product.antivirus.StationOsFactory;
import com.avast.bc.station.impl.dao.OsDao;
import com.avast.bc.station.model.OS;
import com.avast.bc.station.model.Station;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class StationOsFactoryImpl implements StationOsFactory
{
	@Inject
	private OsDao osDao;

	@Override
	public OS getByOs(final OS os)
	{
		ArgumentAssertion.mustNotBeNull(os, "OS");

		List<OS> resultList = osDao.getSpecificOs(os);

		// When several records match, the first one in the DAO's order is returned.
		if (resultList.isEmpty())
		{
			return null;
		}

		return resultList.get(0);
	}

	@Override
	public OS getByOsId(final ByteString osId)
	{
		ArgumentAssertion.mustNotBeNull(osId, "osId");

		return osDao.get(osId);
	}

	@Override
	public OS getByStation(final Station station)
	{
		ArgumentAssertion.mustNotBeNull(station, "Station");

		return osDao.get(station.getOsId());
	}

	@Override
	public OS createOrGetExistingOs(final OS osInfo)
	{
		ArgumentAssertion.mustNotBeNull(osInfo, "OS");

		OS result = null;
		List<OS> objsFirst = osDao.getSpecificOs(osInfo);

		if (objsFirst.isEmpty())
		{
			// The search after insertOrIgnore uses the returned OS. If it still finds nothing, the
			// method returns null, which StationInfoUpdaterImpl turns into a
			// BusinessConsoleException.
			final OS inserted = osDao.insertOrIgnore(osInfo);

			List<OS> objsSecond = osDao.getSpecificOs(inserted);
			if (!objsSecond.isEmpty())
			{
				result = objsSecond.get(0);
			}
		}
		else
		{
			result = objsFirst.get(0);
		}

		return result;
	}

}
