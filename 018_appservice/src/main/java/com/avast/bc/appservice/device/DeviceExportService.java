/*
 * Produces one export row per device of a company. exportDevices reads export records from
 * DeviceDao, and deviceToResource maps each record to a DeviceExportResource. Along the way it
 * resolves the AV subscription name from the product catalog and the IPv4 and IPv6 addresses from
 * device management NIC data. Addresses are written as MAC;IP pairs joined with pipes.
 */
package com.avast.bc.appservice.device;

import com.avast.bc.agent.model.AgentNic;
import com.avast.bc.appservice.device.model.DeviceExportResource;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.impl.dao.DeviceDao;
import com.avast.bc.device.model.DeviceExportRecord;
import com.avast.bc.device.model.DeviceProduct;
import com.avast.bc.device.model.ServiceStatus;
import com.avast.bc.dm.DeviceManagement;
import com.avast.bc.product.catalog.ProductCatalog;
import com.avast.dm.model.EndpointService;
import com.avast.dm.model.IPAddress;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import one.util.streamex.StreamEx;

@Named
public class DeviceExportService {

  private static final String PIPE_DELIMITER = "|";
  private static final String EMPTY_DELIMITER = " ";
  /**
   * Matches every two characters that are followed by at least one more, so appending a colon
   * gives "001A2B3C4D5E" → "00:1A:2B:3C:4D:5E" with no trailing colon; odd length "ABC" gives
   * "AB:C".
   */
  private static final String MAC_COLON_REGEX = ".{2}(?=.)";
  private static final String MAC_COLON_REPLACE = "$0:";
  private static final String SEMICOLON_DELIMITER = ";";

  private final DeviceDao deviceDao;
  private final ProductCatalog productCatalog;
  private final DeviceManagement deviceManagement;

  @Inject
  public DeviceExportService(DeviceDao deviceDao, ProductCatalog productCatalog, DeviceManagement deviceManagement) {
    this.deviceDao = deviceDao;
    this.productCatalog = productCatalog;
    this.deviceManagement = deviceManagement;
  }

  public List<DeviceExportResource> exportDevices(Company company) {
    return StreamEx.of(deviceDao.selectDevicesForExport(company.getId()))
      .map(record -> deviceToResource(record, company.getName()))
      .toList();
  }

  private DeviceExportResource deviceToResource(DeviceExportRecord record, String companyName) {
    // Services are keyed by type, and two service records of the same type on one device make
    // StreamEx toMap fail.
    Map<EndpointService, DeviceProduct> services = StreamEx.of(record.getServiceRecords())
      .toMap(DeviceProduct::getType, it -> it);

    String avSubscription = null;
    Optional<DeviceProduct> avService = Optional.ofNullable(services.get(EndpointService.AV));
    // The subscription name is looked up in English only when an AV service with an edition
    // exists; otherwise it stays null.
    if (avService.isPresent() && avService.get().getEdition() != null) {
      avSubscription = productCatalog.getProductInfo(avService.get().getEdition().toString(), Locale.ENGLISH).getName();
    }
    // A device without an AV service is exported as not expired.
    boolean avExpired = avService.map(it -> it.getStatus() == ServiceStatus.SUSPENDED).orElse(false);

    // Each record triggers its own device management NIC lookup.
    IPAddress ipAddresses = getIPAddressesByDeviceId(record.getDeviceId());

    return new DeviceExportResource(companyName,
        record.getName(),
        record.getLabel(),
        record.getHealth() != null ? record.getHealth().toString() : null,
        record.getNetGroup(),
        ipAddresses.getIpv4(),
        ipAddresses.getIpv6(),
        record.getOs(),
        record.getOsVersion(),
        record.getAgentVersion(),
        record.getAvProgramVersion(),
        record.getVirusDefinitionVersion(),
        record.getGroupName(),
        record.getPolicyName(),
        avSubscription,
        avExpired,
        record.getLastSeen(),
        record.getRegistration());
  }

  private IPAddress getIPAddressesByDeviceId(ByteString deviceId) {
    Collection<AgentNic> agentNics = deviceManagement.getNicsByAgentId(deviceId);
    // A device without NICs gets an IPAddress built with no addresses set.
    if (agentNics.isEmpty()) {
      return IPAddress.builder().build();
    }
    // NICs lacking an IPv4 are left out of this list; a NIC with both address kinds appears in
    // both lists with the same MAC.
    List<String> ipv4Addresses = agentNics.stream()
      .filter(p -> p.getIpv4() != null)
      .map(item -> convertAgentNicToMacAndIpPair(item.getMac(), item.getIpv4()))
      .collect(Collectors.toList());
    List<String> ipv6Addresses = agentNics.stream()
      .filter(p -> p.getIpv6() != null)
      .map(item -> convertAgentNicToMacAndIpPair(item.getMac(), item.getIpv6()))
      .collect(Collectors.toList());

    return IPAddress.builder()
      .withIpv4(String.join(PIPE_DELIMITER, ipv4Addresses))
      .withIpv6(String.join(PIPE_DELIMITER, ipv6Addresses))
      .build();
  }

  private String convertAgentNicToMacAndIpPair(String mac, String ip) {
    String macAddress = !mac.isEmpty() ? mac.replaceAll(MAC_COLON_REGEX, MAC_COLON_REPLACE) : EMPTY_DELIMITER;
    return macAddress + SEMICOLON_DELIMITER + ip;
  }

}
