package com.avast.bc.deprecatedos;

import com.avast.bc.deprecatedos.model.DeprecatedOsFile;

/**
 * Downloads and parses deprecated os file.
 */
public interface DeprecatedOsFetcher {

    /**
     * Fetch data from given url and return DeprecatedOsFile.
     *
     * @param endpointUrl endpoint url
     *
     * @return DeprecatedOsFile
     */
    DeprecatedOsFile fetch(String endpointUrl) throws DeprecatedOsFetcherException;
}
