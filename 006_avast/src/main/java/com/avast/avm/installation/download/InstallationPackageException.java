package com.avast.avm.installation.download;

/**
 * An installation package could not be provided.
 */
public class InstallationPackageException extends Exception {

    public InstallationPackageException(String message) {
        super(message);
    }

    public InstallationPackageException(String message, Throwable cause) {
        super(message, cause);
    }
}
