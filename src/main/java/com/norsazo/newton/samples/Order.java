/*
 * Holds a sample order: one Sample per colour, and one Size per size name with its price and
 * quantities. initialise loads sizes and prices through DataService. It then rebuilds the samples
 * and reports the state, grand total and quantity to the Listener. Size.addQuantity changes a
 * count and pushes new totals. loadAvailabilityForSize stores fetched stock in a Size. The
 * DataService and AvailabilityService shown here call their handlers through the main-thread
 * executor. getQueryString turns the quantities into a list of item IDs.
 */
package com.norsazo.newton.samples;

import com.norsazo.colour.Colour;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class Order
{
	public interface Listener
	{
		void orderSamplesFinishedInitialising(State state);

		void orderSamplesGrandTotalDidChange(String grandTotal);

		void orderSamplesQuantityDidChange(int quantity);
	}

	public enum State
	{
		READY,
		DOWNLOAD_FAILED
	}

	public class Sample
	{
		private final Colour colour;
		private final List<Size> sizes;

		public Sample(Colour colour, List<Size> sizes)
		{
			this.colour = colour;
			// The sample keeps its own copy, so later changes to the caller's list do not reach
			// it.
			this.sizes = Lists.newArrayList(sizes);
		}

		public Colour getColour()
		{
			return colour;
		}

		private BigDecimal getTotal()
		{
			BigDecimal total = BigDecimal.ZERO;
			for (Size size : sizes)
			{
				total = total.add(size.getTotal());
			}
			return total;
		}

		public int getQuantity()
		{
			int quantity = 0;
			for (Size size : sizes)
			{
				quantity += size.orderQuantity;
			}
			return quantity;
		}

		public List<Size> getSizes()
		{
			// The list is a copy, but the Size objects are shared, so addQuantity on a returned
			// Size changes this sample.
			return ImmutableList.copyOf(sizes);
		}
	}

	public class Size
	{
		/**
		 * Marks availability that has not been loaded yet. Because it is not zero, isOutOfStock
		 * returns false until a load finishes.
		 */
		public static final int AVAILABILITY_NOT_LOADED = Integer.MIN_VALUE;
		private static final int MAX_ORDER_QTY = 5;

		private final String label;
		private final BigDecimal unitPrice;

		// use AVAILABILITY_NOT_LOADED to signify not loaded, otherwise the number available
		private int availableQuantity = AVAILABILITY_NOT_LOADED;
		private int orderQuantity = 0;

		public Size(String label, BigDecimal unitPrice)
		{
			this.label = label;
			this.unitPrice = unitPrice;
		}

		public String getLabel()
		{
			return label;
		}

		public int getOrderQuantity()
		{
			return orderQuantity;
		}

		private void setAvailableQuantity(int quantity)
		{
			// Negative stock is clamped, so -3 becomes 0 and the size reads as out of stock.
			availableQuantity = Math.max(quantity, 0);
		}

		public int getAvailableQuantity()
		{
			return availableQuantity;
		}

		public boolean isOutOfStock()
		{
			return availableQuantity == 0;
		}

		/**
		 * A change outside the limits is dropped without notice. Example: with 3 available and 2
		 * ordered, adding 2 gives 4, which is above min(5, 3) = 3, so it is rejected. Before
		 * availability loads, the upper limit is MIN_VALUE, so every change is rejected.
		 */
		public void addQuantity(int qty)
		{
			// ensure the new quantity is within the acceptable boundaries
			// 0 to {the maximum allowed to order}
			if (orderQuantity + qty >= 0 && orderQuantity + qty <= Math.min(MAX_ORDER_QTY, availableQuantity))
			{
				orderQuantity += qty;

				notifyListenerOfDataChanges();
			}
		}

		private BigDecimal getTotal()
		{
			// Example: a unit price of 2.50 and 3 ordered gives a total of 7.50.
			return unitPrice.multiply(BigDecimal.valueOf(orderQuantity));
		}

		public String getFormattedTotal()
		{
			return dataService.getCurrencyFormatter().format(getTotal());
		}


	}

	public interface SizeAvailabilityListener
	{
		void sizeAvailabilityUpdated();
	}

	// Private & Protected fields --------------------------------------------------------------------------

	private final List<Sample> sampleItems = Lists.newArrayList();
	private final DataService dataService;
	private final AvailabilityService availabilityService;

	private Listener listener;

	// Constructor and override methods --------------------------------------------------------------------

	@Inject
	public Order(DataService dataService, AvailabilityService availabilityService)
	{
		this.dataService = dataService;
		this.availabilityService = availabilityService;
	}

	// Public methods --------------------------------------------------------------------------------------

	public void initialise(final List<Colour> colours, Listener newListener)
	{
		// The listener is set before loadData, so the callbacks and notifyListenerOfDataChanges
		// can use it.
		this.listener = Preconditions.checkNotNull(newListener, "The listener must not be null");

		dataService.loadData(new DataService.CallbackHandler()
		{
			@Override
			public void dataServiceLoadedSuccessfully()
			{
				// Clearing first means a second initialise replaces the samples instead of
				// appending to them.
				sampleItems.clear();
				for (Colour colour : colours)
				{
					List<Size> sizes = Lists.newArrayList();
					// Each colour gets new Size objects, so order quantities are kept per colour.
					for (String size : dataService.availableSizes())
					{
						sizes.add(new Size(size, dataService.getPriceForSize(size)));
					}

					sampleItems.add(new Sample(colour, sizes));
				}

				listener.orderSamplesFinishedInitialising(State.READY);

				// after initialising make sure we notify the UI of the current data status
				listener.orderSamplesGrandTotalDidChange(getGrandTotal());
				listener.orderSamplesQuantityDidChange(getOrderQuantity());
			}

			@Override
			public void dataServiceFailedToLoad(DataService.FailureReason reason)
			{
				// The sample list is left as it was, and no totals are sent.
				listener.orderSamplesFinishedInitialising(State.DOWNLOAD_FAILED);
			}
		});
	}

	public void notifyListenerOfDataChanges()
	{
		// Quantities can change before initialise has set a listener, so this check is needed.
		if (listener != null)
		{
			listener.orderSamplesGrandTotalDidChange(getGrandTotal());
			listener.orderSamplesQuantityDidChange(getOrderQuantity());
		}
	}

	public int getSampleCount()
	{
		return sampleItems.size();
	}

	public Sample getSample(int position)
	{
		return sampleItems.get(position);
	}

	private String getGrandTotal()
	{
		BigDecimal grandTotal = BigDecimal.ZERO;
		for (Sample item : sampleItems)
		{
			grandTotal = grandTotal.add(item.getTotal());
		}
		// The sample totals are added as BigDecimal and formatted only at the end, so there is no
		// rounding between samples.
		return dataService.getCurrencyFormatter().format(grandTotal);
	}

	private int getOrderQuantity()
	{
		int quantity = 0;
		for (Sample item : sampleItems)
		{
			quantity += item.getQuantity();
		}
		return quantity;
	}

	public String getQueryString()
	{
		StringBuilder query = new StringBuilder();
		for (Sample sample : sampleItems)
		{
			for (Size size : sample.getSizes())
			{
				for (int i = 0; i < size.getOrderQuantity(); i++)
				{
					if (query.length() > 0)
					{
						query.append(",");
					}

					// One ID per ordered unit: two of size "S" in colour "AB 1/2" give
					// "S-AB12,S-AB12". Upper-casing ignores the device locale, so a Turkish "i"
					// still gives the server's "I".
					query.append(size.getLabel()).append("-").append(sample.getColour().getCode()
						.replace(" ", "").replace("/", "").toUpperCase(Locale.ROOT));
				}
			}
		}
		// The prefix is added after the loop, so the comma check above counts only item IDs. An
		// empty order gives just "ItemIDs=".
		query.insert(0, "ItemIDs=");

		return query.toString();
	}

	public void loadAvailabilityForSize(final Size size, final SizeAvailabilityListener availabilityListener)
	{
		Preconditions.checkNotNull(availabilityListener, "AvailabilityListener must not be null");

		Sample sample = getSampleWithSize(size);
		availabilityService.loadSampleAvailability(sample, new AvailabilityService.CallbackHandler()
		{
			@Override
			public void dataServiceLoadedAvailability(Map<String, Integer> availability)
			{
				Integer sizeAvailability = availability.get(size.getLabel());
				// A size label missing from the response counts as 0 available.
				size.setAvailableQuantity((sizeAvailability == null) ? 0 : sizeAvailability);

				availabilityListener.sizeAvailabilityUpdated();
			}

			@Override
			public void dataServiceFailedToLoad(AvailabilityService.FailureReason reason)
			{
				// A failed load is treated as zero stock, so the size shows as out of stock.
				size.setAvailableQuantity(0);
				availabilityListener.sizeAvailabilityUpdated();
			}
		});
	}

	// Private methods -------------------------------------------------------------------------------------

	private Sample getSampleWithSize(Order.Size size)
	{
		for (Sample sample : sampleItems)
		{
			// Size does not override equals, so this match is by object identity.
			if (sample.getSizes().contains(size))
			{
				return sample;
			}
		}

		return null;
	}

}
