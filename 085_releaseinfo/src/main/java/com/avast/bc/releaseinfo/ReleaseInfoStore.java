package com.avast.bc.releaseinfo;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.releaseinfo.model.AntivirusReleaseInfo;
import com.avast.bc.releaseinfo.model.ReleaseInfoClassifier;
import com.avast.bc.releaseinfo.model.VpsReleaseInfo;
import com.google.common.base.Optional;

/**
 * Lookup of the newest known release per station platform and classifier. Callers must handle an
 * absent result. The implementations here treat the single-argument forms as the VPS_LATEST and
 * ANTIVIRUS_LATEST classifiers.
 */
public interface ReleaseInfoStore {
	
	/**
	 * Get latest VPS version for specific station platform type.
	 * 
	 * @param platformType station platform type
	 * @return latest VPS release info, absent if none is known
	 */
	Optional<VpsReleaseInfo> latestVPS(StationPlatform platformType);
	
	/**
	 * Get latest VPS version for specific station platform type with classifier.
	 * 
	 * @param platformType station platform type
	 * @param classifier release info classifier
	 * @return latest VPS release info, absent if none is known
	 */
	Optional<VpsReleaseInfo> latestVPS(StationPlatform platformType, ReleaseInfoClassifier classifier);
	
	/**
	 * Get latest antivirus version for specific station platform type.
	 * 
	 * @param platformType station platform type
	 * @return latest antivirus release info, absent if none is known
	 */
	Optional<AntivirusReleaseInfo> latestAntivirus(StationPlatform platformType);
	
	/**
	 * Get latest antivirus version for specific station platform type with classifier.
	 * 
	 * @param platformType station platform type
	 * @param classifier release info classifier
	 * @return latest antivirus release info, absent if none is known
	 */
	Optional<AntivirusReleaseInfo> latestAntivirus(StationPlatform platformType, ReleaseInfoClassifier classifier);
}
