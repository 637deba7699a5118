/*
 * Represents an inclusive span of long values. It can test membership, list every value or split
 * the values into fixed-size blocks. ranges() turns a list of numbers into the fewest such spans
 * of consecutive values. The code assumes from <= to.
 */
package com.avast.bc.common.model.internal;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Range
{
	protected final long from;
	protected final long to;

	public Range(long singleElement)
	{
		this.from = singleElement;
		this.to = singleElement;
	}

	public Range(long from, long to)
	{
		this.from = from;
		this.to = to;
	}

	public long getFrom()
	{
		return from;
	}

	public long getTo()
	{
		return to;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		Range range = (Range)o;

		if (from != range.from)
		{
			return false;
		}
		if (to != range.to)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = (int)(from ^ (from >>> 32));
		result = 31 * result + (int)(to ^ (to >>> 32));
		return result;
	}

	@Override
	public String toString()
	{
		if (from == to)
		{
			return "<" + from + ">";
		} else
		{
			return "<" + from + "," + to + ">";
		}
	}

	public boolean inRange(long num)
	{
		// Both ends are inclusive, so the range <3,5> contains 3, 4 and 5.
		return num >= from && num <= to;
	}

	public long[] getAll()
	{
		// The array length is the count of values. For example, <3,5> gives 5-3+1 = 3 slots
		// holding 3, 4 and 5.
		long[] res = new long[(int)(to - from + 1)];

		int index = 0;
		for (long l = from; l <= to; l++)
		{
			res[index] = l;
			index++;
		}

		return res;
	}

	public long[][] getAllByBlocks(int blockSize)
	{
		// For example, <1,10> with blockSize 4 gives len 10, blocks 2 and tail 2. Because the tail
		// is non-zero, blocks becomes 3, and the result is {1..4}, {5..8} and {9,10}.
		int len = (int)(to - from + 1);
		int blocks = len / blockSize;
		int tail = len % blockSize;
		if (tail != 0)
		{
			blocks++;
		}

		long[][] res = new long[blocks][];

		long idx = from;
		for (int block = 0; block < blocks; block++)
		{
			// Only the last block is shortened to the tail length. When len divides evenly, every
			// block has blockSize values.
			int bl = block + 1 >= blocks && tail != 0 ? tail : blockSize;
			res[block] = new long[bl];
			for (int b = 0; b < bl; b++)
			{
				res[block][b] = idx++;
			}
		}
		return res;
	}

	public static List<Range> ranges(List<Long> elements)
	{
		// Sorts the caller's list in place. A null element fails when it is unboxed.
		Collections.sort(elements);

		List<Range> result = new LinkedList<Range>();

		long from = 0;
		long to = 0;

		for (int i = 0; i < elements.size(); i++)
		{

			long elem = elements.get(i);

			if (i == 0)
			{
				//first iteration
				from = elem;
				to = elem;
			}

			// A gap of more than one closes the current range. Duplicates and consecutive values
			// extend it. For example, [1,2,2,3,7,8] gives <1,3> and <7,8>. An empty list gives an
			// empty result.
			if (elem > to + 1)
			{
				//end of range
				result.add(new Range(from, to));
				from = elem;
			}

			to = elem;

			// The last range is added here because no later gap would close it.
			if (i == elements.size() - 1)
			{
				//last iteration
				result.add(new Range(from, to));
			}
		}

		return result;
	}
}
