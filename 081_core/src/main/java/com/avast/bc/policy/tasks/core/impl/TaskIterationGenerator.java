package com.avast.bc.policy.tasks.core.impl;

import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.avast.bc.policy.tasks.core.model.TimeSchedule;
import com.avast.bc.common.model.web.TimeScheduleType;
import com.avast.bc.policy.tasks.core.model.db.TaskIterationBoundary;
import com.avast.bc.policy.tasks.core.model.web.TaskViewIterationTimes;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.model.web.query.sort.Sort;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * Numbers iterations of a task instance from 1 and derives each iteration's boundaries by shifting
 * the first iteration's boundaries by whole schedule units.
 */
@Named
public class TaskIterationGenerator
{
    /**
     * Iteration indexes are 1-based, so a count is always the unit difference plus this value.
     */
    private final int FIRST_ITERATION_INDEX = 1;
    private final String SORT_ITERATION_INDEX = "iterationIndex";
    /**
     * Page size used only when no query is given at all; a query with limit 0 gives an empty page.
     */
    private final int DEFAULT_QUERY_LIMIT = 100;

    /**
     * Returns total count of iterations. If instance is a ONCE type, the value is one.
     */
    public int computeTotal(TaskInstance instance)
    {
        // The schedule is read from the instance itself; the two-argument overload takes another
        // schedule.
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        return computeTotal(instance, timeSchedule);
    }

    /**
     * Returns total count of iterations. If instance is a ONCE type, the value is one.
     */
    public int computeTotal(TaskInstance instance, TimeSchedule timeSchedule)
    {
        // Stays zero for a schedule type not listed in the switch below.
        int total = 0;

        // no time schedule or ONCE; there is only one iteration
        if (timeSchedule == null ||
                timeSchedule.getType() == null ||
                timeSchedule.getType() == TimeScheduleType.ONCE)
        {
            total = FIRST_ITERATION_INDEX;
        }
        else
        {
            // The first and last boundaries both come from the resolver; everything else is
            // counted between them.
            final TaskViewIterationTimes firstIterationTimes = ScheduleIterationResolver.findFirstIterationBoundaries(instance, timeSchedule);
            final TaskViewIterationTimes lastIterationTimes = ScheduleIterationResolver.findLastIterationBoundaries(instance, timeSchedule);

            // left boundaries of the first and the last iteration
            final DateTime left = new DateTime(firstIterationTimes.getBoundaryLeft(), DateTimeZone.UTC);
            final DateTime leftLast = new DateTime(lastIterationTimes.getBoundaryLeft(), DateTimeZone.UTC);

            // count of time units between the first and the last iteration
            switch (timeSchedule.getType())
            {
                case MINUTE_HOUR:
                    // Joda counts only whole units, so a partial unit is dropped. For example,
                    // first left 10:00 and last left 13:30 give 3 hours and a total of 4.
                    final Hours hourDuration = Hours.hoursBetween(left, leftLast);

                    total = hourDuration.getHours() + FIRST_ITERATION_INDEX;
                    break;
                case TIME_DAY:
                    // Days are counted in UTC, so every day is 24 hours. For example, first left
                    // Mon 00:00 and last left Wed 00:00 give 2 days and a total of 3.
                    final Days daysDuration = Days.daysBetween(left, leftLast);
                    total = daysDuration.getDays() + FIRST_ITERATION_INDEX;
                    break;
                case DAY_WEEK:
                    final Weeks weekDuration = Weeks.weeksBetween(left, leftLast);
                    total = weekDuration.getWeeks() + FIRST_ITERATION_INDEX;
                    break;
                case DAY_MONTH:
                    final Months monthDuration = Months.monthsBetween(left, leftLast);
                    total = monthDuration.getMonths() + FIRST_ITERATION_INDEX;
                    break;
                default:
                    break;
            }
        }
        return total;
    }


    /**
     * Generates iteration boundaries.
     */
    public TaskIterationBoundary generate(TaskInstance instance, int iterationIndex)
    {
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        return generate(instance, iterationIndex, timeSchedule);
    }

    /**
     * Generates iteration boundaries.
     *
     * @param instance
     *            see method doc below
     * @param iterationIndex
     *            see method doc below
     * @param possibleOutOfBound
     *            if true, an index above the last iteration is still computed. If false, such an index gives zero boundaries
     */
    public TaskIterationBoundary generate(TaskInstance instance, int iterationIndex, boolean possibleOutOfBound)
    {
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        return generate(instance, iterationIndex, timeSchedule, possibleOutOfBound);
    }

    /**
     * Generates iteration boundaries. It uses findFirst/LastIterationBoundaries for setting variables and moves with them.
     * An index above the last iteration gives zero boundaries.
     *
     * @param instance
     *            Task Instance to be used for calculation
     * @param iterationIndex
     *            1 - N; zero selects the last iteration. A negative index gives zero boundaries.
     * @param timeSchedule
     *            Schedule Time to be used with combination of Task Instance to get progress of iterations. This could differs from real task time schedule.
     */
    public TaskIterationBoundary generate(TaskInstance instance, int iterationIndex, TimeSchedule timeSchedule)
    {
        return this.generate(instance, iterationIndex, timeSchedule, false);
    }

    /**
     * Generates iteration boundaries. It uses findFirst/LastIterationBoundaries for setting variables and moves with them.
     *
     * @param instance
     *            Task Instance to be used for calculation
     * @param iterationIndex
     *            1 - N; zero selects the last iteration. A negative index gives zero boundaries.
     * @param timeSchedule
     *            Schedule Time to be used with combination of Task Instance to get progress of iterations. This could differs from real task time schedule.
     * @param possibleOutOfBound
     *            If set to false, the iterationIndex param is checked against the count of iterations and a bigger value gives zero boundaries.
     *            If set to true, a bigger value is not checked and the boundaries are moved by the given index.
     */
    public TaskIterationBoundary generate(TaskInstance instance, int iterationIndex, TimeSchedule timeSchedule, boolean possibleOutOfBound)
    {
        // ONCE
        final TimeScheduleType timeScheduleType = timeSchedule == null
                ? TimeScheduleType.ONCE
                : timeSchedule.getType() == null ? TimeScheduleType.ONCE : timeSchedule.getType();

        final TaskViewIterationTimes firstIterationTimes = ScheduleIterationResolver.findFirstIterationBoundaries(instance, timeSchedule);
        final TaskViewIterationTimes lastIterationTimes = ScheduleIterationResolver.findLastIterationBoundaries(instance, timeSchedule);

        // A zero right boundary on the first iteration means iterations have no end, and every
        // boundaryTo below stays 0.
        boolean computeRight = !(firstIterationTimes.getBoundaryRight() == 0);

        // boundaries of the first iteration
        final DateTime left = new DateTime(firstIterationTimes.getBoundaryLeft(), DateTimeZone.UTC);
        final DateTime right = new DateTime(firstIterationTimes.getBoundaryRight(), DateTimeZone.UTC);

        final DateTime leftLast = new DateTime(lastIterationTimes.getBoundaryLeft(), DateTimeZone.UTC);
        final DateTime rightLast = new DateTime(lastIterationTimes.getBoundaryRight(), DateTimeZone.UTC);

        // iteration offset
        int iterationOffset = 0;
        long offsetLeft = 0;
        long offsetRight = 0;

        // time offset == iterationOffset
        switch (timeScheduleType)
        {
            case MINUTE_HOUR:
                final Hours hourDuration = Hours.hoursBetween(left, leftLast);

                // maximal value of the given schedule type
                final int maxIterations = hourDuration.getHours() + FIRST_ITERATION_INDEX;
                // Index 0 selects the last iteration. For example, with max 5, index 0 gives
                // offset 4 and index 3 gives offset 2, i.e. left plus 2 hours.
                iterationOffset = (iterationIndex == 0 ? maxIterations : iterationIndex) - FIRST_ITERATION_INDEX; // minimal value is 1
                // Negative indexes always leave both boundaries at 0. Without possibleOutOfBound,
                // indexes above max do too, but the returned index is still the requested one.
                if ((possibleOutOfBound && (iterationIndex >= 0)) || (!possibleOutOfBound && ((iterationIndex <= maxIterations) && (iterationIndex >= 0))))
                {
                    // Each iteration is shifted from the first boundary rather than from the
                    // previous iteration.
                    offsetLeft = left.plusHours(iterationOffset).getMillis();
                    if (computeRight)
                    {
                        offsetRight = right.plusHours(iterationOffset).getMillis();
                    }
                }
                break;
            case TIME_DAY:
                final Days daysDuration = Days.daysBetween(left, leftLast);
                final int maxIterations2 = daysDuration.getDays() + FIRST_ITERATION_INDEX;
                iterationOffset = (iterationIndex == 0 ? maxIterations2 : iterationIndex) - FIRST_ITERATION_INDEX;
                if ((possibleOutOfBound && (iterationIndex >= 0)) || (!possibleOutOfBound && ((iterationIndex <= maxIterations2) && (iterationIndex >= 0))))
                {
                    offsetLeft = left.plusDays(iterationOffset).getMillis();
                    if (computeRight)
                    {
                        offsetRight = right.plusDays(iterationOffset).getMillis();
                    }
                }
                break;
            case DAY_WEEK:
                final Weeks weekDuration = Weeks.weeksBetween(left, leftLast);
                final int maxIterations3 = weekDuration.getWeeks() + FIRST_ITERATION_INDEX;
                iterationOffset = (iterationIndex == 0 ? maxIterations3 : iterationIndex) - FIRST_ITERATION_INDEX;
                if ((possibleOutOfBound && (iterationIndex >= 0)) || (!possibleOutOfBound && ((iterationIndex <= maxIterations3) && (iterationIndex >= 0))))
                {
                    offsetLeft = left.plusWeeks(iterationOffset).getMillis();
                    if (computeRight)
                    {
                        offsetRight = right.plusWeeks(iterationOffset).getMillis();
                    }
                }
                break;
            case DAY_MONTH:
                final Months monthDuration = Months.monthsBetween(left, leftLast);
                final int maxIterations4 = monthDuration.getMonths() + FIRST_ITERATION_INDEX;
                iterationOffset = (iterationIndex == 0 ? maxIterations4 : iterationIndex) - FIRST_ITERATION_INDEX;
                if ((possibleOutOfBound && (iterationIndex >= 0)) || (!possibleOutOfBound && ((iterationIndex <= maxIterations4) && (iterationIndex >= 0))))
                {
                    // plusMonths clamps to the last valid day of the month. Shifting from the
                    // first boundary each time keeps that clamping from adding up: 31 Jan gives
                    // 28/29 Feb, then 31 Mar.
                    offsetLeft = left.plusMonths(iterationOffset).getMillis();
                    if (computeRight)
                    {
                        offsetRight = right.plusMonths(iterationOffset).getMillis();
                    }
                }
                break;
            case ONCE:
            default:
                // ONCE, a null schedule and a schedule with a null type end here with one
                // iteration. Any accepted index returns the first iteration's boundaries.
                final int maxIterations5 = 1;
                iterationOffset = (iterationIndex == 0 ? maxIterations5 : iterationIndex) - FIRST_ITERATION_INDEX;
                if ((possibleOutOfBound && (iterationIndex >= 0)) || (!possibleOutOfBound && ((iterationIndex <= maxIterations5) && (iterationIndex >= 0))))
                {
                    offsetLeft = left.getMillis();
                    if (computeRight)
                    {
                        offsetRight = right.getMillis();
                    }
                }
                break;
        }

        // assign boundaries
        return TaskIterationBoundary.newBuilder()
                .withIndex(iterationOffset + FIRST_ITERATION_INDEX)
                .withBoundaryFrom(offsetLeft)
                .withBoundaryTo(computeRight ?
                        (offsetLeft == leftLast.getMillis()
                                ? rightLast.getMillis()
                                : offsetRight)
                        : 0)
                .withTaskId(instance.getId())
                .build();
    }

    /**
     * Creates a page of iteration boundaries.
     * Basically works the same way as generate by index but it include calculation of list and mapping to queried result range.
     *
     * @param instance
     *            Task Instance to be used for calculation
     * @param query
     *            paging and sorting of the iterations; without it the first 100 iterations in descending order are returned
     */
    public ConstrainedQueryResult<TaskIterationBoundary> generate(TaskInstance instance, ConstrainedQuery query)
    {
        TimeSchedule timeSchedule = SchedulePatternStringMapper.fromInstance(instance);
        return generate(instance, query, timeSchedule);
    }

    /**
     * Creates a page of iteration boundaries.
     * Basically works the same way as generate by index but it include calculation of list and mapping to queried result range.
     *
     * @param instance
     *            Task Instance to be used for calculation
     * @param query
     *            paging and sorting of the iterations; without it the first 100 iterations in descending order are returned
     * @param timeSchedule
     *            The alternative schedule time rather than of the real one.
     */
    public ConstrainedQueryResult<TaskIterationBoundary> generate(TaskInstance instance, ConstrainedQuery query, TimeSchedule timeSchedule)
    {
        final List<TaskIterationBoundary> result = new ArrayList<>();

        // Resolves the same first and last boundaries as generate by index, so the boundaries on a
        // page match those returned for the same index.
        final TaskViewIterationTimes firstIterationTimes = ScheduleIterationResolver.findFirstIterationBoundaries(instance, timeSchedule);

        // ONCE
        final TimeScheduleType timeScheduleType = timeSchedule == null
                ? TimeScheduleType.ONCE
                : timeSchedule.getType() == null ? TimeScheduleType.ONCE : timeSchedule.getType();

        boolean computeRight = !(firstIterationTimes.getBoundaryRight() == 0);
        // Without a query the page starts at the first entry of the sort order, which is
        // descending by default.
        int start = query != null ? query.getStart() : 0;
        int limit = query != null ? query.getLimit() : DEFAULT_QUERY_LIMIT;
        final Sort.Direction direction = extractSortDirection(query);

        final TaskViewIterationTimes lastIterationTimes = ScheduleIterationResolver.findLastIterationBoundaries(instance, timeSchedule);

        // boundaries of the first iteration
        final DateTime left = new DateTime(firstIterationTimes.getBoundaryLeft(), DateTimeZone.UTC);
        final DateTime right = new DateTime(firstIterationTimes.getBoundaryRight(), DateTimeZone.UTC);

        // boundaries of the last iteration
        final DateTime leftLast = new DateTime(lastIterationTimes.getBoundaryLeft(), DateTimeZone.UTC);
        final DateTime rightLast = new DateTime(lastIterationTimes.getBoundaryRight(), DateTimeZone.UTC);
        // Computed as in computeTotal, except that unlisted types count as one iteration here
        // instead of zero.
        final int totalCount;

        // time offset == iterationOffset
        switch (timeScheduleType)
        {
            case MINUTE_HOUR:
                final Hours hourDuration = Hours.hoursBetween(left, leftLast);
                totalCount = hourDuration.getHours() + FIRST_ITERATION_INDEX;
                break;
            case TIME_DAY:
                final Days daysDuration = Days.daysBetween(left, leftLast);
                totalCount = daysDuration.getDays() + FIRST_ITERATION_INDEX;
                break;
            case DAY_WEEK:
                final Weeks weekDuration = Weeks.weeksBetween(left, leftLast);
                totalCount = weekDuration.getWeeks() + FIRST_ITERATION_INDEX;
                break;
            case DAY_MONTH:
                final Months monthDuration = Months.monthsBetween(left, leftLast);
                totalCount = monthDuration.getMonths() + FIRST_ITERATION_INDEX;
                break;
            default:
                totalCount = FIRST_ITERATION_INDEX;
                break;
        }

        // if totalCount is bigger than -zero- and limit is bigger than zero and start is bigger or equal than zero, and start is lesser than totalCount, then we have some results
        if ((totalCount > Integer.valueOf(0)) && (limit > 0) && (start >= 0) && (start < totalCount))
        {
            // number of iterations in the requested page
            final int take = ((totalCount - start) >= limit) ? limit : (totalCount - start);
            int counter = 0;
            int iterationOffset = 0;
            long offsetLeft = 0;
            long offsetRight = 0;
            for (int i = 0; i < take; i++)
            {
                if (direction == Sort.Direction.ASC)
                {
                    counter = i + start;
                    iterationOffset = counter;
                }

                if (direction == Sort.Direction.DESC)
                {
                    // Descending pages count down from the last iteration. For example, totalCount
                    // 10, start 2 and limit 3 give offsets 7, 6, 5, i.e. indexes 8, 7, 6.
                    // Ascending gives indexes 3, 4, 5.
                    counter = (totalCount - 1) - start - i;
                    iterationOffset = counter;
                }

                final int index = counter + FIRST_ITERATION_INDEX;

                switch (timeScheduleType)
                {
                    case MINUTE_HOUR:
                        offsetLeft = left.plusHours(iterationOffset).getMillis();
                        if (computeRight)
                        {
                            offsetRight = right.plusHours(iterationOffset).getMillis();
                        }
                        break;
                    case TIME_DAY:
                        offsetLeft = left.plusDays(iterationOffset).getMillis();
                        if (computeRight)
                        {
                            offsetRight = right.plusDays(iterationOffset).getMillis();
                        }
                        break;
                    case DAY_WEEK:
                        offsetLeft = left.plusWeeks(iterationOffset).getMillis();
                        if (computeRight)
                        {
                            offsetRight = right.plusWeeks(iterationOffset).getMillis();
                        }
                        break;
                    case DAY_MONTH:
                        offsetLeft = left.plusMonths(iterationOffset).getMillis();
                        if (computeRight)
                        {
                            offsetRight = right.plusMonths(iterationOffset).getMillis();
                        }
                        break;
                    case ONCE:
                    default:
                        offsetLeft = left.getMillis();
                        if (computeRight)
                        {
                            offsetRight = right.getMillis();
                        }
                        break;
                }

                final TaskIterationBoundary current = TaskIterationBoundary.newBuilder()
                        .withIndex(index)
                        .withBoundaryFrom(offsetLeft)
                        .withBoundaryTo(computeRight ? (offsetLeft == leftLast.getMillis() ? rightLast.getMillis() : offsetRight) : 0)
                        .withTaskId(instance.getId())
                        .build();

                result.add(current);
            }
        }

        // The total is the count of all iterations, not the page size; the page size is passed
        // separately.
        return new ConstrainedQueryResult(result, totalCount, result.size());
    }

    /**
     * The first sort on iterationIndex (matched ignoring case) with a direction wins. Sorts on
     * other properties are ignored, and the default is descending.
     */
    private Sort.Direction extractSortDirection(final ConstrainedQuery query)
    {
        if (query == null)
        {
            return Sort.Direction.DESC;
        }
        if (query.getSort() == null)
        {
            return Sort.Direction.DESC;
        }
        for (Sort sort : query.getSort())
        {
            if ((sort.getProperty() != null) && sort.getProperty().equalsIgnoreCase(SORT_ITERATION_INDEX) && (sort.getDirection() != null))
            {
                return sort.getDirection();
            }
        }

        return Sort.Direction.DESC;
    }
}
