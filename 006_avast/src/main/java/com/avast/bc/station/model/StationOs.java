/*
 * Catalogue of operating systems a station may report, each tied to a short string identifier and
 * to the StationPlatform it belongs to. fromId turns an identifier into a constant and falls back
 * to WIN_NOSUPPORT. isSupported tells whether the identifier is listed at all. Both methods scan
 * values() linearly.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.db.StationPlatform;

import java.util.Arrays;
import java.util.Optional;

public enum StationOs {
    WIN_NOSUPPORT("win", StationPlatform.WIN_WKS),
    WIN_XP("wxp", StationPlatform.WIN_WKS), //Windows XP
    WIN_XP_64("wxp64", StationPlatform.WIN_WKS), //Windows XP 64bit
    WIN_VISTA("wvista", StationPlatform.WIN_WKS), //Windows Vista
    WIN_2000("w2k0", StationPlatform.WIN_WKS),
    WIN_7("w7", StationPlatform.WIN_WKS), //Windows 7
    WIN_8("w8", StationPlatform.WIN_WKS), //Windows 8
    WIN_8_1("w81", StationPlatform.WIN_WKS), //Windows 8.1
    WIN_10("w10", StationPlatform.WIN_WKS), //Windows 10
    WIN_SERVER_2003("srv2k3", StationPlatform.WIN_SRV), //Windows Server 2003
    WIN_SERVER_2003_R2("srv2k3r2", StationPlatform.WIN_SRV), //Windows Server 2003 R2
    WIN_SERVER_2008("srv2k8", StationPlatform.WIN_SRV), //Windows Server 2008
    WIN_SERVER_2008_R2("srv2k8r2", StationPlatform.WIN_SRV), //Windows Server 2008 R2
    WIN_SERVER_2012("srv2k12", StationPlatform.WIN_SRV), //Windows Server 2012
    WIN_SERVER_2012_R2("srv2k12r2", StationPlatform.WIN_SRV), //Windows Server 2012 R2
    WIN_SERVER_HOME("hsrv", StationPlatform.WIN_SRV), //Windows Home Server
    WIN_STORAGE_SERVER_2003("ssrv", StationPlatform.WIN_SRV), //Windows Storage Server 2003
    WIN_SERVER_10("srv10", StationPlatform.WIN_SRV), //Windows Server 10
    WIN_SERVER_2016("srv2k16", StationPlatform.WIN_SRV), //Windows Server 2016
    WIN_SERVER_2019("srv2k19", StationPlatform.WIN_SRV), //Windows Server 2019
    MAC_OSX("OSX", StationPlatform.MAC),
    MAC_SNOW_LEOPARD("Snow Leopard", StationPlatform.MAC),
    MAC_LION("Lion", StationPlatform.MAC),
    MAC_MOUNTAIN_LION("Mountain Lion", StationPlatform.MAC),
    MAC_MAVERICKS("Mavericks", StationPlatform.MAC),
    MAC_YOSEMITE("Yosemite", StationPlatform.MAC),
    MAC_EL_CAPITAN("El Capitan", StationPlatform.MAC),
    MAC_SIERRA("Sierra", StationPlatform.MAC),
    MAC_HIGH_SIERRA("High Sierra", StationPlatform.MAC),
    MAC_MOJAVE("Mojave", StationPlatform.MAC),
    MAC_CATALINA("Catalina", StationPlatform.MAC);

    /**
     * Every identifier is distinct across the constants, so at most one constant matches a given
     * string; matching is case-sensitive.
     */
    private final String id;
    private final StationPlatform platform;

    StationOs(String id, StationPlatform platform) {
        this.id = id;
        this.platform = platform;
    }

    /**
     * Calls equals on each constant's id, so a null or unknown osId matches nothing and yields
     * WIN_NOSUPPORT; "w81" gives WIN_8_1, while "osx" gives WIN_NOSUPPORT because only "OSX" is
     * listed.
     */
    public static StationOs fromId(final String osId) {
        final Optional<StationOs> maybeStationOs = Arrays.stream(StationOs.values())
            .filter(os -> os.getId().equals(osId))
            .findAny();

        return maybeStationOs.orElse(StationOs.WIN_NOSUPPORT);
    }

    /**
     * True for any listed identifier, including "win". Because fromId also returns WIN_NOSUPPORT
     * for unknown input, this method is what tells "win" apart from an unrecognised id. A null
     * osId gives false.
     */
    public static boolean isSupported(final String osId) {
        return Arrays.stream(StationOs.values())
            .map(StationOs::getId)
            .anyMatch(v -> v.equals(osId));
    }

    public String getId() {
        return id;
    }

    public StationPlatform getPlatform() {
        return platform;
    }
}
