/*
 * Turns a product lookup item into a ProductDefinition whose four record lists (install version,
 * result, progress and GUID) each come from a list of lookup strategies. Each strategy becomes one
 * typed record that carries a protobuf-serialized definition, built by the helper for its kind.
 * Strategies that yield no kind are dropped. All methods are static and share no state.
 */
package com.avast.bc.remotedeployment.impl;

import com.avast.bc.remotedeployment.model.client.FileDefinition;
import com.avast.bc.remotedeployment.model.client.IniDefinition;
import com.avast.bc.remotedeployment.model.client.ProcessDefinition;
import com.avast.bc.remotedeployment.model.client.ProductDefinition;
import com.avast.bc.remotedeployment.model.client.ProductDefinitionRecord;
import com.avast.bc.remotedeployment.model.client.ProductDefinitionRecordType;
import com.avast.bc.remotedeployment.model.client.RegistryDefinition;
import com.avast.bc.remotedeployment.model.gpbconverter.FileDefinitionConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.IniDefinitionConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.ProcessDefinitionConverter;
import com.avast.bc.remotedeployment.model.gpbconverter.RegistryDefinitionConverter;
import com.avast.bc.remotedeployment.model.product.ProductLookupItem;
import com.avast.bc.remotedeployment.model.product.ProductLookupItemStrategies;
import com.avast.bc.remotedeployment.model.product.ProductLookupItemStrategyFile;
import com.avast.bc.remotedeployment.model.product.ProductLookupItemStrategyIni;
import com.avast.bc.remotedeployment.model.product.ProductLookupItemStrategyProcess;
import com.avast.bc.remotedeployment.model.product.ProductLookupItemStrategyRegistry;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RemoteDeploymentProductDefinitionConverter {
	/**
	 * The product field takes the item's id. Each of the four strategy lists is converted on its
	 * own, so a missing list gives an empty record list rather than null.
	 */
	public static ProductDefinition toProductDefinition(ProductLookupItem productLookupItem) {
		return ProductDefinition.builder()
				.withProduct(productLookupItem.getId())
				.withInstallVersion(toProductDefinitionRecords(productLookupItem.getInstallVersion()))
				.withInstallResult(toProductDefinitionRecords(productLookupItem.getInstallResult()))
				.withInstallProgress(toProductDefinitionRecords(productLookupItem.getInstallProgress()))
				.withInstallGuid(toProductDefinitionRecords(productLookupItem.getInstallGuid()))
				.build();
	}

	/**
	 * A null list gives a new empty list. Records still UNKNOWN or without bytes are filtered out,
	 * so a strategy with no registry, file, INI or process part adds nothing: three strategies,
	 * one with all four parts null, produce two records.
	 */
	private static List<ProductDefinitionRecord> toProductDefinitionRecords(List<ProductLookupItemStrategies> itemStrategies) {
		if (itemStrategies == null) {
			return new ArrayList<>();
		}
		return itemStrategies.stream()
				.map(RemoteDeploymentProductDefinitionConverter::toProductDefinitionRecord)
				.filter(f -> f.getType() != ProductDefinitionRecordType.UNKNOWN && f.getDefinition() != null)
				.collect(Collectors.toList());
	}

	/**
	 * The four checks are not exclusive. When a strategy fills several parts, each later check
	 * overwrites type and bytes, so PROCESS wins over INI, INI over FILE and FILE over REGISTRY.
	 * With none set, the record stays UNKNOWN with null bytes and the caller's filter removes it.
	 */
	private static ProductDefinitionRecord toProductDefinitionRecord(ProductLookupItemStrategies itemStrategies) {
		ProductDefinitionRecordType type = ProductDefinitionRecordType.UNKNOWN;
		ByteString definition = null;

		if (itemStrategies.getRegistry() != null) {
			type = ProductDefinitionRecordType.REGISTRY;
			definition = toRegistryDefinition(itemStrategies.getRegistry());
		}
		if (itemStrategies.getFileInfo() != null) {
			type = ProductDefinitionRecordType.FILE;
			definition = toFileDefinition(itemStrategies.getFileInfo());
		}
		if (itemStrategies.getIniFile() != null) {
			type = ProductDefinitionRecordType.INI;
			definition = toIniDefinition(itemStrategies.getIniFile());
		}
		if (itemStrategies.getProcess() != null) {
			type = ProductDefinitionRecordType.PROCESS;
			definition = toProcessDefinition(itemStrategies.getProcess());
		}

		return ProductDefinitionRecord.builder()
				.withType(type)
				.withDefinition(definition)
				.build();
	}

	/**
	 * The registry key goes into the definition's path and the registry value into its name. The
	 * built definition is converted to its protobuf message and serialized to bytes.
	 */
	private static ByteString toRegistryDefinition(ProductLookupItemStrategyRegistry registry) {
		RegistryDefinition definition = RegistryDefinition.newBuilder()
				.withRoot(registry.getRoot())
				.withPath(registry.getKey())
				.withName(registry.getValue())
				.build();
		return new RegistryDefinitionConverter().toGpb(definition).toByteString();
	}

	private static ByteString toFileDefinition(ProductLookupItemStrategyFile file) {
		FileDefinition definition = FileDefinition.newBuilder()
				.withPath(file.getPath())
				.withName(file.getName())
				.withKey(file.getKey())
				.build();
		return new FileDefinitionConverter().toGpb(definition).toByteString();
	}

	/**
	 * Path, name, section and key are copied one to one, then converted and serialized in the same
	 * way as the other helpers.
	 */
	private static ByteString toIniDefinition(ProductLookupItemStrategyIni ini) {
		IniDefinition definition = IniDefinition.newBuilder()
				.withPath(ini.getPath())
				.withName(ini.getName())
				.withSection(ini.getSection())
				.withKey(ini.getKey())
				.build();
		return new IniDefinitionConverter().toGpb(definition).toByteString();
	}

	private static ByteString toProcessDefinition(ProductLookupItemStrategyProcess process) {
		ProcessDefinition definition = ProcessDefinition.newBuilder()
				.withName(process.getName())
				.build();
		return new ProcessDefinitionConverter().toGpb(definition).toByteString();
	}

}
