/*
 * Contract for downloading the raw bytes found at a given URL.
 */
package com.avast.bc.connector.releaseinfo;

import com.google.protobuf.ByteString;

public interface ReleaseInfoFetcher {
    ByteString fetch(String url) throws ReleaseInfoProviderException;
}
