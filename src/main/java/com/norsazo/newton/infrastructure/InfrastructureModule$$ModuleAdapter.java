/*
 * Registers one Binding per provider method of InfrastructureModule under a string key, so a
 * Dagger 1 object graph can look up and build the app's infrastructure objects. getBindings fills
 * the graph's map with these bindings. For each binding whose provider takes parameters, the
 * linker calls attach to resolve those parameters by key, getDependencies reports them for graph
 * validation, and get calls the matching module method with the resolved values. The key given to
 * each Binding's constructor must equal its key in getBindings and in every requestBinding call,
 * including any qualifier prefix, or the lookup fails. Bindings flagged singleton give the graph
 * one shared instance, and several chains lean on that, e.g. Bus resolves through MainThreadBus to
 * the main-thread Executor.
 */
package com.norsazo.newton.infrastructure;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.http.AndroidHttpClient;
import android.util.DisplayMetrics;

import com.norsazo.base.FileSystemAccess;
import com.norsazo.base.JsonFileAccess;
import com.norsazo.newton.base.Analytics;
import com.norsazo.newton.browser.model.ProjectRepository;
import com.norsazo.newton.canvas.CanvasSharingService;
import com.norsazo.newton.canvas.model.CanvasImageRepository;
import com.norsazo.newton.canvas.model.CanvasRepository;
import com.norsazo.newton.canvas.model.FontRepository;
import com.google.analytics.tracking.android.Tracker;
import com.squareup.otto.Bus;
import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for InfrastructureModule.
 */
public final class InfrastructureModule$$ModuleAdapter extends ModuleAdapter<InfrastructureModule> {
  /**
   * Empty: this module names no types for the graph to inject members into, so it contributes
   * provider bindings only.
   */
  private static final String[] INJECTS = {

  };
  /**
   * No classes receive static field injection through this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {

  };
  /**
   * No other modules are included, so keys requested here but never put in the map, such as
   * JsonFileAccess and CanvasSharingService, have to be resolvable by the graph from elsewhere.
   */
  private static final Class<?>[] INCLUDES = {
  };

  public InfrastructureModule$$ModuleAdapter() {
    // After the three arrays come Dagger 1's overrides, complete and library flags: not
    // overriding, complete, and library, matching @Module(library = true) on the module. Complete
    // means graph validation expects every requested key to resolve.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override public void getBindings(Map<String, Binding<?>> map) {
    map.put("android.util.DisplayMetrics", new ProvideDisplayMetricsProvidesAdapter(module));
    map.put("com.norsazo.base.FileSystemAccess", new ProvideFileSystemProvidesAdapter(module));
    map.put("com.norsazo.newton.infrastructure.MainThreadBus", new ProvideMainThreadBusProvidesAdapter(module));
    // AvailablePalettes depends on the Country entry two lines below, and both keys must match the
    // strings requested in ProvideAvailablePalettesProvidesAdapter.attach exactly.
    map.put("@javax.inject.Named(value=AvailablePalettes)/java.util.Set<java.lang.String>", new ProvideAvailablePalettesProvidesAdapter(module));
    map.put("com.norsazo.newton.base.Analytics", new ProvideAnalyticsProvidesAdapter(module));
    map.put("@javax.inject.Named(value=Country)/java.lang.String", new ProvideCountryProvidesAdapter(module));
    // Bus is a separate key from MainThreadBus, but its adapter returns the MainThreadBus
    // singleton, so injecting either type yields the same bus object.
    map.put("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    // A qualifier declared as a nested type appears under its binary name, hence the $ before
    // External in this key.
    map.put("@com.norsazo.newton.infrastructure.InfrastructureModule$External()/java.io.File", new ProvideExternalCacheDirProvidesAdapter(module));
    // The CanvasImageRepository key is served by providePhotoRepository; the adapter's name
    // follows the method, not the bound type.
    map.put("com.norsazo.newton.canvas.model.CanvasImageRepository", new ProvidePhotoRepositoryProvidesAdapter(module));
    map.put("com.norsazo.newton.canvas.model.FontRepository", new ProvideFontRepositoryProvidesAdapter(module));
    // The qualifier is declared on ColourDataRepository, so an injection point must carry that
    // same annotation to receive this list.
    map.put("@com.norsazo.colour.ColourDataRepository$MainPaletteKeys()/java.util.List<java.lang.String>", new ProvideMainPaletteKeysProvidesAdapter(module));
    map.put("android.content.res.Resources", new ProvideResourcesProvidesAdapter(module));
    map.put("com.google.analytics.tracking.android.Tracker", new ProvideTrackerProvidesAdapter(module));
    map.put("@javax.inject.Named(value=OrderSamplesAvailabilityURL)/java.net.URL", new ProvideOrderSamplesAvailabilityURLProvidesAdapter(module));
    // Two Executor bindings can coexist only because their qualifiers differ; an unqualified
    // Executor request matches neither this one nor the Network one.
    map.put("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", new ProvideMainThreadExecutorProvidesAdapter(module));
    map.put("com.norsazo.newton.canvas.model.CanvasRepository", new ProvideCanvasRepositoryProvidesAdapter(module));
    map.put("@javax.inject.Named(value=VideoFeedURL)/java.lang.String", new ProvideVideoFeedURLProvidesAdapter(module));
    // SharedPreferences feeds both the Analytics and the Country bindings.
    map.put("android.content.SharedPreferences", new ProvideDefaultSharedPreferencesProvidesAdapter(module));
    map.put("com.norsazo.newton.browser.model.ProjectRepository", new ProvideProjectRepositoryProvidesAdapter(module));
    map.put("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", new ProvideNewsFeedURLProvidesAdapter(module));
    map.put("@javax.inject.Named(value=InspirationGalleryFeedURL)/java.net.URL", new ProvideInspirationGalleryFeedURLProvidesAdapter(module));
    map.put("com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice", new ProvideCapsureBluetoothDeviceProvidesAdapter(module));
    map.put("@javax.inject.Named(value=OrderSamplesDataSourceURL)/java.net.URL", new ProvideOrderSamplesDataSourceURLProvidesAdapter(module));
    map.put("android.net.http.AndroidHttpClient", new ProvideAndroidHttpClientProvidesAdapter(module));
    map.put("@com.norsazo.newton.base.Threading$Network()/java.util.concurrent.Executor", new ProvideNetworkExecutorProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Analytics>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideAnalytics()}.
   */
  public static final class ProvideAnalyticsProvidesAdapter extends Binding<Analytics> implements Provider<Analytics> {
    private final InfrastructureModule module;

    /**
     * Both dependency bindings stay null until the linker calls attach, so get must not run before
     * linking.
     */
    private Binding<Tracker> tracker;
    private Binding<SharedPreferences> defaultPreferences;

    public ProvideAnalyticsProvidesAdapter(InfrastructureModule module) {
      // The third argument true marks the binding singleton, matching @Singleton on
      // provideAnalytics, so the graph reuses the first Analytics built; the last argument names
      // the provider method for diagnostics.
      super("com.norsazo.newton.base.Analytics", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.provideAnalytics()");
      this.module = module;
      // Library flag, set the same way on every adapter here, keeps graph validation from
      // reporting this binding as unused when nothing injects it.
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The second argument records this module as the requester, which the linker reports if the
      // key cannot be resolved.
      tracker = (Binding<Tracker>) linker.requestBinding("com.google.analytics.tracking.android.Tracker", InfrastructureModule.class);
      defaultPreferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", InfrastructureModule.class);
    }

    /**
     * Reports the two parameter bindings so validation can check they resolve and look for cycles;
     * the members-injection set stays untouched because nothing is member-injected here.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(tracker);
      getBindings.add(defaultPreferences);
    }

    /**
     * Arguments follow provideAnalytics' parameter order; because the Tracker binding is not
     * singleton, tracker.get() calls provideTracker afresh, but this happens only once since
     * Analytics itself is cached.
     */
    @Override public Analytics get() {
      return module.provideAnalytics(tracker.get(), defaultPreferences.get());
    }
  }

  /**
   * A {@code Binding<AndroidHttpClient>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideAndroidHttpClient()}.
   */
  public static final class ProvideAndroidHttpClientProvidesAdapter extends Binding<AndroidHttpClient> implements Provider<AndroidHttpClient> {
    private final InfrastructureModule module;

    public ProvideAndroidHttpClientProvidesAdapter(InfrastructureModule module) {
      // Not singleton: every injection calls provideAndroidHttpClient again and receives a
      // separate client.
      super("android.net.http.AndroidHttpClient", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideAndroidHttpClient()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No attach or getDependencies override is needed here because the provider method takes no
     * parameters.
     */
    @Override public AndroidHttpClient get() {
      return module.provideAndroidHttpClient();
    }
  }

  /**
   * A {@code Binding<Set<String>>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideAvailablePalettes()}.
   */
  public static final class ProvideAvailablePalettesProvidesAdapter extends Binding<Set<String>> implements Provider<Set<String>> {
    private final InfrastructureModule module;

    private Binding<Resources> resources;
    private Binding<String> country;

    public ProvideAvailablePalettesProvidesAdapter(InfrastructureModule module) {
      // Not singleton, so the palette set is recomputed at each injection from whatever country is
      // stored at that moment.
      super("@javax.inject.Named(value=AvailablePalettes)/java.util.Set<java.lang.String>", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideAvailablePalettes()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      resources = (Binding<Resources>) linker.requestBinding("android.content.res.Resources", InfrastructureModule.class);
      // The request must carry the same @Named(value=Country) prefix used in getBindings; a plain
      // java.lang.String key would not reach the country binding.
      country = (Binding<String>) linker.requestBinding("@javax.inject.Named(value=Country)/java.lang.String", InfrastructureModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(resources);
      getBindings.add(country);
    }

    @Override public Set<String> get() {
      // May return null when the country has no palette entry, as provideAvailablePalettes shows.
      return module.provideAvailablePalettes(resources.get(), country.get());
    }
  }

  /**
   * A {@code Binding<Bus>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideBus()}.
   */
  public static final class ProvideBusProvidesAdapter extends Binding<Bus> implements Provider<Bus> {
    private final InfrastructureModule module;

    /**
     * Depends on the concrete MainThreadBus key rather than on Bus, so this binding never asks for
     * itself.
     */
    private Binding<MainThreadBus> bus;

    public ProvideBusProvidesAdapter(InfrastructureModule module) {
      // Not singleton, yet the object it passes through is the MainThreadBus singleton, so every
      // Bus is the same instance.
      super("com.squareup.otto.Bus", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideBus()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      bus = (Binding<MainThreadBus>) linker.requestBinding("com.norsazo.newton.infrastructure.MainThreadBus", InfrastructureModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
    }

    @Override public Bus get() {
      return module.provideBus(bus.get());
    }
  }

  /**
   * A {@code Binding<CanvasRepository>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideCanvasRepository()}.
   */
  public static final class ProvideCanvasRepositoryProvidesAdapter extends Binding<CanvasRepository> implements Provider<CanvasRepository> {
    private final InfrastructureModule module;

    private Binding<Bus> bus;
    private Binding<JsonFileAccess> jsonFileAccess;
    private Binding<CanvasSharingService> canvasSharingService;
    /**
     * Filled from the CanvasImageRepository key, which providePhotoRepository supplies as a
     * singleton shared with any other injectee.
     */
    private Binding<CanvasImageRepository> photoRepository;

    public ProvideCanvasRepositoryProvidesAdapter(InfrastructureModule module) {
      // Singleton, matching @Singleton on provideCanvasRepository; ProjectRepository receives this
      // same instance.
      super("com.norsazo.newton.canvas.model.CanvasRepository", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.provideCanvasRepository()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InfrastructureModule.class);
      jsonFileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class);
      canvasSharingService = (Binding<CanvasSharingService>) linker.requestBinding("com.norsazo.newton.canvas.CanvasSharingService", InfrastructureModule.class);
      photoRepository = (Binding<CanvasImageRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasImageRepository", InfrastructureModule.class);
    }

    /**
     * The four entries mirror the four requests in attach, so validation sees every binding that
     * get will call.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(jsonFileAccess);
      getBindings.add(canvasSharingService);
      getBindings.add(photoRepository);
    }

    @Override public CanvasRepository get() {
      // Argument order must follow provideCanvasRepository's parameters: bus, JSON file access,
      // sharing service, then image repository.
      return module.provideCanvasRepository(bus.get(), jsonFileAccess.get(), canvasSharingService.get(), photoRepository.get());
    }
  }

  /**
   * A {@code Binding<CapsureBluetoothDevice>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideCapsureBluetoothDevice()}.
   */
  public static final class ProvideCapsureBluetoothDeviceProvidesAdapter extends Binding<CapsureBluetoothDevice> implements Provider<CapsureBluetoothDevice> {
    private final InfrastructureModule module;

    public ProvideCapsureBluetoothDeviceProvidesAdapter(InfrastructureModule module) {
      // Singleton, so every injectee shares one device object built by the no-argument provider.
      super("com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.provideCapsureBluetoothDevice()");
      this.module = module;
      setLibrary(true);
    }

    @Override public CapsureBluetoothDevice get() {
      return module.provideCapsureBluetoothDevice();
    }
  }

  /**
   * A {@code Binding<String>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideCountry()}.
   */
  public static final class ProvideCountryProvidesAdapter extends Binding<String> implements Provider<String> {
    private final InfrastructureModule module;

    private Binding<SharedPreferences> sharedPrefs;

    public ProvideCountryProvidesAdapter(InfrastructureModule module) {
      // Not singleton: each get re-reads SharedPreferences, so a country stored later reaches
      // injections made after that.
      super("@javax.inject.Named(value=Country)/java.lang.String", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideCountry()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      sharedPrefs = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", InfrastructureModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sharedPrefs);
    }

    @Override public String get() {
      // Yields the empty string when no country has been stored, which the palette binding then
      // looks up as its country.
      return module.provideCountry(sharedPrefs.get());
    }
  }

  /**
   * A {@code Binding<SharedPreferences>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideDefaultSharedPreferences()}.
   */
  public static final class ProvideDefaultSharedPreferencesProvidesAdapter extends Binding<SharedPreferences> implements Provider<SharedPreferences> {
    private final InfrastructureModule module;

    public ProvideDefaultSharedPreferencesProvidesAdapter(InfrastructureModule module) {
      // Not singleton at graph level; each get asks PreferenceManager for the default preferences
      // again.
      super("android.content.SharedPreferences", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideDefaultSharedPreferences()");
      this.module = module;
      setLibrary(true);
    }

    @Override public SharedPreferences get() {
      return module.provideDefaultSharedPreferences();
    }
  }

  /**
   * A {@code Binding<DisplayMetrics>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideDisplayMetrics()}.
   */
  public static final class ProvideDisplayMetricsProvidesAdapter extends Binding<DisplayMetrics> implements Provider<DisplayMetrics> {
    private final InfrastructureModule module;

    public ProvideDisplayMetricsProvidesAdapter(InfrastructureModule module) {
      super("android.util.DisplayMetrics", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideDisplayMetrics()");
      this.module = module;
      setLibrary(true);
    }

    @Override public DisplayMetrics get() {
      return module.provideDisplayMetrics();
    }
  }

  /**
   * A {@code Binding<File>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideExternalCacheDir()}.
   */
  public static final class ProvideExternalCacheDirProvidesAdapter extends Binding<File> implements Provider<File> {
    private final InfrastructureModule module;

    public ProvideExternalCacheDirProvidesAdapter(InfrastructureModule module) {
      // The External qualifier separates this File from any other File binding in the graph.
      super("@com.norsazo.newton.infrastructure.InfrastructureModule$External()/java.io.File", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideExternalCacheDir()");
      this.module = module;
      setLibrary(true);
    }

    @Override public File get() {
      // Can be null when Android reports no external cache directory.
      return module.provideExternalCacheDir();
    }
  }

  /**
   * A {@code Binding<FileSystemAccess>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideFileSystem()}.
   */
  public static final class ProvideFileSystemProvidesAdapter extends Binding<FileSystemAccess> implements Provider<FileSystemAccess> {
    private final InfrastructureModule module;

    public ProvideFileSystemProvidesAdapter(InfrastructureModule module) {
      // Not singleton: every injection builds a new assets accessor.
      super("com.norsazo.base.FileSystemAccess", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideFileSystem()");
      this.module = module;
      setLibrary(true);
    }

    @Override public FileSystemAccess get() {
      return module.provideFileSystem();
    }
  }

  /**
   * A {@code Binding<FontRepository>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideFontRepository()}.
   */
  public static final class ProvideFontRepositoryProvidesAdapter extends Binding<FontRepository> implements Provider<FontRepository> {
    private final InfrastructureModule module;

    public ProvideFontRepositoryProvidesAdapter(InfrastructureModule module) {
      // Not singleton: every injection builds a new font repository.
      super("com.norsazo.newton.canvas.model.FontRepository", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideFontRepository()");
      this.module = module;
      setLibrary(true);
    }

    @Override public FontRepository get() {
      return module.provideFontRepository();
    }
  }

  /**
   * A {@code Binding<URL>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideInspirationGalleryFeedURL()}.
   */
  public static final class ProvideInspirationGalleryFeedURLProvidesAdapter extends Binding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideInspirationGalleryFeedURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=InspirationGalleryFeedURL)/java.net.URL", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideInspirationGalleryFeedURL()");
      this.module = module;
      setLibrary(true);
    }

    @Override public URL get() {
      // Yields null when the configured gallery URL string is blank.
      return module.provideInspirationGalleryFeedURL();
    }
  }

  /**
   * A {@code Binding<List<String>>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideMainPaletteKeys()}.
   */
  public static final class ProvideMainPaletteKeysProvidesAdapter extends Binding<List<String>> implements Provider<List<String>> {
    private final InfrastructureModule module;

    public ProvideMainPaletteKeysProvidesAdapter(InfrastructureModule module) {
      super("@com.norsazo.colour.ColourDataRepository$MainPaletteKeys()/java.util.List<java.lang.String>", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideMainPaletteKeys()");
      this.module = module;
      setLibrary(true);
    }

    @Override public List<String> get() {
      // A new mutable list per injection, so one consumer's edits never reach another.
      return module.provideMainPaletteKeys();
    }
  }

  /**
   * A {@code Binding<MainThreadBus>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideMainThreadBus()}.
   */
  public static final class ProvideMainThreadBusProvidesAdapter extends Binding<MainThreadBus> implements Provider<MainThreadBus> {
    private final InfrastructureModule module;

    private Binding<Executor> mainThreadExecutor;

    public ProvideMainThreadBusProvidesAdapter(InfrastructureModule module) {
      // Singleton, matching @Singleton on provideMainThreadBus; the Bus binding hands out this
      // same instance.
      super("com.norsazo.newton.infrastructure.MainThreadBus", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.provideMainThreadBus()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The key's Threading$MainThread qualifier selects the main-thread Executor, not the network
      // pool.
      mainThreadExecutor = (Binding<Executor>) linker.requestBinding("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", InfrastructureModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(mainThreadExecutor);
    }

    @Override public MainThreadBus get() {
      // Building the bus first builds or reuses the singleton main-thread Executor.
      return module.provideMainThreadBus(mainThreadExecutor.get());
    }
  }

  /**
   * A {@code Binding<Executor>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideMainThreadExecutor()}.
   */
  public static final class ProvideMainThreadExecutorProvidesAdapter extends Binding<Executor> implements Provider<Executor> {
    private final InfrastructureModule module;

    public ProvideMainThreadExecutorProvidesAdapter(InfrastructureModule module) {
      // Singleton, so one Handler on the main looper backs every main-thread Executor injection.
      super("@com.norsazo.newton.base.Threading$MainThread()/java.util.concurrent.Executor", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.provideMainThreadExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Executor get() {
      return module.provideMainThreadExecutor();
    }
  }

  /**
   * A {@code Binding<Executor>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideNetworkExecutor()}.
   */
  public static final class ProvideNetworkExecutorProvidesAdapter extends Binding<Executor> implements Provider<Executor> {
    private final InfrastructureModule module;

    public ProvideNetworkExecutorProvidesAdapter(InfrastructureModule module) {
      // Singleton, so all injectees share one two-thread pool instead of each creating its own
      // threads.
      super("@com.norsazo.newton.base.Threading$Network()/java.util.concurrent.Executor", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.provideNetworkExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Executor get() {
      return module.provideNetworkExecutor();
    }
  }

  /**
   * A {@code Binding<URL>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideNewsFeedURL()}.
   */
  public static final class ProvideNewsFeedURLProvidesAdapter extends Binding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideNewsFeedURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=NewsFeedURL)/java.net.URL", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideNewsFeedURL()");
      this.module = module;
      setLibrary(true);
    }

    @Override public URL get() {
      // Yields null when the media ticker boolean resource is false.
      return module.provideNewsFeedURL();
    }
  }

  /**
   * A {@code Binding<URL>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideOrderSamplesAvailabilityURL()}.
   */
  public static final class ProvideOrderSamplesAvailabilityURLProvidesAdapter extends Binding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideOrderSamplesAvailabilityURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=OrderSamplesAvailabilityURL)/java.net.URL", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideOrderSamplesAvailabilityURL()");
      this.module = module;
      setLibrary(true);
    }

    @Override public URL get() {
      // Throws a RuntimeException wrapping MalformedURLException if the resource string is not a
      // valid URL.
      return module.provideOrderSamplesAvailabilityURL();
    }
  }

  /**
   * A {@code Binding<URL>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideOrderSamplesDataSourceURL()}.
   */
  public static final class ProvideOrderSamplesDataSourceURLProvidesAdapter extends Binding<URL> implements Provider<URL> {
    private final InfrastructureModule module;

    public ProvideOrderSamplesDataSourceURLProvidesAdapter(InfrastructureModule module) {
      super("@javax.inject.Named(value=OrderSamplesDataSourceURL)/java.net.URL", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideOrderSamplesDataSourceURL()");
      this.module = module;
      setLibrary(true);
    }

    @Override public URL get() {
      // Fails the same way as the availability URL when its resource string cannot be parsed.
      return module.provideOrderSamplesDataSourceURL();
    }
  }

  /**
   * A {@code Binding<CanvasImageRepository>} created from the
   * {@code @Provides} method {@code InfrastructureModule.providePhotoRepository()}.
   */
  public static final class ProvidePhotoRepositoryProvidesAdapter extends Binding<CanvasImageRepository> implements Provider<CanvasImageRepository> {
    private final InfrastructureModule module;

    public ProvidePhotoRepositoryProvidesAdapter(InfrastructureModule module) {
      // Singleton, so CanvasRepository and direct injectees share one image repository.
      super("com.norsazo.newton.canvas.model.CanvasImageRepository", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.providePhotoRepository()");
      this.module = module;
      setLibrary(true);
    }

    @Override public CanvasImageRepository get() {
      return module.providePhotoRepository();
    }
  }

  /**
   * A {@code Binding<ProjectRepository>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideProjectRepository()}.
   */
  public static final class ProvideProjectRepositoryProvidesAdapter extends Binding<ProjectRepository> implements Provider<ProjectRepository> {
    private final InfrastructureModule module;

    private Binding<Bus> bus;
    private Binding<CanvasRepository> canvasRepository;
    private Binding<JsonFileAccess> jsonFileAccess;

    public ProvideProjectRepositoryProvidesAdapter(InfrastructureModule module) {
      // Singleton, matching @Singleton on provideProjectRepository.
      super("com.norsazo.newton.browser.model.ProjectRepository", null, true, "com.norsazo.newton.infrastructure.InfrastructureModule.provideProjectRepository()");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", InfrastructureModule.class);
      // Resolves to the singleton CanvasRepository, so projects and canvases share one repository
      // and one bus.
      canvasRepository = (Binding<CanvasRepository>) linker.requestBinding("com.norsazo.newton.canvas.model.CanvasRepository", InfrastructureModule.class);
      jsonFileAccess = (Binding<JsonFileAccess>) linker.requestBinding("com.norsazo.base.JsonFileAccess", InfrastructureModule.class);
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(canvasRepository);
      getBindings.add(jsonFileAccess);
    }

    @Override public ProjectRepository get() {
      // Argument order follows provideProjectRepository: bus, canvas repository, then JSON file
      // access.
      return module.provideProjectRepository(bus.get(), canvasRepository.get(), jsonFileAccess.get());
    }
  }

  /**
   * A {@code Binding<Resources>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideResources()}.
   */
  public static final class ProvideResourcesProvidesAdapter extends Binding<Resources> implements Provider<Resources> {
    private final InfrastructureModule module;

    public ProvideResourcesProvidesAdapter(InfrastructureModule module) {
      super("android.content.res.Resources", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideResources()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Resources get() {
      // Returns the Resources of the module's context at each injection.
      return module.provideResources();
    }
  }

  /**
   * A {@code Binding<Tracker>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideTracker()}.
   */
  public static final class ProvideTrackerProvidesAdapter extends Binding<Tracker> implements Provider<Tracker> {
    private final InfrastructureModule module;

    public ProvideTrackerProvidesAdapter(InfrastructureModule module) {
      // Not singleton: each get calls provideTracker, which reapplies the dispatch and debug
      // settings before fetching the tracker.
      super("com.google.analytics.tracking.android.Tracker", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideTracker()");
      this.module = module;
      setLibrary(true);
    }

    @Override public Tracker get() {
      return module.provideTracker();
    }
  }

  /**
   * A {@code Binding<String>} created from the
   * {@code @Provides} method {@code InfrastructureModule.provideVideoFeedURL()}.
   */
  public static final class ProvideVideoFeedURLProvidesAdapter extends Binding<String> implements Provider<String> {
    private final InfrastructureModule module;

    public ProvideVideoFeedURLProvidesAdapter(InfrastructureModule module) {
      // Bound as a plain String rather than URL, so no parsing or blank check happens for this
      // feed.
      super("@javax.inject.Named(value=VideoFeedURL)/java.lang.String", null, false, "com.norsazo.newton.infrastructure.InfrastructureModule.provideVideoFeedURL()");
      this.module = module;
      setLibrary(true);
    }

    @Override public String get() {
      return module.provideVideoFeedURL();
    }
  }
}
