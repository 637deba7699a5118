/*
 * Describes, for each setting, whether a mirror is used on each platform entry and at which IP.
 * The outer class wraps a list of items. Each item holds the setting id and name plus workstation,
 * winServer and mac platform entries. The nested classes have no-argument constructors and
 * setters, so they can also be filled field by field.
 */
package com.avast.bc.web.webservice.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.protobuf.ByteString;

import java.util.List;

public class MirrorSettings {
    /**
     * Package-private and stored as given; the getter returns the same list.
     */
    List<MirrorSettingsItem> mirrorSettingsItems;

    public MirrorSettings(List<MirrorSettingsItem> mirrorSettingsItems) {
        this.mirrorSettingsItems = mirrorSettingsItems;
    }

    public List<MirrorSettingsItem> getMirrorSettingsItems() {
        return mirrorSettingsItems;
    }

    /**
     * Static nested class, so it can be created without a MirrorSettings instance.
     */
    public static class MirrorSettingsItem {
        private ByteString settingId;
        private String settingName;
        private MirrorSettingsPlatformItem workstation;
        private MirrorSettingsPlatformItem winServer;

        /**
         * Only mac is left out of JSON output when null; workstation and winServer follow the
         * mapper's default inclusion.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        private MirrorSettingsPlatformItem mac;

        public MirrorSettingsItem() {
        }

        /**
         * Any of the three platform entries may be null; nothing is checked.
         */
        public MirrorSettingsItem(ByteString settingId,
                                  String settingName,
                                  MirrorSettingsPlatformItem workstation,
                                  MirrorSettingsPlatformItem winServer,
                                  MirrorSettingsPlatformItem mac) {
            this.settingId = settingId;
            this.settingName = settingName;
            this.workstation = workstation;
            this.winServer = winServer;
            this.mac = mac;
        }

        public ByteString getSettingId() {
            return settingId;
        }

        public void setSettingId(ByteString settingId) {
            this.settingId = settingId;
        }

        public String getSettingName() {
            return settingName;
        }

        public void setSettingName(String settingName) {
            this.settingName = settingName;
        }

        public MirrorSettingsPlatformItem getWorkstation() {
            return workstation;
        }

        public void setWorkstation(MirrorSettingsPlatformItem workstation) {
            this.workstation = workstation;
        }

        public MirrorSettingsPlatformItem getWinServer() {
            return winServer;
        }

        public void setWinServer(MirrorSettingsPlatformItem winServer) {
            this.winServer = winServer;
        }

        public MirrorSettingsPlatformItem getMac() {
            return mac;
        }

        public void setMac(MirrorSettingsPlatformItem mac) {
            this.mac = mac;
        }
    }

    public static class MirrorSettingsPlatformItem {
        /**
         * Defaults to false, with a null ip, when the object is built with the no-argument
         * constructor.
         */
        private boolean mirrorUsed;
        private String ip;

        public MirrorSettingsPlatformItem() {
        }

        /**
         * ip is kept whatever mirrorUsed says; nothing ties the two values together.
         */
        public MirrorSettingsPlatformItem(boolean mirrorUsed, String ip) {
            this.mirrorUsed = mirrorUsed;
            this.ip = ip;
        }

        public boolean isMirrorUsed() {
            return mirrorUsed;
        }

        public void setMirrorUsed(boolean mirrorUsed) {
            this.mirrorUsed = mirrorUsed;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
