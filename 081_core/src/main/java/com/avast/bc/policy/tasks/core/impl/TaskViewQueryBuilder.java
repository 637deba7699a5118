/*
 * Turns a task view filter into a ConstrainedQuery. Its condition ANDs together a phrase match on
 * name or description, the selected schedule intervals, the selected commands, and the exclusion
 * of a fixed command. Limit, start, sort and filter arrays are taken from the filter's own query,
 * with defaults when it has none. Each build helper returns null when it has nothing to add, and
 * only the non-null parts are kept.
 */
package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.common.model.db.task.TaskScheduleInterval;
import com.avast.bc.policy.tasks.core.model.TaskCommand;
import com.avast.bc.policy.tasks.core.model.web.TaskViewFilter;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.condition.Condition;
import com.avast.bc.common.model.web.query.condition.Operand;
import com.avast.bc.common.model.web.query.condition.OperatorAnd;
import com.avast.bc.common.model.web.query.condition.OperatorNot;
import com.avast.bc.common.model.web.query.condition.OperatorOr;
import com.avast.bc.common.model.web.query.filter.Filter;
import com.avast.bc.common.model.web.query.filter.FilterComparison;
import com.avast.bc.common.model.web.query.filter.FilterType;
import com.avast.bc.common.model.web.query.sort.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Named;

@Named
public class TaskViewQueryBuilder
{

	/**
	 * A null filter gives no condition at all, not even the command exclusion; the limit
	 * Integer.MAX_VALUE, start 0 and empty sort and filter arrays apply whenever there is no
	 * query.
	 */
	public ConstrainedQuery buildConstrainedQueryFromViewFilter(TaskViewFilter filter)
	{
		ConstrainedQuery query = null;
		Condition condition = null;
		if (filter != null)
		{
			query = filter.getQuery();
			final Condition filterPhrase = buildFilterPhrase(extractPhraseFromQuery(query));
			final Condition filterScheduleInterval = buildFilterScheduleInterval(filter.getScheduleInterval());
			final Condition filterCommand = buildFilterCommand(filter.getCommand());
			final Condition filterExcludedCommand = buildFilterExcludedCommand();
			final List<Condition> conditions = new ArrayList<>();

			if (filterPhrase != null)
			{
				conditions.add(filterPhrase);
			}
			if (filterScheduleInterval != null)
			{
				conditions.add(filterScheduleInterval);
			}
			if (filterCommand != null)
			{
				conditions.add(filterCommand);
			}
			if (filterExcludedCommand != null)
			{
				conditions.add(filterExcludedCommand);
			}

			// A single condition is used as it is; two or more are wrapped in an AND, for example
			// a phrase plus the exclusion gives AND(OR(name, description), NOT(command = ...)).
			// Because the exclusion is never null, a non-null filter always yields at least one
			// condition.
			if (!conditions.isEmpty())
			{
				if (conditions.size() > 1)
				{
					condition = new OperatorAnd();
					((OperatorAnd) condition).setCondition(conditions);
				}
				else
				{
					condition = conditions.get(0);
				}
			}
		}

		return ConstrainedQuery.newBuilder()
			.withLimit(extractLimitFromQuery(query))
			.withStart(extractStartFromQuery(query))
			.withSort(extractSortFromQuery(query))
			.withFilter(extractFilterFromQuery(query))
			.withCondition(condition)
			.build();
	}

	private int extractLimitFromQuery(ConstrainedQuery query)
	{
		return (query != null) ? query.getLimit() : Integer.MAX_VALUE;
	}

	private int extractStartFromQuery(ConstrainedQuery query)
	{
		return (query != null) ? query.getStart() : 0;
	}

	private Sort[] extractSortFromQuery(ConstrainedQuery query)
	{
		return (query != null) ? query.getSort() : new Sort[0];
	}

	private Filter[] extractFilterFromQuery(ConstrainedQuery query)
	{
		return (query != null) ? query.getFilter() : new Filter[0];
	}

	/**
	 * Returns the first filter whose field is exactly "name", skips filters with a null or empty
	 * field, and returns null when none matches.
	 */
	private Filter extractPhraseFromQuery(ConstrainedQuery query)
	{
		if (query == null)
		{
			return null;
		}

		final Filter[] filters = query.getFilter();
		if (filters == null || filters.length == 0)
		{
			return null;
		}
		for (Filter filter : filters)
		{
			final String field = filter.getField();
			if (field == null || field.isEmpty())
			{
				continue;
			}
			if (field.equals("name"))
			{
				return filter;
			}
		}
		return null;
	}

	/**
	 * The phrase's comparison, type and value are reused for both the name and description fields,
	 * so a match in either one satisfies it.
	 */
	private Condition buildFilterPhrase(Filter phrase)
	{
		if (phrase == null)
		{
			return null;
		}

		final List<Condition> operands = new ArrayList<>();
		operands.add(newOperandPhrase(phrase, "name"));
		operands.add(newOperandPhrase(phrase, "description"));

		return new OperatorOr(operands);
	}

	/**
	 * A single interval becomes one equality operand on scheduleInterval, and several become an OR
	 * of such operands; each is compared by its enum constant name as a STRING.
	 */
	private Condition buildFilterScheduleInterval(List<TaskScheduleInterval> scheduleIntervalList)
	{
		if (scheduleIntervalList == null || scheduleIntervalList.isEmpty())
		{
			return null;
		}

		if (scheduleIntervalList.size() > 1)
		{
			final List<Condition> operands = scheduleIntervalList.stream()
				.map(i -> newOperandScheduleInterval(i.name()))
				.collect(Collectors.toCollection(ArrayList::new));
			return new OperatorOr(operands);
		}
		return newOperandScheduleInterval(scheduleIntervalList.get(0).name());
	}

	/**
	 * Works like the schedule interval case, but matches the command field by enum constant name.
	 */
	private Condition buildFilterCommand(List<TaskCommand> commandList)
	{
		if (commandList == null || commandList.isEmpty())
		{
			return null;
		}

		if (commandList.size() > 1)
		{
			final List<Condition> operands = commandList.stream()
				.map(c -> newOperandCommand(c.name()))
				.collect(Collectors.toCollection(ArrayList::new));
			return new OperatorOr(operands);
		}
		return newOperandCommand(commandList.get(0).name());
	}

	/**
	 * The excluded list holds exactly one command, so this returns NOT(command = that name); a
	 * longer list would be wrapped as NOT(OR(...)).
	 */
	private Condition buildFilterExcludedCommand()
	{
		final List<TaskCommand> excludedCommands = new ArrayList<TaskCommand>() {{
			add(TaskCommand.avast_business_chest);
		}};
		if (excludedCommands.isEmpty())
		{
			return null;
		}

		if (excludedCommands.size() == 1)
		{
			return new OperatorNot(newOperandCommand(excludedCommands.get(0).name()));
		}
		final List<Condition> operands = excludedCommands.stream()
			.map(c -> newOperandCommand(c.name()))
			.collect(Collectors.toCollection(ArrayList::new));
		return new OperatorNot(new OperatorOr(operands));
	}

	private Operand newOperandCommand(String commandAsString)
	{
		return Operand.newBuilder()
			.withComparison(FilterComparison.EQUAL)
			.withType(FilterType.STRING)
			.withValue(commandAsString)
			.withField("command")
			.build();
	}

	private Operand newOperandScheduleInterval(String scheduleIntervalAsString)
	{
		return Operand.newBuilder()
			.withComparison(FilterComparison.EQUAL)
			.withType(FilterType.STRING)
			.withValue(scheduleIntervalAsString)
			.withField("scheduleInterval")
			.build();
	}

	private Operand newOperandPhrase(Filter phrase, String inField)
	{
		return Operand.newBuilder()
			.withComparison(phrase.getComparison())
			.withType(phrase.getType())
			.withValue(phrase.getValue())
			.withField(inField)
			.build();
	}
}
