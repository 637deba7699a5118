// Small replacement written for this project: the metadata a device service endpoint reports.
package com.avast.business.platform.web.device.service.metadata.resources;

public class ServiceMetadataResponse {
}
