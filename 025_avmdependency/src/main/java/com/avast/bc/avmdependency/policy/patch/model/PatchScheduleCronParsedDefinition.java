/*
 * Holds one schedule definition, made of a frequency, time fields, week day, month day, month and
 * year, as an immutable value that is built only through the nested Builder. Builder.parse
 * range-checks monthDay and derives the frequency from which of weekDay and monthDay is set.
 * Builder.compose takes the frequency as given, requires minute and hour, and fills in or clears
 * weekDay and monthDay to suit that frequency. Equality, hash and toString cover all eight fields.
 * The copying builder lets one field of an existing definition be changed before building again.
 */
package com.avast.bc.avmdependency.policy.patch.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.cronutils.model.field.expression.Weekdays;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * Class representing the parsed definition of CRON expression with possible fields.
 * <p>
 * Can be initialized by builder by using {@link PatchScheduleCronParsedDefinition.Builder#parse()} or {@link
 * PatchScheduleCronParsedDefinition.Builder#compose()} methods.
 */
public class PatchScheduleCronParsedDefinition {

	/**
	 * Frequency of the task.
	 */
	private final PatchScheduleCronFrequency frequency;

	/**
	 * Second to run the task.
	 */
	private final Integer second;

	/**
	 * Minute to run the task.
	 */
	private final Integer minute;

	/**
	 * Hour to run the task.
	 */
	private final Integer hour;

	/**
	 * Week day to run the task.
	 */
	private final Weekdays weekDay;

	/**
	 * Month of a year to run the task.
	 */
	private final Integer month;

	/**
	 * Year to run the task in.
	 */
	private final Integer year;

	/**
	 * Day of a month to run the task.
	 */
	private final Integer monthDay;

	/**
	 * Private constructor using builder.
	 *
	 * @param builder instance of builder
	 */
	private PatchScheduleCronParsedDefinition(Builder builder) {
		// The builder's values are copied into final fields, so later setter calls on the same
		// builder do not affect an instance that is already built.
		frequency = builder.frequency;
		second = builder.second;
		minute = builder.minute;
		hour = builder.hour;
		month = builder.month;
		year = builder.year;
		weekDay = builder.weekDay;
		monthDay = builder.monthDay;
	}

	public PatchScheduleCronFrequency getFrequency() {
		return frequency;
	}

	public Integer getSecond() {
		return second;
	}

	public Integer getMinute() {
		return minute;
	}

	public Integer getHour() {
		return hour;
	}

	public Weekdays getWeekDay() {
		return weekDay;
	}

	public Integer getMonth() {
		return month;
	}

	public Integer getYear() {
		return year;
	}

	public Integer getMonthDay() {
		return monthDay;
	}

	@Override
	public String toString() {
		return MoreObjects
			.toStringHelper( this )
			.add( "frequency", frequency )
			.add( "second", second )
			.add( "minute", minute )
			.add( "hour", hour )
			.add( "weekDay", weekDay )
			.add( "month", month )
			.add( "year", year )
			.add( "monthDay", monthDay )
			.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode( frequency, second, minute, hour, weekDay, month, year, monthDay );
	}

	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null || getClass() != obj.getClass() ) {
			return false;
		}
		PatchScheduleCronParsedDefinition other = ( PatchScheduleCronParsedDefinition ) obj;
		return Objects.equal( frequency, other.frequency ) &&
			   Objects.equal( second, other.second ) &&
			   Objects.equal( minute, other.minute ) &&
			   Objects.equal( hour, other.hour ) &&
			   Objects.equal( weekDay, other.weekDay ) &&
			   Objects.equal( month, other.month ) &&
			   Objects.equal( year, other.year ) &&
			   Objects.equal( monthDay, other.monthDay );
	}

	public static Builder builder() {
		return new Builder();
	}

	public static Builder builder( PatchScheduleCronParsedDefinition parsedDefinition ) {
		return new Builder( parsedDefinition );
	}

	public static class Builder {
		private PatchScheduleCronFrequency frequency;
		private Integer second;
		private Integer minute;
		private Integer hour;
		private Weekdays weekDay;
		private Integer month;
		private Integer monthDay;
		private Integer year;

		private Builder() {

		}

		/**
		 * Starts from every field of an existing definition, the same as
		 * builder(parsedDefinition). A null argument fails with a NullPointerException on the
		 * first field access.
		 */
		public Builder( PatchScheduleCronParsedDefinition parsedDefinition ) {
			frequency = parsedDefinition.frequency;
			second = parsedDefinition.second;
			minute = parsedDefinition.minute;
			hour = parsedDefinition.hour;
			weekDay = parsedDefinition.weekDay;
			monthDay = parsedDefinition.monthDay;
			month = parsedDefinition.month;
			year = parsedDefinition.year;
		}

		public Builder withFrequency( PatchScheduleCronFrequency frequency ) {
			this.frequency = frequency;
			return this;
		}

		public Builder withSecond( Integer second ) {
			this.second = second;
			return this;
		}

		public Builder withMinute( Integer minute ) {
			this.minute = minute;
			return this;
		}

		public Builder withHour( Integer hour ) {
			this.hour = hour;
			return this;
		}

		public Builder withWeekDay( Weekdays weekDay ) {
			this.weekDay = weekDay;
			return this;
		}

		public Builder withMonthDay( Integer monthDay ) {
			this.monthDay = monthDay;
			return this;
		}

		public Builder withMonth( Integer month ) {
			this.month = month;
			return this;
		}

		public Builder withYear( Integer year ) {
			this.year = year;
			return this;
		}

		/**
		 * Second, minute, hour, month and year are passed through unchecked here. Only monthDay is
		 * range-checked: 0 or 32 throws IllegalArgumentException.
		 */
		public PatchScheduleCronParsedDefinition parse() {
			if ( monthDay != null ) {
				Preconditions.checkArgument( monthDay > 0 && monthDay <= 31, "monthDay must be greater than 0 and lower or equal to 31." );
			}

			// Exactly one of these three branches sets the frequency, unless both weekDay and
			// monthDay are set. In that case the frequency stays whatever withFrequency or the
			// copy constructor left, which may be null. For example, weekDay FRIDAY with no
			// monthDay gives WEEKLY, and monthDay 15 with no weekDay gives MONTHLY.
			if ( weekDay == null && monthDay == null ) {
				frequency = PatchScheduleCronFrequency.DAILY;
			}
			if ( weekDay != null && monthDay == null ) {
				frequency = PatchScheduleCronFrequency.WEEKLY;
			}
			if ( weekDay == null && monthDay != null ) {
				frequency = PatchScheduleCronFrequency.MONTHLY;
			}

			return new PatchScheduleCronParsedDefinition( this );
		}

		/**
		 * The frequency must be set before calling this, because switching on a null enum throws a
		 * NullPointerException. Normalizing writes back into the builder's own fields, so the
		 * builder holds the adjusted weekDay and monthDay afterwards.
		 */
		public PatchScheduleCronParsedDefinition compose() {
			ArgumentAssertion.mustNotBeNull( minute, "minute" );
			ArgumentAssertion.mustNotBeNull( hour, "hour" );
			switch ( frequency ) {
				case WEEKLY:
					if ( weekDay == null ) {
						// A weekly schedule with no day chosen defaults to Monday.
						weekDay = Weekdays.MONDAY;
					}
					// A weekly result never carries a month day, even if one was set earlier, for
					// example by copying a monthly definition.
					monthDay = null;
					break;
				case MONTHLY:
					if ( monthDay == null ) {
						// A monthly schedule with no day defaults to the 1st. A supplied day is
						// checked against 1..31 instead.
						monthDay = 1;
					} else {
						Preconditions.checkArgument(
							monthDay > 0 && monthDay <= 31, "monthDay must be greater than 0 and lower or equal to 31." );
					}
					weekDay = null;
					break;
				// Any other frequency, DAILY in this enum, clears both day fields.
				default:
					weekDay = null;
					monthDay = null;
			}
			return new PatchScheduleCronParsedDefinition( this );
		}
	}
}
