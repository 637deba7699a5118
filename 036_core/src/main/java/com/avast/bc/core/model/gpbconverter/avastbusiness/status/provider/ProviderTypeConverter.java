/*
 * Maps the provider type enum between its protobuf and model forms. Most constants pair one to
 * one, but two protobuf names map to differently named model constants, and one protobuf type has
 * no model counterpart and becomes null. Callers that build provider lists rely on that null to
 * drop such entries, so a round trip from protobuf to model and back cannot reproduce that type.
 */
package com.avast.bc.core.model.gpbconverter.avastbusiness.status.provider;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.product.antivirus.model.status.provider.ProviderType;
import com.avast.bc.proto.AvastStatusAV;

public class ProviderTypeConverter
        implements GpbToModelConverter<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType, ProviderType> {

    @Override
    public ProviderType toModel(AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType gpb) {
        // Every protobuf constant needs a case here, or it reaches default and throws
        // IllegalArgumentException; a null argument throws NullPointerException from the switch.
        switch (gpb) {
            case AntispamShield:
                // not mapped; providers without a type are dropped from provider lists
                return null;
            case EmailShield:
                return ProviderType.EMAIL_SHIELD;
            case ExchangeShield:
                return ProviderType.EXCHANGE_SHIELD;
            case FileSystemShield:
                return ProviderType.FILE_SYSTEM_SHIELD;
            case SharepointShield:
                return ProviderType.SHAREPOINT_SHIELD;
            case WebShield:
                return ProviderType.WEB_SHIELD;
            case BehaviorShield:
                return ProviderType.BEHAVIOR_SHIELD;
            case SecureDnsShield:
                return ProviderType.SECURE_DNS_SHIELD;
            case AntiRansomwareShield:
                return ProviderType.ANTI_RANSOMWARE_SHIELD;
            case WebcamShield:
                return ProviderType.WEBCAM_SHIELD;
            // The names differ: RemoteAccessShield on the wire is RDP_SHIELD in the model, and
            // toGpb maps it back the same way.
            case RemoteAccessShield:
                return ProviderType.RDP_SHIELD;
            // Also renamed: PasswordProtectionShield corresponds to AVPAP_SHIELD; keep this pair
            // matched with the one in toGpb.
            case PasswordProtectionShield:
                return ProviderType.AVPAP_SHIELD;
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }

    /**
     * Reverse of toModel. No model type maps back to AntispamShield.
     */
    public AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType toGpb(ProviderType model) {
        // Eleven model constants are handled, matching the eleven non-null results of toModel; a
        // model constant without a case throws IllegalArgumentException.
        switch (model) {
            case EMAIL_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.EmailShield;
            case EXCHANGE_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.ExchangeShield;
            case FILE_SYSTEM_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.FileSystemShield;
            case SHAREPOINT_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.SharepointShield;
            case WEB_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.WebShield;
            case BEHAVIOR_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.BehaviorShield;
            case SECURE_DNS_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.SecureDnsShield;
            case ANTI_RANSOMWARE_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.AntiRansomwareShield;
            case WEBCAM_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.WebcamShield;
            case RDP_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.RemoteAccessShield;
            case AVPAP_SHIELD:
                return AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType.PasswordProtectionShield;
            // Reached for model constants without a case; the exception message includes the
            // constant's name.
            default:
                throw new IllegalArgumentException("Unknown instance of model " + model);
        }
    }
}
