/*
 * Maps the integer OS id an agent reports to an enum constant, and through it to a DeviceOs;
 * lookup goes through fromOsId and then getOperatingSystem. The mapping is many-to-one, so a
 * DeviceOs alone cannot recover the agent value: WIN7_32 and WIN7_64 both give WIN_7.
 */
package com.avast.bc.endpoint.agent.model;

import com.avast.business.api.device.DeviceOs;

import java.util.Arrays;
import java.util.Optional;

/**
 * Operating systems reported by the agent, identified by an integer id and mapped to a {@link DeviceOs}.
 */
public enum AgentOperatingSystem {

   /**
    * Ids 0 through 4 all fall back to DeviceOs.WIN_NOSUPPORT, and the Windows ids then run without
    * gaps up to 31.
    */
   WIN_NOSUPPORT(0, DeviceOs.WIN_NOSUPPORT),
   WIN95(1, DeviceOs.WIN_NOSUPPORT),
   WIN98(2, DeviceOs.WIN_NOSUPPORT),
   WINME(3, DeviceOs.WIN_NOSUPPORT),
   WINNT(4, DeviceOs.WIN_NOSUPPORT),
   WIN2K(5, DeviceOs.WIN_2000),
   WINXP32(6, DeviceOs.WIN_XP),
   WINXP64(7, DeviceOs.WIN_XP_64),
   WINVISTA32(8, DeviceOs.WIN_VISTA),
   WINVISTA64(9, DeviceOs.WIN_VISTA),
   WIN7_32(10, DeviceOs.WIN_7),
   WIN7_64(11, DeviceOs.WIN_7),
   WINSERVER_2008_R2(12, DeviceOs.WIN_SERVER_2008_R2),
   WINSERVER_2008(13, DeviceOs.WIN_SERVER_2008),
   WINSERVER_2003_R2(14, DeviceOs.WIN_SERVER_2003_R2),
   WINSERVER_2003(15, DeviceOs.WIN_SERVER_2003),
   WINSERVER_HOME(16, DeviceOs.WIN_SERVER_HOME),
   WINSERVER_SMB_2008(17, DeviceOs.WIN_SERVER_2008),
   WINSERVER_SMB_2011(18, DeviceOs.WIN_SERVER_2008_R2),
   WINSERVER_SMB_2003(19, DeviceOs.WIN_SERVER_2003),
   WIN8_32(20, DeviceOs.WIN_8),
   WIN8_64(21, DeviceOs.WIN_8),
   WINSERVER_2012(22, DeviceOs.WIN_SERVER_2012),
   WIN81_32(23, DeviceOs.WIN_8_1),
   WIN81_64(24, DeviceOs.WIN_8_1),
   WINSERVER_2012_R2(25, DeviceOs.WIN_SERVER_2012_R2),
   WIN10_32(26, DeviceOs.WIN_10),
   WIN10_64(27, DeviceOs.WIN_10),
   WINSERVER_2016(28, DeviceOs.WIN_SERVER_2016),
   WINSERVER_2019(29, DeviceOs.WIN_SERVER_2019),
   WIN11(30, DeviceOs.WIN_11),
   WINSERVER_2022(31, DeviceOs.WIN_SERVER_2022),
   /**
    * Mac ids start at 1000, leaving room for Windows ids below them; each id appears once, which
    * fromOsId relies on.
    */
   MAC_OSX(1000, DeviceOs.MAC_OSX),
   MAC_SNOW_LEOPARD(1001, DeviceOs.MAC_SNOW_LEOPARD),
   MAC_LION(1002, DeviceOs.MAC_LION),
   MAC_MOUNTAIN_LION(1003, DeviceOs.MAC_MOUNTAIN_LION),
   MAC_MAVERICKS(1004, DeviceOs.MAC_MAVERICKS),
   MAC_YOSEMITE(1005, DeviceOs.MAC_YOSEMITE),
   MAC_EL_CAPITAN(1006, DeviceOs.MAC_EL_CAPITAN),
   MAC_SIERRA(1007, DeviceOs.MAC_SIERRA),
   MAC_HIGH_SIERRA(1008, DeviceOs.MAC_HIGH_SIERRA),
   MAC_MOJAVE(1009, DeviceOs.MAC_MOJAVE),
   MAC_CATALINA(1010, DeviceOs.MAC_CATALINA),
   MAC_BIG_SUR(1011, DeviceOs.MAC_BIG_SUR),
   MAC_MONTEREY(1012, DeviceOs.MAC_MONTEREY),
   MAC_VENTURA(1013, DeviceOs.MAC_VENTURA),
   MAC_SONOMA(1014, DeviceOs.MAC_SONOMA),
   MAC_SEQUOIA(1015, DeviceOs.MAC_SEQUOIA);

   private final int osId;
   private final DeviceOs deviceOs;

   AgentOperatingSystem(int osId, DeviceOs deviceOs) {
      this.osId = osId;
      this.deviceOs = deviceOs;
   }

   /**
    * Scans every constant in declaration order and returns the first with a matching id; an
    * unknown id such as 32 yields an empty Optional rather than throwing. Example: fromOsId(11)
    * gives WIN7_64, whose DeviceOs is WIN_7.
    */
   public static Optional<AgentOperatingSystem> fromOsId(int osId) {
      return Arrays.stream(AgentOperatingSystem.values())
         .filter(v -> v.osId == osId)
         .findFirst();
   }

   /**
    * Gets the device OS value for this agent OS.
    *
    * @return the mapped device OS value
    */
   public DeviceOs getOperatingSystem() {
      return deviceOs;
   }

   /**
    * Returns the raw id, the same number fromOsId accepts, so fromOsId(x.getOsId()) gives back x.
    */
   public int getOsId() {
      return osId;
   }
}
