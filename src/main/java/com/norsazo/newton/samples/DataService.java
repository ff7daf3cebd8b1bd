package com.norsazo.newton.samples;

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
import java.math.BigDecimal;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Downloads the currency and the priced sample sizes, then serves them to Order. The fields are
 * written on the WebClient's thread and read on the main thread after the success callback is
 * posted.
 */
final class DataService
{
	static class RawDataResponse
	{
		public String currencyCode;
		public List<SampleSize> sampleSizes = Lists.newArrayList();

		static class SampleSize
		{
			public String size;
			public double price;
		}
	}

	/**
	 * The only valid interface to receive callbacks from when requesting sample data
	 * from the data service.
	 */
	public interface CallbackHandler
	{
		/**
		 * This method is called once the service has successfully downloaded and parsed
		 * the updated data.
		 */
		void dataServiceLoadedSuccessfully();

		/**
		 * This method is called to notify the listener that the service has failed to download
		 * and parse the data. No data modifications have been made.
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
	private final URL dataSourceUrl;

	private final Gson gson = new Gson();

	// The currency for all the sample sizes
	private Currency currency;
	// size name mapped to size price; a LinkedHashMap keeps the sizes in the order they were added
	private final LinkedHashMap<String,BigDecimal> sizes = Maps.newLinkedHashMap();

	// Constructor and override methods ------------------------------------------------------------------

	@Inject
	public DataService(
		@Threading.MainThread Executor mainThreadExecutor,
		WebClient webClient,
		@Named("OrderSamplesDataSourceURL") URL dataSourceUrl)
	{
		this.mainThreadExecutor = mainThreadExecutor;
		this.webClient = webClient;
		this.dataSourceUrl = dataSourceUrl;
	}

	// Public methods ------------------------------------------------------------------------------------

	public void loadData(final CallbackHandler handler)
	{
		Preconditions.checkNotNull(handler);

		webClient.request(dataSourceUrl.toExternalForm(), 10000, new WebClient.JsonResponseHandler()
		{
			@Override
			public void handleJsonResponse(final JsonReader reader) throws IOException
			{
				assert !Threading.isOnMainThread();

				// deserialise the response
				RawDataResponse response;
				response = gson.fromJson(reader, new TypeToken<RawDataResponse>() {}.getType());

				try
				{
					// The currency is parsed before sizes is touched. An unknown code throws
					// before currency is assigned, so the failed load leaves both currency and
					// sizes as they were, as CallbackHandler promises.
					currency = Currency.getInstance(response.currencyCode);
				}
				catch (IllegalArgumentException ex)
				{
					// invalid ISO currency code
					notifyHandlerOfFailure(handler, FailureReason.INVALID_COUNTRY_CODE);
					return;
				}


				// if all goes well we can put them in the map
				sizes.clear();
				// Sizes are replaced as a whole. A duplicate size name keeps its first position
				// but takes the later price.
				for (RawDataResponse.SampleSize sampleSize : response.sampleSizes)
				{
					// BigDecimal.valueOf goes through Double.toString, so a price of 4.99 becomes
					// exactly 4.99 rather than the binary expansion of the double.
					sizes.put(sampleSize.size, BigDecimal.valueOf(sampleSize.price));
				}

				notifyHandlerOfSuccess(handler);
			}

			@Override
			public void handleException(final Exception ex)
			{
				// As in AvailabilityService, syntax errors are told apart from every other
				// failure.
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

	public List<String> availableSizes()
	{
		// Returns a copy in download order, so callers can change it without affecting the
		// service.
		return Lists.newArrayList(sizes.keySet());
	}

	public BigDecimal getPriceForSize(String size)
	{
		// Throws IllegalArgumentException for any size missing from the last successful load,
		// including before the first load.
		Preconditions.checkArgument(sizes.containsKey(size),
									"Specified size '%s' is not one of the available sizes", size);

		return sizes.get(size);
	}

	public NumberFormat getCurrencyFormatter()
	{
		// Symbols and layout come from the device locale and the currency from the response. Call
		// only after a successful load, because NumberFormat.setCurrency rejects a null currency
		// with NullPointerException.
		final NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
		currencyFormatter.setCurrency(currency);

		return currencyFormatter;
	}

	// Private methods -----------------------------------------------------------------------------------

	private void notifyHandlerOfSuccess(final CallbackHandler handler)
	{
		mainThreadExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				handler.dataServiceLoadedSuccessfully();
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
}
