/*
 * Maps Avast Business task commands under the ALC_CMP_CORE feature to three things: a numeric
 * AvastBusinessTaskAction value for the parameter blob, a parameter model name and a result model
 * name. Each lookup answers only for WIN_WKS, WIN_SRV and MAC; any other platform, feature or
 * command yields 0 or null. The methods keep no state and are independent, but they must agree on
 * which command and platform pairs are supported. Negative and zero result blob types are handed
 * to the base class.
 */
package com.avast.bc.policy.tasks.core.impl.feature.serializer;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.common.model.db.BCLicenseFeature;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureSerializerAvastBusiness extends FeatureSerializerAbstract {
    private static final Logger LOGGER = LoggerFactory.getLogger(FeatureSerializerAvastBusiness.class);

    /**
     * Returns the AvastBusinessTaskAction value for the command, or 0 when any argument is null,
     * the feature is not ALC_CMP_CORE, or the command has no action.
     */
    @Override
    public int findTaskParametersBlob(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        if ((feature == null) || (platform == null) || (taskCommand == null)) {
            return 0;
        }

        switch (feature) {
            case ALC_CMP_CORE:
                // The platform switches below have no default, so an unsupported platform does not
                // return at its own case: it falls through every later case block, none of which
                // matches, and ends at the default returning 0. For example, avast_business_chest
                // on another platform passes into the show_user_msg block, then into default,
                // giving 0.
                switch (taskCommand) {
                    case avast_business_scan_quick: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.SCAN_QUICK.getValue();
                        }
                    }
                    case avast_business_scan_full: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.SCAN_FULL.getValue();
                        }
                    }
                    case avast_business_scan_media: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.SCAN_MEDIA.getValue();
                        }
                    }
                    case avast_business_scan_custom: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.SCAN_CUSTOM.getValue();
                        }
                    }
                    case avast_business_scan_boot: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.SCAN_BOOT.getValue();
                        }
                    }
                    case avast_business_update_vps: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.UPDATE_VPS.getValue();
                        }
                    }
                    case avast_business_update_prg: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.UPDATE_PRG.getValue();
                        }
                    }
                    case avast_business_chest: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.CHEST_OPER.getValue();
                        }

                    }
                    case avast_business_show_user_msg: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return AvastBusinessTaskAction.SHOW_USER_MSG.getValue();
                        }

                    }
                    default:
                        return 0;


                }

            // Other features break out to the final return of 0; the ALC_CMP_CORE branch always
            // returns inside its own switch and never reaches here.
            default:
                break;
        }


        return 0;
    }

    /**
     * Names the parameter model per command and platform; unlike the blob lookup, every platform
     * switch here has a default returning null, so nothing falls through between commands.
     */
    @Override
    public String findTaskParametersModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand) {
        if ((feature == null) || (platform == null) || (taskCommand == null)) {
            return null;
        }

        switch (feature) {
            case ALC_CMP_CORE:
                switch (taskCommand) {
                    // The four scan kinds share one model per platform group: WIN_WKS and WIN_SRV
                    // get avast_business_scan_win, MAC gets avast_business_scan_mac. The four
                    // kinds are told apart only by the action from findTaskParametersBlob.
                    case avast_business_scan_quick:
                    case avast_business_scan_full:
                    case avast_business_scan_media:
                    case avast_business_scan_custom: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                                return "avast_business_scan_win";
                            case MAC:
                                return "avast_business_scan_mac";
                            default:
                                return null;
                        }
                    }
                    case avast_business_scan_boot: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return "avast_business_boot_scan";
                            default:
                                return null;
                        }
                    }
                    // Both update commands share avast_business_update; VPS and program updates
                    // differ only in the blob action, UPDATE_VPS or UPDATE_PRG.
                    case avast_business_update_vps:
                    case avast_business_update_prg: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return "avast_business_update";
                            default:
                                return null;
                        }
                    }
                    case avast_business_chest: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return "avast_business_chest";
                            default:
                                return null;
                        }
                    }
                    // The parameter model is avast_business_show_msg, but the result lookup has no
                    // model for this command.
                    case avast_business_show_user_msg: {
                        switch (platform) {
                            case WIN_WKS:
                            case WIN_SRV:
                            case MAC:
                                return "avast_business_show_msg";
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
     * Chooses the result model by the sign of resultBlobType: positive types are resolved here for
     * ALC_CMP_CORE, while negative and zero types go to the base class. Null arguments only matter
     * for positive types; a null feature with a negative type still reaches the base class.
     */
    @Override
    public String findTaskResultsModel(BCLicenseFeature feature, StationPlatform platform, TaskCommand taskCommand, int resultBlobType) {
        if (resultBlobType > 0) {
            if ((feature == null) || (platform == null) || (taskCommand == null)) {
                return null;
            }

            switch (feature) {
                case ALC_CMP_CORE:
                    switch (taskCommand) {
                        // All five scan commands, boot scan included, share the
                        // avast_business_scan result model even though their parameter models
                        // differ.
                        case avast_business_scan_quick:
                        case avast_business_scan_full:
                        case avast_business_scan_media:
                        case avast_business_scan_custom:
                        case avast_business_scan_boot: {
                            switch (platform) {
                                case WIN_WKS:
                                case WIN_SRV:
                                case MAC:
                                    return "avast_business_scan";
                                default:
                                    return null;
                            }
                        }
                        // Update and chest commands reuse their parameter model names as result
                        // model names.
                        case avast_business_update_vps:
                        case avast_business_update_prg: {
                            switch (platform) {
                                case WIN_WKS:
                                case WIN_SRV:
                                case MAC:
                                    return "avast_business_update";
                                default:
                                    return null;
                            }
                        }
                        case avast_business_chest: {
                            switch (platform) {
                                case WIN_WKS:
                                case WIN_SRV:
                                case MAC:
                                    return "avast_business_chest";
                                default:
                                    return null;
                            }
                        }
                        // The platform switch has only a default, so show_user_msg yields null for
                        // a positive type on every platform.
                        case avast_business_show_user_msg: {
                            switch (platform) {
                                default:
                                    return null;
                            }
                        }
                        default:
                            return null;
                    }

                // Other features leave the switch with resultBlobType still positive, so neither
                // delegation below applies and the method returns null at the end.
                default:
                    break;
            }

        }

        // The base class turns ErrorCodePureValue into error_code_pure_value and any other
        // negative kind into null.
        if (resultBlobType < 0) {
            return super.findTaskResultsModel(feature, platform, taskCommand, resultBlobType);
        }

        // Zero is delegated too, but the base class resolves only negative types, so zero also
        // returns null.
        if (resultBlobType == 0) {
            return super.findTaskResultsModel(feature, platform, taskCommand, resultBlobType);
        }

        return null;
    }
}
