package com.norsazo.newton.samples;

import com.norsazo.colour.Colour;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.infrastructure.WebClient;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Fetches per-size stock for one sample colour and reports it to a CallbackHandler. Parsing runs
 * off the main thread, and both outcomes are posted through mainThreadExecutor.
 */
final class AvailabilityService
{

	// Inner classes -------------------------------------------------------------------------------------

	static class RawSampleAvailability
	{
		public String name;
		/**
		 * Starts empty, so a response without a stockLevels field yields an empty map rather than
		 * a null loop target.
		 */
		public List<Stock> stockLevels = Lists.newArrayList();

		static class Stock
		{
			public String itemID;
			public int stockLevel;
			public int reservedStock;
			public int minStock;

			/**
			 * @return the size from the stock ID, returned in the order by ID format i.e. {size}-{code}
			 */
			public String getSizeName() { return itemID.split("-")[0]; }

			/**
			 * For example, stockLevel 10, reservedStock 3 and minStock 2 give 5. The result can be
			 * negative; Order.Size clamps it to 0.
			 */
			public int getAvailableStock() { return stockLevel - reservedStock - minStock; }
		}
	}

	/**
	 * The only valid interface to receive callbacks from when requesting sample availability
	 * from the data service.
	 */
	public interface CallbackHandler
	{
		/**
		 * This method is called once the service has successfully downloaded availability
		 * of a particular colour within the order.
		 *
		 * @param sampleAvailability The available samples for a particular colour. Size
		 *                           name maps to number available.
		 */
		void dataServiceLoadedAvailability(Map<String,Integer> sampleAvailability);

		/**
		 * This method is called to notify the listener that the service has failed to download
		 * and parse the availability data. No data modifications have been made.
		 */
		void dataServiceFailedToLoad(FailureReason reason);
	}

	public enum FailureReason
	{
		JSON_SYNTAX_ERROR,
		NO_RESPONSE_FROM_SERVER,
		INVALID_COUNTRY_CODE
	}

	// Private & Protected fields ------------------------------------------------------------------------

	private final Executor mainThreadExecutor;
	private final WebClient webClient;
	private final URL availabilityUrl;

	private final Gson gson = new Gson();

	// Constructor and override methods ------------------------------------------------------------------

	@Inject
	public AvailabilityService(
		@Threading.MainThread Executor mainThreadExecutor,
		WebClient webClient,
		@Named("OrderSamplesAvailabilityURL") URL availabilityUrl)
	{
		this.mainThreadExecutor = mainThreadExecutor;
		this.webClient = webClient;
		this.availabilityUrl = availabilityUrl;
	}

	// Public methods ------------------------------------------------------------------------------------

	public void loadSampleAvailability(final Order.Sample sample, final CallbackHandler handler)
	{
		Preconditions.checkNotNull(handler);

		// The formatted colour code is appended directly to the configured URL with no separator
		// added.
		String colourAvailabilityUrl = availabilityUrl.toExternalForm() + formatColourForAvailabilityCheck(sample.getColour());
		webClient.request(colourAvailabilityUrl, 5000, new WebClient.JsonResponseHandler()
		{
			@Override
			public void handleJsonResponse(final JsonReader reader) throws IOException
			{
				// Parsing and map building must stay off the main thread. Results reach the
				// handler only through the executor.
				assert !Threading.isOnMainThread();

				// deserialise the response
				RawSampleAvailability response;
				response = gson.fromJson(reader, new TypeToken<RawSampleAvailability>() {}.getType());

				// gather available samples per size
				final Map<String,Integer> availabilityData = Maps.newHashMap();
				for (RawSampleAvailability.Stock stock : response.stockLevels)
				{
					// Keyed by the text before the first '-', so "500ML-AB12" counts as "500ML".
					// If two items share a size, the later one overwrites the earlier.
					availabilityData.put(stock.getSizeName(), stock.getAvailableStock());
				}

				notifyHandlerOfColourSampleAvailability(availabilityData, handler);
			}

			@Override
			public void handleException(final Exception ex)
			{
				// JsonSyntaxException is reported separately so the handler can tell a bad payload
				// from a failed request. Every other exception becomes NO_RESPONSE_FROM_SERVER.
				if (ex instanceof JsonSyntaxException)
				{
					notifyHandlerOfFailure(handler, FailureReason.JSON_SYNTAX_ERROR);
				}
				else
				{
					notifyHandlerOfFailure(handler, FailureReason.NO_RESPONSE_FROM_SERVER);
				}
			}
		});
	}

	// Private methods -----------------------------------------------------------------------------------

	private void notifyHandlerOfColourSampleAvailability(
		final Map<String,Integer> availability, final CallbackHandler handler)
	{
		mainThreadExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				handler.dataServiceLoadedAvailability(availability);
			}
		});
	}

	private void notifyHandlerOfFailure(final CallbackHandler handler, final FailureReason reason)
	{
		mainThreadExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				handler.dataServiceFailedToLoad(reason);
			}
		});
	}

	private String formatColourForAvailabilityCheck(Colour colour)
	{
		// For example, "AB 12/C" becomes "ab_12c". Locale.US keeps lower-casing independent of the
		// device locale.
		return colour.getCode().replace(" ", "_").replace("/", "").toLowerCase(Locale.US);
	}

}
