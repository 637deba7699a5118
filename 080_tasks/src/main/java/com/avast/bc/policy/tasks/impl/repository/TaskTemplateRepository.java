/*
 * Stores and loads task templates through TaskTemplateDao, keeping each template's scheduling and
 * its task draft as two protobuf byte blobs on the record. Reads rebuild a TaskTemplate from the
 * scheduling blob alone; the draft blob is parsed only when parameters or a draft are asked for.
 * parameters() combines the stored draft with the template's command, license feature and company
 * attributes, then flattens the result into PolicyValues. insert() and update() run the opposite
 * path: PolicyValues become TaskParameters, then a TaskDraft, and finally the serialized record
 * fields. The inner LegacyCodeLeak object reuses these same lookups to hand out TaskInstance and
 * TaskDraft models.
 */
package com.avast.bc.policy.tasks.impl.repository;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.company.CompanyService;
import com.avast.bc.policy.tasks.core.TaskCompanyAttributesResolver;
import com.avast.bc.policy.tasks.core.impl.TaskParametersBuilder;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskDraftConverter;
import com.avast.bc.policy.tasks.core.impl.mapper.gpb.TaskScheduleConverter;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.client.TaskSchedule;
import com.avast.bc.policy.tasks.core.model.client.parameter.TaskParameters;
import com.avast.bc.policy.tasks.core.model.web.TaskDraft;
import com.avast.bc.policy.tasks.impl.repository.accessor.TaskParametersAccessException;
import com.avast.bc.policy.tasks.impl.repository.accessor.TaskParametersAccessor;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateDao;
import com.avast.bc.policy.tasks.impl.repository.dao.TaskTemplateRecord;
import com.avast.bc.policy.tasks.model.TaskTemplate;
import com.avast.bc.policy.tasks.model.TaskTemplateScheduling;
import com.avast.bc.policy.tasks.model.TaskTemplateType;
import com.avast.bc.policy.value.PolicyValue;
import com.avast.bc.proto.Tasks;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.time.Clock;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class TaskTemplateRepository {

	private final TaskTemplateDao templateDao;

	private final TaskConversion taskConversion;

	private final TaskParametersAccessor taskParametersAccessor;

	private final Clock clock;

	private final TaskParametersBuilder parametersBuilder;

	private final CompanyService companyService;

	private final TaskCompanyAttributesResolver taskCompanyAttributesResolver;

	private final TaskScheduleConverter scheduleConverter;

	private final TaskDraftConverter draftConverter;

	/**
	 * One instance is bound to this repository. Because it is an inner class, it calls this
	 * repository's private methods and fields.
	 */
	private final LegacyCodeLeak legacyInterface;

	@Inject
	public TaskTemplateRepository(
			final TaskTemplateDao templateDao,
			final TaskConversion taskConversion,
			final TaskParametersAccessor taskParametersAccessor,
			final Clock clock,
			final TaskParametersBuilder parametersBuilder,
			final CompanyService companyService,
			final TaskCompanyAttributesResolver taskCompanyAttributesResolver ) {
		this.templateDao = templateDao;
		this.taskConversion = taskConversion;
		this.taskParametersAccessor = taskParametersAccessor;
		this.clock = clock;
		this.parametersBuilder = parametersBuilder;
		this.companyService = companyService;
		this.taskCompanyAttributesResolver = taskCompanyAttributesResolver;
		// The protobuf converters are created here rather than injected.
		this.scheduleConverter = new TaskScheduleConverter();
		this.draftConverter = new TaskDraftConverter();
		this.legacyInterface = new LegacyCodeLeak();
	}

	/**
	 * Each record goes through newTemplateInstance. A record with unparseable scheduling bytes
	 * makes the whole call fail with a RuntimeException.
	 */
	public Collection<TaskTemplate> all( ByteString accountId ) {
		Collection<TaskTemplateRecord> allRecords = this.templateDao.getAllRecordsWithoutParameters( accountId );
		return allRecords.stream().map( this::newTemplateInstance ).collect( Collectors.toList() );
	}

	public Optional<TaskTemplate> byId( final ByteString id ) {
		final TaskTemplateRecord record = this.templateDao.getRecordWithoutParametersById( id );

		// The DAO signals an unknown id with null, which becomes an empty Optional.
		if ( record == null ) {
			return Optional.empty();
		}

		final TaskTemplate template = newTemplateInstance( record );

		return Optional.of( template );
	}

	/**
	 * Only the record's scheduling bytes are decoded here; its draft bytes are not read.
	 */
	private TaskTemplate newTemplateInstance( TaskTemplateRecord record ) {
		// build scheduling
		TaskTemplateScheduling scheduling = buildScheduling( record );

		return new TaskTemplate( record.getId(), record.getCompanyId(), record.getName(), record.getDescription(), record.getType(), scheduling );
	}

	private TaskTemplateScheduling buildScheduling( TaskTemplateRecord record ) {
		ByteString schedulingMeta = record.getSchedulingMeta();

		// Null bytes mean "now" (the NULL column reads back as empty bytes). They are written when the draft has no
		// schedule, which convertToTaskDraft produces for scheduling that is set for now.
		if ( schedulingMeta == null || schedulingMeta.isEmpty() ) {
			return TaskTemplateScheduling.everlasting().now().get();
		}

		// parse the value from the underlying buffers
		Tasks.TaskSchedule gpbSchedule = buildGpbSchedule( schedulingMeta );
		// The bytes pass protobuf to client model to template scheduling, the reverse of what
		// newTaskSchedule writes.
		TaskSchedule schedule = scheduleConverter.toModel( gpbSchedule );

		return taskConversion.convertToTemplateScheduling( schedule );
	}

	private Tasks.TaskSchedule buildGpbSchedule( ByteString schedulingMeta ) {
		try {
			return Tasks.TaskSchedule.parseFrom( schedulingMeta );
		}
		catch ( InvalidProtocolBufferException exc ) {
			// The checked parse exception is rethrown unchecked, so callers such as all() and
			// byId() declare nothing.
			throw new RuntimeException( exc );
		}
	}

	/**
	 * The template is loaded twice: newDraft reads the full record and throws
	 * BusinessConsoleException when it is missing. byId then re-reads it without parameters and
	 * throws IllegalStateException if that second read finds nothing.
	 */
	public Collection<PolicyValue> parameters( final ByteString templateId ) {
		final TaskDraft draft = newDraft( templateId );

		final TaskTemplate template = byId( templateId ).orElseThrow( () -> new IllegalStateException( "No task template found." ) );

		final TaskCommand command = taskConversion.convertToTaskCommand( template.type() );
		final BCLicenseFeature feature = taskConversion.toFeature( command );
		final CompanyAttributes companyAttributes = taskCompanyAttributesResolver.resolveCompanyAttributesByCompanyId( template.companyId() );
		// The builder receives the parameters stored in the draft, plus the company attributes,
		// feature and command derived from the template above.
		final List<TaskParameters> rawParameters = parametersBuilder.buildParameters( companyAttributes, draft.getParameters(), feature, command );

		return buildParameters( rawParameters );
	}

	private TaskDraft newDraft( ByteString templateId ) {
		// Unlike the reads above, get() returns the record with its draft bytes, which are then
		// parsed into a model TaskDraft.
		final TaskTemplateRecord record = templateDao.get( templateId );

		if ( record == null ) {
			throw new BusinessConsoleException( "No task template found for id '" + IdUtil.idAsString( templateId ) + "'." );
		}

		Tasks.TaskDraft gpbDraft = buildGpbDraft( record );

		return draftConverter.toModel( gpbDraft );
	}

	/**
	 * Each TaskParameters expands to a collection of PolicyValues, and these are concatenated in
	 * order. An empty input gives an empty list.
	 */
	private Collection<PolicyValue> buildParameters( final Collection<TaskParameters> parameters ) {
		return parameters.stream()
				.map( taskParametersAccessor::policyValues )
				.flatMap( Collection::stream )
				.collect( Collectors.toList() );
	}

	private Tasks.TaskDraft buildGpbDraft( final TaskTemplateRecord record ) {
		try {
			return Tasks.TaskDraft.parseFrom( record.getDraftMeta() );
		}
		catch ( InvalidProtocolBufferException exc ) {
			throw new RuntimeException( exc );
		}
	}

	public TaskTemplate insert(
			ByteString accountId,
			String name,
			String description,
			TaskTemplateType type,
			TaskTemplateScheduling scheduling,
			Collection<PolicyValue> parameters ) {

		// The draft is built before any DAO call, so parameters that cannot be converted stop the
		// insert before anything is written.
		final TaskDraft draft = newDraft( scheduling, parameters );
		final TaskTemplateRecord record = newRecord( accountId, name, description, type, draft );

		final TaskTemplateRecord savedRecord = templateDao.create( record );

		// Only the id comes from the saved record; every other field echoes the arguments.
		return new TaskTemplate( savedRecord.getId(), accountId, name, description, type, scheduling );
	}

	public TaskTemplate update(
			ByteString taskTemplateId,
			String name,
			String description,
			TaskTemplateType type,
			TaskTemplateScheduling scheduling,
			Collection<PolicyValue> parameters ) {

		final TaskTemplateRecord record = templateDao.get( taskTemplateId );

		if ( record == null ) {
			throw new BusinessConsoleException( "No task template found for id '" + IdUtil.idAsString( taskTemplateId ) + "'." );
		}

		final TaskDraft draft = newDraft( scheduling, parameters );
		// The existing record is changed in place and keeps its stored company id. updateRecord
		// also stamps created with the current clock time, so an update overwrites that value too.
		final TaskTemplateRecord updatedRecord = updateRecord( record, record.getCompanyId(), name, description, type, draft );

		templateDao.update( updatedRecord );

		return new TaskTemplate( updatedRecord.getId(), record.getCompanyId(), name, description, type, scheduling );
	}

	private TaskDraft newDraft( TaskTemplateScheduling scheduling, Collection<PolicyValue> parameters ) {
		try {
			List<TaskParameters> taskParameters = taskParametersAccessor.createParameters( parameters );

			return taskConversion.convertToTaskDraft( scheduling, taskParameters );
		}
		catch ( TaskParametersAccessException exc ) {
			// Parameter conversion failures surface as BusinessConsoleException, with the original
			// exception kept as the cause.
			throw new BusinessConsoleException( "An error occurred during populating a task template.", exc );
		}
	}

	private TaskTemplateRecord newRecord( ByteString companyId, String name, String description, TaskTemplateType type, TaskDraft draft ) {
		final TaskTemplateRecord record = new TaskTemplateRecord();

		return updateRecord( record, companyId, name, description, type, draft );
	}

	/**
	 * Shared by insert and update, it overwrites every field it sets, so nothing from an older
	 * draft or schedule survives.
	 */
	private TaskTemplateRecord updateRecord( TaskTemplateRecord record, ByteString companyId, String name, String description, TaskTemplateType type, TaskDraft draft ) {
		record.setCompanyId( companyId );
		record.setName( name );
		record.setDescription( description );
		record.setType( type );

		TaskSchedule schedule = draft.getSchedule();

		// A draft without a schedule (scheduling "now") is stored as null bytes, which
		// buildScheduling reads back as "now".
		ByteString schedulingByteString = newTaskSchedule( schedule );
		record.setSchedulingMeta( schedulingByteString );

		// The full draft, including its schedule and parameters, is serialized separately from the
		// scheduling bytes.
		ByteString draftStream = draftConverter.toGpb( draft ).toByteString();
		record.setDraftMeta( draftStream );

		record.setCreated( clock.millis() );

		return record;
	}

	private ByteString newTaskSchedule( TaskSchedule schedule ) {
		if ( schedule == null ) {
			return null;
		}

		return scheduleConverter.toGpb( schedule ).toByteString();
	}

	/**
	 * Deletion goes straight to the DAO, with no existence check here.
	 */
	public void remove( ByteString taskTemplateId ) {
		templateDao.delete( taskTemplateId );
	}

	public LegacyCodeLeak legacy() {
		return legacyInterface;
	}

	public final class LegacyCodeLeak {

		/**
		 * Gives an empty Optional when byId finds no template; otherwise it builds the instance
		 * through TaskConversion.
		 */
		public Optional<TaskInstance> taskInstance( final ByteString templateId ) {
			final Optional<TaskTemplate> maybeTemplate = byId( templateId );

			if ( !maybeTemplate.isPresent() ) {
				return Optional.empty();
			}

			TaskInstance result = taskConversion.convertToTaskInstance( maybeTemplate.get() );

			return Optional.of( result );
		}

		/**
		 * Throws BusinessConsoleException when no record exists for the id.
		 */
		public TaskDraft taskDraft( ByteString templateId ) {
			return newDraft( templateId );
		}
	}
}
