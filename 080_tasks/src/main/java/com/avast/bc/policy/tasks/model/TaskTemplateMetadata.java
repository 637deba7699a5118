/*
 * Pairs a task template type and a station platform with the metadata of the template's policy
 * values, which callers read either as a stream or by a for-each loop, both taken straight from
 * the collection given to the constructor.
 */
package com.avast.bc.policy.tasks.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueMetadata;

import java.util.Collection;
import java.util.Iterator;
import java.util.stream.Stream;

public final class TaskTemplateMetadata implements Iterable<PolicyValueMetadata>
{
	private final TaskTemplateType type;
	private final StationPlatform platform;
	private final Collection<PolicyValueMetadata> valuesMetadata;

	public TaskTemplateMetadata(TaskTemplateType type, StationPlatform platform, Collection<PolicyValueMetadata> valuesMetadata){

		this.type = type;
		this.platform = platform;
		this.valuesMetadata = valuesMetadata;
	}

	public TaskTemplateType type(){
		return type;
	}

	public StationPlatform platform(){
		return platform;
	}

	public Stream<PolicyValueMetadata> metadataStream(){
		return valuesMetadata.stream();
	}

	@Override
	public Iterator<PolicyValueMetadata> iterator() {
		return valuesMetadata.iterator();
	}
}
