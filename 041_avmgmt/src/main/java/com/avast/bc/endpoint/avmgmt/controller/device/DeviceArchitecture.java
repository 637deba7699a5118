/*
 * Maps each accepted architecture value to its installation platform, with four Windows entries
 * and two macOS entries. Spring binds the "arch" request parameter of the installer endpoint to
 * these constants by name.
 */
package com.avast.bc.endpoint.avmgmt.controller.device;

import com.avast.avm.installation.download.model.Platform;

public enum DeviceArchitecture {
  win_arm64(Platform.WIN),
  win_x64(Platform.WIN),
  win_arm(Platform.WIN),
  win_x86(Platform.WIN),
  osx_x86(Platform.MAC),
  osx_x64(Platform.MAC);

  private Platform platform;

  DeviceArchitecture(Platform platform) {
    this.platform = platform;
  }

  public Platform getPlatform() {
    return platform;
  }

  /**
   * Static null-tolerant variant of getPlatform, used when an architecture request parameter may
   * be absent.
   */
  public static Platform toPlatform(DeviceArchitecture architecture) {
    if (architecture == null) {
      // Unknown architecture falls back to Windows
      return Platform.WIN;
    }
    return architecture.getPlatform();
  }
}
