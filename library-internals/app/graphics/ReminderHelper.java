// Library code that the shrinker had merged into app/graphics/ReminderHelper.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 398-505
     * Throws IllegalArgumentException when the callback, the context or the name is missing or
     * empty. The no-backup flag is always true, whatever config holds.
     */
    @Override
    public OpenHelper create(d2_2 config) {
        wv callback = (wv) config.d;
        if (callback == null) {
            throw new IllegalArgumentException("Must set a callback to create the configuration.");
        }
        Context context = this.context;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        String name = (String) config.c;
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        // The values are read back from this new config before the helper is built.
        d2_2 noBackupConfig = new d2_2(context, name, callback, true);
        Context configContext = (Context) noBackupConfig.b;
        wv configCallback = (wv) noBackupConfig.d;
        String configName = (String) noBackupConfig.c;
        boolean noBackup = noBackupConfig.a;
        return new DatabaseOpenHelper(configContext, configName, configCallback, noBackup);
    }

    /**
     * The loader runs on at most one thread, and the unbounded queue holds further tasks. With no
     * core threads and a 15 s keep-alive, the thread ends once idle.
     */
    @Override
    public void b(AppConfig appConfig) {
        androidx.emoji2.text.a_2 initThreadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        ThreadPoolExecutor initExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), initThreadFactory);
        initExecutor.allowCoreThreadTimeOut(true);
        initExecutor.execute(new MetadataLoadRunnable(this, appConfig, initExecutor));
    }

    /**
     * Throws IllegalStateException when built without a context.
     */
    public ServiceContainer buildComponents() {
        if (this.context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        ServiceContainer serviceContainer = new ServiceContainer();
        // Fields are set before the locals below read them back, so this order must stay.
        serviceContainer.configProvider = CachingProvider.wrap(SharedConfig.defaultConfig);
        ContextHolder contextHolder = new ContextHolder(this.context);
        serviceContainer.contextHolder = contextHolder;
        IndexedFactory contextFactory = new IndexedFactory(contextHolder, 0);
        serviceContainer.databaseProvider = CachingProvider.wrap(new wv(1, contextHolder, contextFactory));
        serviceContainer.daoFactory = new IndexedFactory(serviceContainer.contextHolder, 2);
        InstanceProvider daoProvider = CachingProvider.wrap(new IndexedFactory(serviceContainer.contextHolder, 1));
        // The same cacheProvider fills every cache slot of the scheduler, the expiration handler
        // and the store initializer.
        InstanceProvider cacheProvider = CachingProvider.wrap(new wv(2, serviceContainer.daoFactory, daoProvider));
        serviceContainer.cacheProvider = cacheProvider;
        WordRepository repository = new WordRepository(serviceContainer.contextHolder, cacheProvider, new DefaultParameters(), 6);
        InstanceProvider configProvider = serviceContainer.configProvider;
        InstanceProvider databaseProvider = serviceContainer.databaseProvider;
        TaskScheduler scheduler = new TaskScheduler(configProvider, databaseProvider, repository, cacheProvider, cacheProvider);
        ExpirationHandler expirationHandler = new ExpirationHandler();
        expirationHandler.contextHolder = contextHolder;
        expirationHandler.databaseProvider = databaseProvider;
        expirationHandler.cacheProvider = cacheProvider;
        expirationHandler.repository = repository;
        expirationHandler.configProvider = configProvider;
        expirationHandler.syncCacheProvider = cacheProvider;
        expirationHandler.statsCacheProvider = cacheProvider;
        StoreInitializer storeInitializer = new StoreInitializer();
        storeInitializer.configProvider = configProvider;
        storeInitializer.cacheProvider = cacheProvider;
        storeInitializer.repository = repository;
        storeInitializer.syncCacheProvider = cacheProvider;
        // graphProvider is wired last, after its three parts are complete.
        serviceContainer.graphProvider = CachingProvider.wrap(new WordRepository(scheduler, expirationHandler, storeInitializer, 5));
        return serviceContainer;
    }

    /**
     * Takes flags first and the package name second, the reverse of PackageManager.getPackageInfo.
     * NameNotFoundException passes through.
     */
    public PackageInfo getPackageInfo(int flags, String pkg) throws PackageManager.NameNotFoundException {
        PackageManager pm = this.context.getPackageManager();
        return pm.getPackageInfo(pkg, flags);
    }

    /**
     * A call from this app's own uid, including one outside any binder transaction, is checked
     * against this app. Otherwise the calling uid's package is looked up, and an unknown uid gives
     * false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return PermissionRequester.isInstantApp(this.context);
        }
        PackageManager pm = this.context.getPackageManager();
        String pkgName = pm.getNameForUid(Binder.getCallingUid());
        if (pkgName != null) {
            PackageManager pm_2 = this.context.getPackageManager();
            return pm_2.isInstantApp(pkgName);
        }
        return false;
    }

    /**
