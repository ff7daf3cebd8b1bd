/*
 * Supplies the app's shared infrastructure objects to a Dagger 1 graph, building most of them from
 * the Context passed to the constructor. Providers build on each other: the main-thread Executor
 * feeds the MainThreadBus singleton, which is also handed out as Bus and flows into the canvas and
 * project repositories. Settings come from string, boolean and array resources, and the country
 * and palette providers read the stored country from default SharedPreferences at each injection.
 * Some URL providers return null when their resource turns the feature off or is blank, and a
 * malformed URL fails with an unchecked exception.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.norsazo.base.FileSystemAccess;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.R;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.base.Threading;
import com.norsazo.newton.browser.ChooseCountryDialog;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.FontRepository;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.squareup.otto.Bus;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.Provides;

import java.io.File;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Qualifier;
import javax.inject.Singleton;

@dagger.Module(library = true)
public class InfrastructureModule 
{
	/**
	 * Source of resources, preferences and storage paths for the providers that need them.
	 */
	private final Context appContext;
	public InfrastructureModule(Context appContext)
	{
		this.appContext = appContext;
	}
	
    @Provides @ColourDataRepository.MainPaletteKeys List<String> provideMainPaletteKeys()
    {
        // Copied into a mutable list so the default key can be moved to the front.
        List<String> withDefaultKey = Lists.newArrayList(appContext.getResources().getStringArray(R.array.main_palette_systems));
        // remove(Object) drops only the first match and re-adding at index 0 puts the default
        // first, e.g. [A, B, C] with default B becomes [B, A, C]; a default missing from the array
        // is simply prepended.
        withDefaultKey.remove(appContext.getString(R.string.default_palette_system));
        withDefaultKey.add(0, appContext.getString(R.string.default_palette_system));
        return withDefaultKey;
    }
     
	@Provides Resources provideResources()
	{
		return appContext.getResources();
	}
	
	@Provides SharedPreferences provideDefaultSharedPreferences()
	{
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
	
	@Provides Tracker provideTracker()
	{
        // Applied to the shared manager on every call, before the tracker is fetched.
        GAServiceManager.getInstance().setDispatchPeriod(300);
        final GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(appContext);
        // Enable debug logging.
        analyticsInstance.setDebug(true);
        return analyticsInstance.getTracker(appContext.getString(R.string.ga_trackingId));
	}
	
	@Provides @Singleton Analytics provideAnalytics(Tracker tracker, SharedPreferences defaultPreferences)
	{
		// Passes the usage-stats preference key along with the preferences that hold it.
		return new Analytics(tracker, appContext.getString(R.string.pref_key_share_usage_stats), defaultPreferences);
	}
	
	@Provides FileSystemAccess provideFileSystem() 
    {
            return new AndroidAssetsAccessor(appContext, "json/");
    }
	
    @Provides Bus provideBus(MainThreadBus mainThreadBus) {
    	// Returns the very same object, so Bus and MainThreadBus injections share one instance.
    	return mainThreadBus;
    }

    @Threading.MainThread @Provides @Singleton Executor provideMainThreadExecutor() {
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        return new Executor() {
            @Override public void execute(Runnable command) {
                // post queues the command on the main looper, so it runs later even when execute
                // is called from the main thread.
                mainThreadHandler.post(command);
            }
        };
    }
    
    @Provides @Singleton MainThreadBus provideMainThreadBus(@Threading.MainThread Executor mainThreadExecutor) {
        return new MainThreadBus(mainThreadExecutor);
    }

	@External @Provides File provideExternalCacheDir()
	{
		// Android returns null here when shared storage is unavailable, so injectees must handle a
		// null File.
		return appContext.getExternalCacheDir();
	}
	
	@Provides @Singleton CanvasImageRepository providePhotoRepository()
	{	
		return new FilesystemCanvasImageRepository(appContext);
	}
	
	@Provides @Singleton ProjectRepository provideProjectRepository(Bus bus, CanvasRepository canvasRepository, JsonFileAccess jsonFileAccess)
	{
		return new ProjectRepository(appContext, bus, canvasRepository, jsonFileAccess); 
	}

    @Provides @Singleton CanvasRepository provideCanvasRepository(Bus bus, JsonFileAccess jsonFileAccess, CanvasSharingService canvasSharingService, CanvasImageRepository photoRepository)
	{
		return new CanvasRepository(appContext, bus, jsonFileAccess, canvasSharingService, photoRepository);
	}
	
	@Provides FontRepository provideFontRepository()
	{
		return new AndroidFontRepository(appContext);
	}
    @Provides @Singleton CapsureBluetoothDevice provideCapsureBluetoothDevice()
    {
        return new CapsureBluetoothDevice();
    }

	private URL createURLFromString(String stringURL) {
		try {
			return new URL(stringURL);
		} catch (MalformedURLException e) {
			// Wraps the checked exception so provider methods need not declare it; a bad resource
			// string surfaces when the URL is first injected.
			throw new RuntimeException(e);
		}
	}
	
	@Provides @Named("NewsFeedURL") URL provideNewsFeedURL()
	{
        // A null URL signals that the news feed is off for this build's resources.
        if (!appContext.getResources().getBoolean(R.bool.hasMediaTicker)) {
            return null;
        }

		return createURLFromString(appContext.getString(R.string.newsFeedURL));
	}

	@Provides @Named("InspirationGalleryFeedURL") URL provideInspirationGalleryFeedURL()
	{
		final String galleryURL = appContext.getString(R.string.inspirationGalleryListURL);
		
		// Whitespace-only strings count as blank, giving null instead of a parse failure.
		if(galleryURL.trim().isEmpty()) return null;
		
		return createURLFromString(galleryURL);
	}
	
	@Provides @Named("OrderSamplesDataSourceURL") URL provideOrderSamplesDataSourceURL()
	{
		return createURLFromString(appContext.getString(R.string.sampleOrderingDataSourceURL));
	}
	

	@Provides @Named("OrderSamplesAvailabilityURL") URL provideOrderSamplesAvailabilityURL()
	{
		return createURLFromString(appContext.getString(R.string.sampleAvailabilityURL));
	}

        @Threading.Network
        @Singleton
        @Provides
        Executor provideNetworkExecutor() {
            // At most two network tasks run at once; further submissions wait in the pool's queue.
            return Executors.newFixedThreadPool(2);
        }
        
        @Provides AndroidHttpClient provideAndroidHttpClient()
        {
            return AndroidHttpClient.newInstance("Newton");
        }
	
	@Provides DisplayMetrics provideDisplayMetrics()
	{
	    return appContext.getResources().getDisplayMetrics();
	}
	
	@Provides @Named("VideoFeedURL") String provideVideoFeedURL()
	{		
		return appContext.getString(R.string.videoFeedURL);
	}
	
	@Provides @Named("Country") String provideCountry(SharedPreferences sharedPrefs)
	{
	    // Falls back to the empty string when no country has been chosen.
	    return sharedPrefs.getString(ChooseCountryDialog.COUNTRY_KEY, "");
	}
	
	@Provides @Named("AvailablePalettes") Set<String> provideAvailablePalettes(Resources resources, @Named("Country") String country)
	{
	    final Map<String, String> paletteAvailability = DataLocalization.getKeyedStrings(resources, R.array.paletteAvailability);
	    // E.g. a country C mapped to "A,B" gives {A, B}; split does not trim, so spaces after
	    // commas stay in the names, and a country with no entry yields null.
	    if (paletteAvailability.containsKey(country)) {
	        return Sets.newHashSet(paletteAvailability.get(country).split(","));
	    }
	    return null;
	}

	/**
	 * Qualifier for the external cache directory.
	 */
	@Documented @Qualifier @Retention(RetentionPolicy.RUNTIME) public @interface External {}
}
