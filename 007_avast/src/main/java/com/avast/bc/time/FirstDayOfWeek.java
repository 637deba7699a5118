/*
 * Enum of the two week starts, each mapped to a java.time DayOfWeek; determineFirstDayOfWeek picks
 * one for a company from the first day its locale's Calendar reports.
 */
package com.avast.bc.time;

import com.avast.bc.company.model.Company;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.collect.Lists;

import java.time.DayOfWeek;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public enum FirstDayOfWeek {
	SUNDAY(DayOfWeek.SUNDAY),
	MONDAY(DayOfWeek.MONDAY),
	;

	private DayOfWeek day;

	FirstDayOfWeek(DayOfWeek day) {
		this.day = day;
	}

	public static List<FirstDayOfWeek> asList() {
		return Collections.unmodifiableList(Lists.newArrayList(values()));
	}

	public static FirstDayOfWeek determineFirstDayOfWeek(Company company) {
		ArgumentAssertion.mustNotBeNull(company, "Company");

		// With a null region or null locale the result falls back to MONDAY; the region is only
		// null-checked here.
		if (company.getRegion() == null || company.locale() == null) return MONDAY;

		int firstDayOfWeek = Calendar.getInstance(company.locale()).getFirstDayOfWeek();
		// Any Calendar start other than Sunday, such as a Saturday start, maps to MONDAY.
		switch (firstDayOfWeek) {
			case Calendar.SUNDAY: return SUNDAY;
			default: return MONDAY;
		}
	}

	public DayOfWeek getDayOfWeek() {
		return day;
	}
}
