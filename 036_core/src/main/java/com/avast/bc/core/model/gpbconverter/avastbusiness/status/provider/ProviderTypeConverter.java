package com.avast.bc.core.model.gpbconverter.avastbusiness.status.provider;

import com.avast.bc.common.model.gpbconverter.GpbToModelConverter;
import com.avast.bc.product.antivirus.model.status.provider.ProviderType;
import com.avast.bc.proto.AvastStatusAV;

public class ProviderTypeConverter
        implements GpbToModelConverter<AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType, ProviderType> {

    @Override
    public ProviderType toModel(AvastStatusAV.AvastProvidersInfo.AvastProviderInfo.ProviderType gpb) {
        // Only AntispamShield maps to null. Any constant not listed here throws, so a new message
        // constant needs its own case.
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
            // The next two model constants are named differently from their message constants.
            case RemoteAccessShield:
                return ProviderType.RDP_SHIELD;
            case PasswordProtectionShield:
                return ProviderType.AVPAP_SHIELD;
            // Throwing here fails the whole provider list, not just this entry.
            default:
                throw new IllegalArgumentException("Unknown instance of gpb " + gpb);
        }
    }
}
