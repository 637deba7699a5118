/*
 * Holds a list of internet addresses and is built only through the nested builder from
 * newRedirectPayload(). The built payload keeps the same list object the builder holds, so
 * addresses added through the builder after build() also appear in that payload.
 */
package com.avast.bc.common.model.frame;


import com.avast.bc.core.clientsync.model.InternetAddress;
import java.util.ArrayList;
import java.util.List;

public class RedirectPayload
{
	private final List<InternetAddress> internetAddresses;

	private RedirectPayload(List<InternetAddress> internetAddresses)
	{
		this.internetAddresses = internetAddresses;
	}

	public List<InternetAddress> getInternetAddresses()
	{
		return internetAddresses;
	}

	public static Builder newRedirectPayload()
	{
		return new Builder();
	}

	public static class Builder
	{
		private List<InternetAddress> internetAddresses;

		private Builder()
		{
		}

		/**
		 * If no list was supplied and nothing was added, the payload's list is null, not empty.
		 */
		public RedirectPayload build()
		{
			return new RedirectPayload(internetAddresses);
		}

		public Builder withInternetAddresses(List<InternetAddress> internetAddresses)
		{
			this.internetAddresses = internetAddresses;
			return this;
		}

		/**
		 * Creates the list on the first add. If withInternetAddresses supplied a list, the address
		 * is appended to that caller's list, which must then accept add().
		 */
		public Builder addInternetAddress(InternetAddress internetAddress)
		{
			if (internetAddresses == null)
			{
				internetAddresses = new ArrayList<>();
			}
			internetAddresses.add(internetAddress);
			return this;
		}
	}

}
