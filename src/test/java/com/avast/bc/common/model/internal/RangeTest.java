/*
 * Tests for Range that check how loose numbers are grouped into consecutive ranges and how a range
 * is split into fixed-size blocks.
 */
package com.avast.bc.common.model.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RangeTest
{
	@Test
	void rangesMergesSortedRunsAndDuplicates()
	{
		// The list is unsorted and holds 2 twice; sorted and deduplicated it is 1,2,3,5,7, which
		// gives the ranges 1..3, 5 and 7.
		List<Long> elements = new ArrayList<>(Arrays.asList(5L, 1L, 2L, 3L, 7L, 2L));

		assertEquals(Arrays.asList(new Range(1, 3), new Range(5), new Range(7)), Range.ranges(elements));
	}

	@Test
	void getAllByBlocksShortensOnlyTheLastBlock()
	{
		// Ten values split into blocks of four: 4 + 4 + 2.
		long[][] blocks = new Range(1, 10).getAllByBlocks(4);

		assertArrayEquals(new long[][] {{1, 2, 3, 4}, {5, 6, 7, 8}, {9, 10}}, blocks);
	}
}
