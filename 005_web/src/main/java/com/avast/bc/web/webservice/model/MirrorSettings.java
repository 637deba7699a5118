/*
 * Describes mirror use per setting for two platforms. Each MirrorSettingsItem names a setting by
 * id and name and holds one MirrorSettingsPlatformItem for workstation and one for winServer, each
 * with a used flag and an address string. MirrorSettings only wraps the list of items.
 */
package com.avast.bc.web.webservice.model;

import com.google.protobuf.ByteString;

import java.util.List;

public class MirrorSettings {

    List<MirrorSettingsItem> mirrorSettingsItems;

    /**
     * The list is kept as given, without a null check or copy, so the getter returns the caller's
     * own list.
     */
    public MirrorSettings(List<MirrorSettingsItem> items) {
        this.mirrorSettingsItems = items;
    }

    public List<MirrorSettingsItem> getMirrorSettingsItems() {
        return mirrorSettingsItems;
    }

    public static class MirrorSettingsItem {
        private ByteString settingId;
        private String settingName;
        private MirrorSettingsPlatformItem workstation;
        private MirrorSettingsPlatformItem winServer;

        /**
         * The no-argument constructor leaves every field null, so an item built this way is filled
         * only through the setters.
         */
        public MirrorSettingsItem(){}

        public MirrorSettingsItem(ByteString settingId, String settingName, MirrorSettingsPlatformItem workstation,
                                  MirrorSettingsPlatformItem winServer) {
            this.settingId = settingId;
            this.settingName = settingName;
            this.workstation = workstation;
            this.winServer = winServer;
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
    }

    public static class MirrorSettingsPlatformItem {
        private boolean mirrorUsed;
        private String ip;

        /**
         * With the no-argument constructor mirrorUsed starts false and ip null; nothing ties ip to
         * the flag, so an address may be set while mirrorUsed stays false.
         */
        public MirrorSettingsPlatformItem(){}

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
