/*
 * Maps operating system task commands under the ALC_BCC_OPERATING_SYSTEM feature to
 * OperatingSystemTaskActions numbers, obtained with getNumber, for the parameter blob, and to
 * parameter and result model names. Supported platforms are WIN_WKS, WIN_SRV and MAC; other
 * platforms, features or commands give 0 or null. Only shutdown and reboot have a parameter model,
 * and positive result types always yield null. Negative and zero result types are handed to the
 * base class, which handles the shared error-code payload.
 */
package com.avast.bc.policy.tasks.core.impl.feature.serializer;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.proto.OperatingSystem;
import com.avast.bc.common.model.db.BCLicenseFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureSerializerOperatingSystem extends FeatureSerializerAbstract {
    private static final Logger LOGGER = LoggerFactory.getLogger(FeatureSerializerOperatingSystem.class);

    /**
     * Returns the action number for the command, or 0 when any argument is null, the feature is
     * not ALC_BCC_OPERATING_SYSTEM, or the command is not listed.
     */
    @Override
    public int findTaskParametersBlob(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        if ((feature == null) || (platform == null) || (taskCommand == null)) {
            return 0;
        }

        switch (feature) {
            case ALC_BCC_OPERATING_SYSTEM:
                // The platform switches lack a default, so an unsupported platform falls from its
                // case into each later block and finally to the default's 0. For example,
                // operating_system_copy on another platform passes through delete, rename, mkdir,
                // service and download without a match. Adding a platform to only one block would
                // make earlier commands on that platform fall through and return that block's
                // action.
                switch (taskCommand) {
                    // Reboot therefore gets the shutdown action number; the two commands are told
                    // apart only by their parameter models.
                    case operating_system_shutdown:
                    case operating_system_reboot: {
                        // same for both
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionShutdown.getNumber();
                        }
                    }
                    case operating_system_execute: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionExecute.getNumber();
                        }
                    }
                    case operating_system_terminate: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionTerminate.getNumber();
                        }
                    }
                    case operating_system_download_and_execute: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionDownloadAndExecute.getNumber();
                        }
                    }
                    case operating_system_copy: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionCopy.getNumber();
                        }
                    }
                    case operating_system_delete: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionDelete.getNumber();
                        }
                    }
                    case operating_system_rename: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionRename.getNumber();
                        }

                    }
                    case operating_system_mkdir: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionMkDir.getNumber();
                        }
                    }
                    case operating_system_service: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionService.getNumber();
                        }
                    }
                    case operating_system_download: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return OperatingSystem.OperatingSystemTaskActions.OperatingSystemTaskActionDownload.getNumber();
                        }
                    }
                    // Reached for unlisted commands and, by fall-through, for any listed command
                    // on an unsupported platform.
                    default:
                        return 0;
                }
            // Other features break out to the final return of 0.
            default:
                break;
        }


        return 0;
    }

    /**
     * Only shutdown and reboot have a parameter model, named after the command; every other
     * command returns null here even though it has a blob action number.
     */
    @Override
    public String findTaskParametersModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        if ((feature == null) || (platform == null) || (taskCommand == null)) {
            return null;
        }

        switch (feature) {
            case ALC_BCC_OPERATING_SYSTEM:
                switch (taskCommand) {
                    case operating_system_shutdown: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return "operating_system_shutdown";
                            default:
                                return null;
                        }
                    }
                    case operating_system_reboot: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return "operating_system_reboot";
                            default:
                                return null;
                        }
                    }
                    default:
                        return null;
                }
            default:
                break;
        }
        return null;
    }

    /**
     * Positive types resolve to null for every argument combination: the feature branch has only
     * default cases, and other features reach the final null. Negative and zero types go to the
     * base class.
     */
    @Override
    public String findTaskResultsModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand, int resultBlobType) {
        if (resultBlobType > 0) {
            if ((feature == null) || (platform == null) || (taskCommand == null)) {
                return null;
            }

            switch (feature) {
                case ALC_BCC_OPERATING_SYSTEM:
                    switch (taskCommand) {
                        default:
                            // for all operating_system_xxx
                            switch (platform) {
                                default:
                                    return null;
                            }
                    }
                // Other features break out; with a positive type neither delegation below applies,
                // so the method ends at null.
                default:
                    break;
            }
        }

        // Null arguments are not checked on this path; the base class reads only resultBlobType,
        // so a negative type with a null feature still reaches it.
        if (resultBlobType < 0) {
            return super.findTaskResultsModel(feature, platform, taskCommand, resultBlobType);
        }

        // The base class resolves only negative types, so zero ends as null as well.
        if (resultBlobType == 0) {
            return super.findTaskResultsModel(feature, platform, taskCommand, resultBlobType);
        }

        return null;
    }
}
