/*
 * Carries two lists of long values, ack and query, which can be filled through constructors,
 * setters or the nested builder. The count methods on both the object and the builder treat a null
 * list as empty. equals and hashCode compare list contents, so two instances holding equal lists
 * in the same order are equal.
 */
package com.avast.bc.common.model.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Cargo control messages.
 */
public class CargoCtl
{
	private List<Long> ack;
	private List<Long> query;

	public CargoCtl()
	{
	}

	public CargoCtl(List<Long> ack, List<Long> query)
	{
		this.ack = ack;
		this.query = query;
	}

	private CargoCtl(Builder builder)
	{
		this.ack = builder.ack;
		this.query = builder.query;
	}

	public List<Long> getAck()
	{
		return ack;
	}

	public void setAck(List<Long> ack)
	{
		this.ack = ack;
	}

	/**
	 * Returns 0 for a null list, so callers can count without checking for null.
	 */
	public int getAckCount()
	{
		return ack != null ? ack.size() : 0;
	}

	public List<Long> getQuery()
	{
		return query;
	}

	public void setQuery(List<Long> query)
	{
		this.query = query;
	}

	public int getQueryCount()
	{
		return query != null ? query.size() : 0;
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

		CargoCtl cargoCtl = (CargoCtl) o;

		// A null list equals only another null list. A null list and an empty one are therefore
		// unequal, even though both report a count of 0.
		if (ack != null ? !ack.equals(cargoCtl.ack) : cargoCtl.ack != null)
		{
			return false;
		}
		if (query != null ? !query.equals(cargoCtl.query) : cargoCtl.query != null)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Combines the two list hashes with the usual 31 multiplier, using 0 for a null list,
		// which keeps it consistent with equals.
		int result = ack != null ? ack.hashCode() : 0;
		result = 31 * result + (query != null ? query.hashCode() : 0);
		return result;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private List<Long> ack;
		private List<Long> query;

		public Builder withAck(List<Long> ack)
		{
			this.ack = ack;
			return this;
		}

		/**
		 * Creates the list on the first add. After withAck, elements are appended to the caller's
		 * list, which must then accept add().
		 */
		public Builder addAck(Long ack)
		{
			if (this.ack == null)
			{
				this.ack = new ArrayList<Long>();
			}
			this.ack.add(ack);
			return this;
		}

		public int getAckCount()
		{
			return ack != null ? ack.size() : 0;
		}

		public Builder withQuery(List<Long> query)
		{
			this.query = query;
			return this;
		}

		public Builder addQuery(Long query)
		{
			if (this.query == null)
			{
				this.query = new ArrayList<Long>();
			}
			this.query.add(query);
			return this;
		}

		public int getQueryCount()
		{
			return query != null ? query.size() : 0;
		}

		/**
		 * Passes the builder's list references to the new object without copying, so further adds
		 * through this builder also change the built object's lists.
		 */
		public CargoCtl build()
		{
			return new CargoCtl(this);
		}
	}
}
