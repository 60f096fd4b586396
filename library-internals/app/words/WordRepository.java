// Library code that the shrinker had merged into app/words/WordRepository.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 209-212
    public static WordRepository sharedInstance;
    public static WordRepository instance;
    // Selects which role this instance plays; fixed by the constructor.
    public final int type;

// lines 217-349
    // ========================================================
    // Constructors
    // ========================================================
    public WordRepository(int type, boolean unused) {
        this.type = type;
    }

    public WordRepository(c6 loader, Context context, Uri uri) {
        this.type = 8;
        this.secondary = loader;
        this.primary = context;
        this.tertiary = uri;
    }

    public WordRepository(Object first, Object second, Object third, int type) {
        this.type = type;
        this.primary = first;
        this.secondary = second;
        this.tertiary = third;
    }

    /**
     * Type 11 backs the fragment methods: a list in primary and a map from who to state manager in
     * secondary. The three default lists back insertSorted.
     */
    public WordRepository(int type) {
        this.type = type;
        switch (type) {
            case 11:
                this.primary = new ArrayList<>();
                this.secondary = new HashMap<>();
                return;
            // Both fields share the immutable empty list, so adding to either throws.
            case 21:
                this.secondary = this.primary = Collections.EMPTY_LIST;
                return;
            case 26: {
                SystemLoader loader = new SystemLoader();
                DefaultsHolder defaults = new DefaultsHolder();
                this.primary = new HashSet<>();
                this.secondary = loader;
                this.tertiary = defaults;
                return;
            }
            default:
                this.primary = new ArrayList<>();
                this.secondary = new ArrayList<>();
                this.tertiary = new ArrayList<>();
                return;
        }
    }

    public WordRepository(Context context, int type) {
        this.type = type;
        switch (type) {
            case 14: {
                // Resource ids are read from the styled array by fixed index. Only those at 8, 9
                // and 1 are kept, in primary, secondary and tertiary.
                TypedArray obtainStyledAttributes = context.obtainStyledAttributes(CompatUtils.resolveAttributeOrThrow(2130969253, context, k_2.class.getCanonicalName()), MaterialStyleables.materialCalendar);
                com.google.android.material.datepicker.c.b(context, obtainStyledAttributes.getResourceId(3, 0));
                this.tertiary = com.google.android.material.datepicker.c.b(context, obtainStyledAttributes.getResourceId(1, 0));
                com.google.android.material.datepicker.c.b(context, obtainStyledAttributes.getResourceId(2, 0));
                com.google.android.material.datepicker.c.b(context, obtainStyledAttributes.getResourceId(4, 0));
                ColorStateList rangeFillColor = PermissionRequester.getColorStateList(context, obtainStyledAttributes, 6);
                this.primary = com.google.android.material.datepicker.c.b(context, obtainStyledAttributes.getResourceId(8, 0));
                com.google.android.material.datepicker.c.b(context, obtainStyledAttributes.getResourceId(7, 0));
                this.secondary = com.google.android.material.datepicker.c.b(context, obtainStyledAttributes.getResourceId(9, 0));
                Paint paint = new Paint();
                paint.setColor(rangeFillColor.getDefaultColor());
                // The array is recycled only after every index has been read, since a TypedArray
                // must not be read after recycle().
                obtainStyledAttributes.recycle();
                return;
            }
            default: {
                ScheduledExecutorService newSingleThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
                this.secondary = newSingleThreadScheduledExecutor;
                // tertiary runs the lookups started by getAppSetIdInfo, apart from the scheduled
                // task.
                this.tertiary = Executors.newSingleThreadExecutor();
                this.primary = context;
                // Runs once a day, starting immediately.
                newSingleThreadScheduledExecutor.scheduleAtFixedRate(new IndexedRunnable(5, this), 0L, 86400L, TimeUnit.SECONDS);
                return;
            }
        }
    }

    public WordRepository(String str) {
        this.type = 13;
        // The same holder starts as both head and tail of the value list that toString walks,
        // starting after the head.
        JA holder = new JA(5, (byte) 0);
        this.tertiary = holder;
        this.secondary = holder;
        this.primary = str;
    }

    public WordRepository(WorkDatabase_Impl database) {
        this.type = 25;
        this.primary = database;
        // The insert and delete statements are built once and reused for every SystemIdInfo row.
        this.secondary = new InsertAdapter(database, 2);
        this.tertiary = new DeleteStatement(database, 0);
    }

    public WordRepository(u_2 owner) {
        this.type = 12;
        this.primary = new androidx.lifecycle.t_2(owner);
        this.secondary = new Handler();
    }

    public WordRepository(TransportTarget target, PayloadEncoding encoding, SystemLoader loader, TransportEngine engine) {
        this.type = 4;
        this.primary = target;
        this.secondary = encoding;
        this.tertiary = engine;
    }

    public WordRepository(ExecutorService executorService) {
        this.type = 28;
        this.secondary = new Handler(Looper.getMainLooper());
        this.tertiary = new IndexedExecutor(4, this);
        this.primary = new OrderedExecutor(executorService);
    }

    public WordRepository(ChildCallback callback) {
        this.type = 9;
        this.primary = callback;
        this.secondary = new HiddenBits(1);
        this.tertiary = new ArrayList<>();
    }


// lines 358-713
    }

    public WordRepository(Context context, TypedArray typedArray) {
        this.type = 19;
        this.primary = context;
        this.secondary = typedArray;
    }

    public WordRepository(Context context, LocationManager locationManager) {
        this.type = 15;
        this.tertiary = new TwilightInfo();
        this.primary = context;
        this.secondary = locationManager;
    }

    /**
     * Translates a NotificationSpec into a platform Notification.Builder held in primary, with
     * extras collected in tertiary. spec.extras may be created and changed along the way.
     */
    public WordRepository(NotificationSpec spec) {
        this.type = 29;
        new ArrayList<>();
        this.tertiary = new Bundle();
        this.secondary = spec;
        Context context = spec.context;
        String channelId = spec.channelId;
        Notification.Builder builder = new Notification.Builder(context, channelId);
        this.primary = builder;
        Notification notification = spec.notification;
        // The flag bits follow the Notification constants: 2 ongoing, 8 only alert once, 16 auto
        // cancel, 128 the high-priority bit used for full screen.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView)
                .setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0)
                .setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(spec.contentTitle).setContentText(spec.contentText)
                .setContentInfo(null).setContentIntent(spec.contentIntent).setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(0, 0, false);
        // The cast selects the Icon overload; a bare null would be ambiguous with the Bitmap
        // overload.
        builder.setLargeIcon((Icon) null);
        builder.setSubText(null).setUsesChronometer(false).setPriority(spec.priority);
        ArrayList actions = spec.actions;
        int actionCount = actions.size();
        int actionIndex = 0;
        while (actionIndex < actionCount) {
            Object item = actions.get(actionIndex);
            actionIndex++;
            NotificationActionSpec action = (NotificationActionSpec) item;
            int sdk = Build.VERSION.SDK_INT;
            // A resource id becomes an icon only when needed and is stored on the action, so later
            // reads of action.icon see it.
            if (action.icon == null) {
                int iconResId = action.iconResId;
                if (iconResId != 0) {
                    action.icon = IconCompat.a(iconResId);
                }
            }
            IconCompat iconCompat = action.icon;
            Icon icon;
            resolveIcon:
            {
                if (iconCompat != null) {
                    int iconType = iconCompat.mType;
                    switch (iconType) {
                        case -1:
                            // A platform icon is used as is, without tint.
                            icon = (Icon) iconCompat.mObj1;
                            break resolveIcon;
                        case 1:
                            icon = Icon.createWithBitmap((Bitmap) iconCompat.mObj1);
                            break;
                        case 2: {
                            String resPackage;
                            if (iconType == -1) {
                                Object platformIcon = iconCompat.mObj1;
                                if (sdk >= 28) {
                                    resPackage = Api28Helper.getResPackage(platformIcon);
                                } else {
                                    try {
                                        resPackage = (String) platformIcon.getClass().getMethod("getResPackage", null)
                                                .invoke(platformIcon, null);
                                    } catch (IllegalAccessException e) {
                                        Log.e("IconCompat", "Unable to get icon package", e);
                                        resPackage = null;
                                    } catch (InvocationTargetException e) {
                                        Log.e("IconCompat", "Unable to get icon package", e);
                                        resPackage = null;
                                    } catch (NoSuchMethodException e) {
                                        Log.e("IconCompat", "Unable to get icon package", e);
                                        resPackage = null;
                                    }
                                }
                            } else {
                                if (iconType != 2) {
                                    throw new IllegalStateException("called getResPackage() on " + iconCompat);
                                }
                                String packageName = iconCompat.mString1;
                                // A non-empty package string wins. Otherwise the package is the
                                // part before the first colon of the resource name. Example:
                                // "pkg:drawable/icon" gives "pkg".
                                resPackage = packageName != null && !TextUtils.isEmpty(packageName) ? iconCompat.mString1 : ((String) iconCompat.mObj1).split(":", -1)[0];
                            }
                            icon = Icon.createWithResource(resPackage, iconCompat.mInt1);
                            break;
                        }
                        case 3:
                            icon = Icon.createWithData((byte[]) iconCompat.mObj1, iconCompat.mInt1, iconCompat.mInt2);
                            break;
                        case 4:
                            icon = Icon.createWithContentUri((String) iconCompat.mObj1);
                            break;
                        case 5:
                            icon = Icon.createWithAdaptiveBitmap((Bitmap) iconCompat.mObj1);
                            break;
                        case 6:
                            // Below API 30 a file URI icon can't be built here, and an exception
                            // is thrown.
                            if (sdk < 30) {
                                throw new IllegalArgumentException("Context is required to resolve the file uri of the icon: " + iconCompat.getUri());
                            }
                            icon = Api30Helper.createAdaptiveIcon(iconCompat.getUri());
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown type");
                    }
                    // Tint is copied only when set, and the mode only when it differs from the
                    // default, so untinted icons keep the platform defaults.
                    ColorStateList tintList = iconCompat.mTintList;
                    if (tintList != null) {
                        icon.setTintList(tintList);
                    }
                    PorterDuff.Mode tintMode = iconCompat.mTintMode;
                    if (tintMode != IconCompat.DEFAULT_TINT_MODE) {
                        icon.setTintMode(tintMode);
                    }
                } else {
                    icon = null;
                }
            }
            CharSequence title = action.title;
            PendingIntent pendingIntent = action.actionIntent;
            Notification.Action.Builder actionBuilder = new Notification.Action.Builder(icon, title, pendingIntent);
            Bundle sourceExtras = action.extras;
            // Extras are copied so the added keys never touch the action's own bundle. A missing
            // bundle starts empty.
            Bundle actionExtras = sourceExtras != null ? new Bundle(sourceExtras) : new Bundle();
            boolean allowGeneratedReplies = action.allowGeneratedReplies;
            actionExtras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
            // The semantic action is always recorded as 0 in the extras.
            actionExtras.putInt("android.support.action.semanticAction", 0);
            if (sdk >= 28) {
                Api28Helper.applySemanticAction(actionBuilder);
            }
            if (sdk >= 29) {
                Api29Helper.applyContextual(actionBuilder);
            }
            if (sdk >= 31) {
                Api31Helper.configure(actionBuilder);
            }
            actionExtras.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
            actionBuilder.addExtras(actionExtras);
            Notification.Action build = actionBuilder.build();
            ((Notification.Builder) this.primary).addAction(build);
        }
        // Spec extras are copied into the bundle in tertiary, not shared with it.
        Bundle specExtras = spec.extras;
        if (specExtras != null) {
            ((Bundle) this.tertiary).putAll(specExtras);
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        ((Notification.Builder) this.primary).setShowWhen(spec.showWhen);
        ((Notification.Builder) this.primary).setLocalOnly(spec.localOnly);
        ((Notification.Builder) this.primary).setGroup(null);
        ((Notification.Builder) this.primary).setSortKey(null);
        ((Notification.Builder) this.primary).setGroupSummary(false);
        ((Notification.Builder) this.primary).setCategory(null);
        ((Notification.Builder) this.primary).setColor(0);
        ((Notification.Builder) this.primary).setVisibility(0);
        ((Notification.Builder) this.primary).setPublicVersion(null);
        ((Notification.Builder) this.primary).setSound(notification.sound, notification.audioAttributes);
        ArrayList people = spec.people;
        ArrayList persons = spec.persons;
        // Below API 28 any entry in persons throws, so persons must be null or empty there.
        if (sdkVersion < 28) {
            ArrayList personUris;
            if (persons == null) {
                personUris = null;
            } else {
                personUris = new ArrayList<>(persons.size());
                Iterator iterator = persons.iterator();
                if (iterator.hasNext()) {
                    throw MiscUtils.unexpectedElement(iterator);
                }
            }
            if (personUris != null) {
                if (people == null) {
                    people = personUris;
                } else {
                    CompactSet merged = new CompactSet(people.size() + personUris.size());
                    merged.addAll(personUris);
                    merged.addAll(people);
                    people = new ArrayList<>(merged);
                }
            }
        }
        // Each entry of people must be a String, or the cast fails.
        if (people != null && !people.isEmpty()) {
            int peopleCount = people.size();
            int personIndex = 0;
            while (personIndex < peopleCount) {
                Object person = people.get(personIndex);
                personIndex++;
                ((Notification.Builder) this.primary).addPerson((String) person);
            }
        }
        ArrayList invisibleActions = spec.invisibleActions;
        // invisibleActions must not be null. Invisible actions are stored as bundles keyed "0",
        // "1", … under "invisible_actions" in the "android.car.EXTENSIONS" bundle.
        if (invisibleActions.size() > 0) {
            if (spec.extras == null) {
                spec.extras = new Bundle();
            }
            Bundle carExtensions = spec.extras.getBundle("android.car.EXTENSIONS");
            if (carExtensions == null) {
                carExtensions = new Bundle();
            }
            // The copy is taken before the actions are added, and both receive the same actions
            // bundle. The original goes into spec.extras, the copy into the extras in tertiary.
            Bundle carExtensionsCopy = new Bundle(carExtensions);
            Bundle actionBundles = new Bundle();
            for (int i = 0; i < invisibleActions.size(); i++) {
                String key = Integer.toString(i);
                NotificationActionSpec action = (NotificationActionSpec) invisibleActions.get(i);
                Bundle actionBundle = new Bundle();
                if (action.icon == null) {
                    int iconResId = action.iconResId;
                    if (iconResId != 0) {
                        action.icon = IconCompat.a(iconResId);
                    }
                }
                IconCompat iconCompat = action.icon;
                // Only a resource id is kept here; icons without one are written as 0.
                actionBundle.putInt("icon", iconCompat != null ? iconCompat.getResId() : 0);
                actionBundle.putCharSequence("title", action.title);
                actionBundle.putParcelable("actionIntent", action.actionIntent);
                Bundle sourceExtras = action.extras;
                Bundle actionExtras = sourceExtras != null ? new Bundle(sourceExtras) : new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies);
                actionBundle.putBundle("extras", actionExtras);
                actionBundle.putParcelableArray("remoteInputs", null);
                actionBundle.putBoolean("showsUserInterface", action.showsUserInterface);
                actionBundle.putInt("semanticAction", 0);
                actionBundles.putBundle(key, actionBundle);
            }
            carExtensions.putBundle("invisible_actions", actionBundles);
            carExtensionsCopy.putBundle("invisible_actions", actionBundles);
            if (spec.extras == null) {
                spec.extras = new Bundle();
            }
            // This writes into the caller's spec, so the same spec object gains the car extensions
            // bundle.
            spec.extras.putBundle("android.car.EXTENSIONS", carExtensions);
            ((Bundle) this.tertiary).putBundle("android.car.EXTENSIONS", carExtensionsCopy);
        }
        int apiLevel = Build.VERSION.SDK_INT;
        ((Notification.Builder) this.primary).setExtras(spec.extras);
        ((Notification.Builder) this.primary).setRemoteInputHistory((CharSequence[]) null);
        ((Notification.Builder) this.primary).setBadgeIconType(0);
        ((Notification.Builder) this.primary).setSettingsText(null);
        ((Notification.Builder) this.primary).setShortcutId(null);
        ((Notification.Builder) this.primary).setTimeoutAfter(0L);
        ((Notification.Builder) this.primary).setGroupAlertBehavior(0);
        // With a channel id set, sound, defaults, lights and vibration are cleared on the builder,
        // since on API 26 and up the channel decides these.
        if (!TextUtils.isEmpty(spec.channelId)) {
            ((Notification.Builder) this.primary).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        // On API 28 and up, persons must be non-null and empty: any element throws, and so does a
        // null list.
        if (apiLevel >= 28) {
            Iterator iterator = persons.iterator();
            if (iterator.hasNext()) {
                throw MiscUtils.unexpectedElement(iterator);
            }
        }
        if (apiLevel >= 29) {
            Api29Helper.setAllowContextualActions((Notification.Builder) this.primary, spec.allowContextualActions);
            Api29Helper.applyBubbleMetadata((Notification.Builder) this.primary);
        }
    }

    public WordRepository(WidgetContainer container) {
        this.type = 24;
        this.primary = new ArrayList<>();
        this.secondary = new MeasureResult();
        this.tertiary = container;
    }

    public WordRepository(Class workerClass) {
        this.type = 20;
        this.tertiary = new HashSet<>();
        this.primary = UUID.randomUUID();
        // The spec starts with a random id and the worker class name, which is also the first tag.
        // Inputs are merged by overwriting.
        this.secondary = new WorkSpecEntry(((UUID) this.primary).toString(), workerClass.getName());
        String name = workerClass.getName();
        ((HashSet) this.tertiary).add(name);
        ((WorkSpecEntry) this.secondary).inputMergerClassName = OverwritingInputMerger.class.getName();
    }

    // ========================================================
    // Static helpers
    // ========================================================
    public static void format(String string, Object... args) {
        String.format(Locale.US, string, args);
    }

    public static WordRepository obtainAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr) {
        // defStyleRes 0 means only the style attribute and the theme supply defaults. The caller
        // must call recycle() when done.
        return new WordRepository(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0));
    }

    public static void checkApiBelow29() {
        // Throws an Error subclass, so catch blocks for Exception won't stop it.
        if (Build.VERSION.SDK_INT >= 29) {
            throw new UnsupportedClassVersionError("This function can only be used for API Level < 29.");
        }
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    public static final SharedPreferences getAppSetPreferences(Context context) {
        return context.getSharedPreferences("app_set_id_storage", 0);
    }

    public static final void storeLastUsedTime(Context context) throws ReceiverDialogFragment {
        SharedPreferences sharedPreferences = getAppSetPreferences(context);
        long currentTimeMillis = System.currentTimeMillis();
        // commit() writes synchronously and returns false on failure; that failure is logged, then
        // thrown.
        if (!sharedPreferences.edit().putLong("app_set_id_last_used_time", currentTimeMillis).commit()) {
            String packageName = String.valueOf(context.getPackageName());
            Log.e("AppSet", packageName.length() != 0 ? "Failed to store app set ID last used time for App ".concat(packageName) : new String("Failed to store app set ID last used time for App "));
            throw new ReceiverDialogFragment("Failed to store the app set ID last used time.");
        }
    }

    // ========================================================
    // Child views
    // ========================================================
    public int getRawChildCount() {
        // This count includes hidden children; getChildCount subtracts them.
        return ((ChildCallback) this.primary).recyclerView.getChildCount();

// lines 903-1048
    public File getWorkaroundLibFile(Context context) {
        ((SystemLoader) this.secondary).getClass();
        // mapLibraryName adds the platform prefix and suffix, lib<name>.so on Android. The file
        // sits in the app's private "lib" directory.
        String fileName = System.mapLibraryName("pl_droidsonroids_gif");
        return new File(context.getDir("lib", 0), fileName);
    }

    // ========================================================
    // Hidden child views
    // ========================================================
    public void hideViewInternal(View view) {
        ((ArrayList) this.tertiary).add(view);
        // The view is listed as hidden before the holder lookup, so getChildCount excludes it even
        // when it has no holder.
        ChildCallback callback = (ChildCallback) this.primary;
        RecyclerViewHolder holder = RecyclerView.I(view);
        if (holder != null) {
            int pendingState = holder.pendingAccessibilityState;
            View itemView = holder.itemView;
            // A pending state that has not yet been applied to the view is what unhide must
            // restore, so it takes precedence over the view's current value.
            if (pendingState != -1) {
                holder.savedImportantForAccessibility = pendingState;
            } else {
                WeakHashMap viewMap = ViewCompatHelper.viewMap;
                holder.savedImportantForAccessibility = itemView.getImportantForAccessibility();
            }
            RecyclerView recyclerView = callback.recyclerView;
            if (recyclerView.L()) {
                // Applied later, once the layout pass is over.
                holder.pendingAccessibilityState = 4;
                recyclerView.t0.add(holder);
                return;
            }
            WeakHashMap viewMap = ViewCompatHelper.viewMap;
            // 4 is View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, which keeps the hidden
            // child and its subtree out of accessibility.
            itemView.setImportantForAccessibility(4);
        }
    }

    // ========================================================
    // System id records
    // ========================================================
    public void insertSystemIdInfo(SystemIdRecord record) {
        BaseDatabase database = (WorkDatabase_Impl) this.primary;
        // Must not run on the main thread. The insert is committed only when it finishes without
        // throwing.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            ((InsertAdapter) this.secondary).insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // ========================================================
    // Fragments
    // ========================================================
    public void makeActive(K_2 stateManager) {
        o_2 fragment = stateManager.c;
        String who = fragment.i;
        HashMap active = (HashMap) this.secondary;
        // A second activation for the same who is ignored, and the first state manager stays
        // registered.
        if (active.get(who) != null) {
            return;
        }
        active.put(fragment.i, stateManager);
        if (E_2.G(2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    public void makeInactive(K_2 stateManager) {
        o_2 fragment = stateManager.c;
        if (fragment.E) {
            ((G_2) this.tertiary).b(fragment);
        }
        // Inactive entries keep their key with a null value instead of being removed. Every reader
        // of this map skips nulls, and makeActive can reuse the key.
        if ((K_2) ((HashMap) this.secondary).put(fragment.i, null) != null && E_2.G(2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    // ========================================================
    // Layout measuring
    // ========================================================
    public boolean measure(int strategy, Widget widget, WidgetMeasurer measurer) {
        // Fills the shared result with the widget's current behaviors and size and lets the
        // measurer write its values. It then copies width, height and baseline back to the widget
        // and returns whether the measurer asked for a solver pass.
        int[] behaviors = widget.dimensionBehaviors;
        MeasureResult result = (MeasureResult) this.secondary;
        result.horizontalBehavior = behaviors[0];
        boolean hasBaseline = true;
        result.verticalBehavior = behaviors[1];
        result.horizontalDimension = widget.getWidth();
        result.verticalDimension = widget.getHeight();
        result.measuredNeedsSolverPass = false;
        result.measureStrategy = strategy;
        // On an axis with behavior 3, a positive ratio plus a resolved default of 4 switches the
        // behavior to 1 before measuring.
        boolean horizontalMatch = result.horizontalBehavior == 3;
        boolean verticalMatch = result.verticalBehavior == 3;
        boolean horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0F;
        boolean verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0F;
        int[] matchDefaults = widget.resolvedMatchConstraintDefault;
        if (horizontalUseRatio && matchDefaults[0] == 4) {
            result.horizontalBehavior = 1;
        }
        if (verticalUseRatio && matchDefaults[1] == 4) {
            result.verticalBehavior = 1;
        }
        measurer.measure(widget, result);
        widget.setWidth(result.measuredWidth);
        widget.setHeight(result.measuredHeight);
        widget.hasBaseline = result.measuredHasBaseline;
        // The final flag depends only on the measured baseline: a positive value gives true, and 0
        // or less gives false.
        widget.hasBaseline = (widget.baselineDistance = result.measuredBaseline) <= 0 ? false : hasBaseline;
        // The result object is reused for every widget; the strategy is set only for the duration
        // of this measurement.
        result.measureStrategy = 0;
        return result.measuredNeedsSolverPass;
    }

    // ========================================================
    // Lifecycle dispatch
    // ========================================================
    public void postDispatchRunnable(l_2 event) {
        L_2 last = (L_2) this.tertiary;
        if (last != null) {
            // The previous dispatch runs right away, so it has always finished before the new one,
            // which goes to the front of the handler queue.
            last.run();
        }
        L_2 runnable = new L_2((androidx.lifecycle.t_2) this.primary, event);
        this.tertiary = runnable;
        ((Handler) this.secondary).postAtFrontOfQueue(runnable);
    }


// lines 1494-1503
    @Override
    public PendingTask getAppSetIdInfo() {
        TaskCompletionHolder completion = new TaskCompletionHolder();
        // The lookup runs on the single-thread executor in tertiary, and the returned task
        // completes from there.
        fo request = new fo(15, this, completion);
        ((ExecutorService) this.tertiary).execute(request);
        return completion.task;
    }


// lines 1550-1561
    }

    public void addFragment(o_2 fragment) {
        // The duplicate check runs outside the lock. Only the add itself and the copy in
        // getFragments hold the list's monitor.
        if (((ArrayList) this.primary).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) this.primary) {
            ((ArrayList) this.primary).add(fragment);
        }
        fragment.o = true;

// lines 1599-2142
    public void addView(View view, int index, boolean hidden) {
        ViewGroup recyclerView = ((ChildCallback) this.primary).recyclerView;
        int offset;
        // A negative index appends after every child, hidden ones included. Otherwise the visible
        // index is mapped to a raw offset.
        if (index < 0) {
            offset = recyclerView.getChildCount();
        } else {
            offset = getOffset(index);
        }
        ((HiddenBits) this.secondary).insert(offset, hidden);
        // The bit is inserted at offset before the parent gets the view, so from here on bit
        // positions match child positions, including this view.
        if (hidden) {
            hideViewInternal(view);
        }
        recyclerView.addView(view, offset);
        RecyclerView.I(view);
    }

    /**
     * After this the TypedArray must not be read, so every attribute getter on this instance stops
     * working.
     */
    public void recycle() {
        ((TypedArray) this.secondary).recycle();
    }

    public void attachViewToParent(View view, int index, ViewGroup.LayoutParams params, boolean hidden) {
        RecyclerView recyclerView = ((ChildCallback) this.primary).recyclerView;
        int offset;
        if (index < 0) {
            offset = recyclerView.getChildCount();
        } else {
            offset = getOffset(index);
        }
        ((HiddenBits) this.secondary).insert(offset, hidden);
        if (hidden) {
            hideViewInternal(view);
        }
        RecyclerViewHolder holder = RecyclerView.I(view);
        if (holder != null) {
            // Only a temporarily detached or ignored child may be reattached; anything else is
            // rejected.
            if (!holder.isTmpDetached() && !holder.shouldIgnore()) {
                throw new IllegalArgumentException("Called attach on a child which is not detached: " + holder + recyclerView.y());
            }
            // 0x100 is the same flag detachViewFromParent sets with addFlags(256). Clearing it
            // marks the child attached again.
            holder.flags &= ~0x100;
        }
        RecyclerView.a(recyclerView, view, offset, params);
    }

    public void removeSystemIdInfo(String workSpecId) {
        BaseDatabase database = (WorkDatabase_Impl) this.primary;
        database.assertNotMainThread();
        SharedStatement statement = (DeleteStatement) this.tertiary;
        FrameworkStatement bound = statement.acquire();
        // A null id is bound as SQL NULL rather than failing.
        if (workSpecId == null) {
            bound.bindNull(1);
        } else {
            bound.bindString(1, workSpecId);
        }
        database.beginTransaction();
        try {
            bound.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement goes back to the shared pool even when the delete throws.
            statement.release(bound);
        }
    }

    // ========================================================
    // Transport
    // ========================================================
    public TransportTarget build() {
        String missing;
        if ((String) this.primary == null) {
            missing = " backendName";
        } else {
            missing = "";
        }
        // All missing names are collected before failing. Example: with neither set, the message
        // is "Missing required properties: backendName priority".
        if ((EventPriority) this.tertiary == null) {
            missing = missing.concat(" priority");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(missing));
        }
        // The extras in secondary are optional and may be null.
        return new TransportTarget((String) this.primary, (byte[]) this.secondary, (EventPriority) this.tertiary);
    }

    public void send(TransportEvent event) {
        IndexedCallback callback = new IndexedCallback(0);
        TransportTarget target = (TransportTarget) this.primary;
        PayloadEncoding encoding = (PayloadEncoding) this.secondary;
        TransportEngine engine = (TransportEngine) this.tertiary;
        // The event always goes out with DEFAULT priority; only the backend name and extras are
        // kept from the target.
        EventPriority priority = EventPriority.DEFAULT;
        WordRepository targetBuilder = TransportTarget.newBuilder();
        targetBuilder.setBackendName(target.backendName);
        targetBuilder.tertiary = priority;
        targetBuilder.secondary = target.extras;
        TransportTarget scheduledTarget = targetBuilder.build();
        EventBuilder eventBuilder = new EventBuilder();
        eventBuilder.autoMetadata = new HashMap<>();
        // Both timestamps are read from the engine's clocks at send time.
        eventBuilder.eventMillis = engine.eventClock.getTime();
        eventBuilder.uptimeMillis = engine.uptimeClock.getTime();
        eventBuilder.transportName = "PLAY_BILLING_LIBRARY";
        eventBuilder.encodedPayload = new EncodedBytes(encoding, event.payload.toByteArray());
        eventBuilder.code = null;
        InternalEvent internalEvent = eventBuilder.build();
        EventScheduler scheduler = (EventScheduler) engine.scheduler;
        scheduler.getClass();
        ScheduleTask task = new ScheduleTask(scheduler, scheduledTarget, callback, internalEvent);
        scheduler.executor.execute(task);
    }

    // ========================================================
    // Work requests
    // ========================================================
    public BuiltWorkRequest buildRequest() {
        UUID id = (UUID) this.primary;
        WorkSpecEntry spec = (WorkSpecEntry) this.secondary;
        HashSet tags = (HashSet) this.tertiary;
        BuiltWorkRequest request = new BuiltWorkRequest();
        request.id = id;
        request.workSpec = spec;
        // Tags are handed over as the same set the builder keeps, not a copy.
        request.tags = tags;
        WorkConstraints constraints = spec.constraints;
        // Expedited requests may carry only network and storage constraints. Content URI triggers,
        // battery-not-low, charging or idle make the build fail.
        boolean hasUnsupported = constraints.contentUriTriggers.triggers.size() > 0 || constraints.requiresBatteryNotLow || constraints.requiresCharging || constraints.requiresDeviceIdle;
        if (((WorkSpecEntry) this.secondary).expedited && hasUnsupported) {
            throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
        }
        // Prepare a fresh copy so this builder can be reused for the next request.
        this.primary = UUID.randomUUID();
        WorkSpecEntry previous = (WorkSpecEntry) this.secondary;
        WorkSpecEntry copy = new WorkSpecEntry();
        copy.state = 1;
        copy.output = copy.input = WorkData.EMPTY;
        copy.constraints = WorkConstraints.NONE;
        copy.backoffPolicy = 1;
        copy.backoffDelayDuration = 30000L;
        copy.scheduleRequestedAt = -1L;
        copy.outOfQuotaPolicy = 1;
        copy.id = previous.id;
        copy.workerClassName = previous.workerClassName;
        copy.state = previous.state;
        copy.inputMergerClassName = previous.inputMergerClassName;
        WorkData input = previous.input;
        // Input and output data are copied, so changing them on the builder after build leaves the
        // returned request unchanged.
        copy.input = new WorkData(input);
        WorkData output = previous.output;
        copy.output = new WorkData(output);
        copy.initialDelay = previous.initialDelay;
        copy.intervalDuration = previous.intervalDuration;
        copy.flexDuration = previous.flexDuration;
        WorkConstraints previousConstraints = previous.constraints;
        WorkConstraints constraintsCopy = new WorkConstraints(0);
        constraintsCopy.networkType = 1;
        constraintsCopy.triggerContentUpdateDelay = -1L;
        constraintsCopy.triggerMaxContentDelay = -1L;
        constraintsCopy.contentUriTriggers = new UriTriggers();
        constraintsCopy.requiresCharging = previousConstraints.requiresCharging;
        constraintsCopy.requiresDeviceIdle = previousConstraints.requiresDeviceIdle;
        constraintsCopy.networkType = previousConstraints.networkType;
        constraintsCopy.requiresBatteryNotLow = previousConstraints.requiresBatteryNotLow;
        constraintsCopy.requiresStorageNotLow = previousConstraints.requiresStorageNotLow;
        // Content URI triggers are shared by reference between the old and new constraints, not
        // copied.
        constraintsCopy.contentUriTriggers = previousConstraints.contentUriTriggers;
        copy.constraints = constraintsCopy;
        copy.runAttemptCount = previous.runAttemptCount;
        copy.backoffPolicy = previous.backoffPolicy;
        copy.backoffDelayDuration = previous.backoffDelayDuration;
        copy.periodStartTime = previous.periodStartTime;
        copy.minimumRetentionDuration = previous.minimumRetentionDuration;
        copy.scheduleRequestedAt = previous.scheduleRequestedAt;
        copy.expedited = previous.expedited;
        copy.outOfQuotaPolicy = previous.outOfQuotaPolicy;
        this.secondary = copy;
        // The copy takes the new UUID as its id, so each built request gets a distinct id.
        copy.id = ((UUID) this.primary).toString();
        return request;
    }

    /**
     * null is rejected here rather than at build time.
     */
    public void setBackendName(String backendName) {
        if (backendName == null) {
            throw new NullPointerException("Null backendName");
        }
        this.primary = backendName;
    }

    @Override
    public Object get() {
        switch (type) {
            // Each call builds a new instance from its sources; nothing is cached here.
            case 5: {
                DefaultsHolder defaults = new DefaultsHolder();
                SystemLoader loader = new SystemLoader();
                SchedulerBase scheduler = (SchedulerBase) ((SchedulerSource) this.primary).get();
                EventUploader uploader = (EventUploader) ((UploaderSource) this.secondary).get();
                StartupInitializer initializer = (StartupInitializer) ((InitializerSource) this.tertiary).get();
                return new TransportEngine(defaults, loader, scheduler, uploader, initializer);
            }
            default: {
                Context context = (Context) ((InstanceSource) this.primary).instance;
                EventStorage storage = (EventStorage) ((EventStoreSource) this.secondary).get();
                SchedulingConfig config = (SchedulingConfig) ((DefaultsHolder) this.tertiary).get();
                return new JobScheduling(context, storage, config);
            }
        }
    }

    public void detachViewFromParent(int index) {
        // The hidden bit is dropped before the parent detaches the child, so bits and child
        // positions stay the same length.
        int offset = getOffset(index);
        ((HiddenBits) this.secondary).remove(offset);
        RecyclerView recyclerView = ((ChildCallback) this.primary).recyclerView;
        View childAt = recyclerView.getChildAt(offset);
        if (childAt != null) {
            RecyclerViewHolder holder = RecyclerView.I(childAt);
            if (holder != null) {
                // Detaching a child that already carries the detached flag is rejected unless its
                // holder is ignored.
                if (holder.isTmpDetached() && !holder.shouldIgnore()) {
                    throw new IllegalArgumentException("called detach on an already detached child " + holder + recyclerView.y());
                }
                holder.addFlags(256);
            }
        }
        RecyclerView.b(recyclerView, offset);
    }

    public void solveLinearSystem(WidgetContainer container, int pass, int width, int height) {
        int minWidth = container.minWidth;
        int minHeight = container.minHeight;
        // Minimums are cleared while width and height are set, then restored, with negative
        // minimums stored as 0. Example: a minWidth of -5 comes back as 0, and 40 comes back as
        // 40.
        container.minWidth = 0;
        container.minHeight = 0;
        container.setWidth(width);
        container.setHeight(height);
        if (minWidth < 0) {
            container.minWidth = 0;
        } else {
            container.minWidth = minWidth;
        }
        if (minHeight < 0) {
            container.minHeight = 0;
        } else {
            container.minHeight = minHeight;
        }
        // Layout runs on the container held in tertiary, not on the container passed in.
        WidgetContainer root = (WidgetContainer) this.tertiary;
        root.pass = pass;
        root.layout();
    }

    public void encode(LogPayload payload, ByteArrayOutputStream stream) throws IOException {
        Object marker = StreamEncoder.marker;
        HashMap valueEncoders = (HashMap) this.secondary;
        HashMap objectEncoders = (HashMap) this.primary;
        FallbackEncoder fallbackEncoder = (FallbackEncoder) this.tertiary;
        StreamEncoder streamEncoder = new StreamEncoder(stream, objectEncoders, valueEncoders, fallbackEncoder);
        // Only the encoder registered for LogPayload in primary is looked up. Nested values go
        // through the value encoders and the fallback given to the stream encoder.
        PayloadEncoder encoder = (ObjectPayloadEncoder) objectEncoders.get(LogPayload.class);
        if (encoder == null) {
            throw new EncodingFailure("No encoder for " + String.valueOf(LogPayload.class));
        }
        encoder.encode(payload, streamEncoder);
    }

    public void unhideViewInternal(View view) {
        // Only views that were hidden are restored. Unhiding a view twice, or one never hidden,
        // does nothing.
        if (((ArrayList) this.tertiary).remove(view)) {
            ChildCallback callback = (ChildCallback) this.primary;
            RecyclerViewHolder holder = RecyclerView.I(view);
            if (holder != null) {
                int saved = holder.savedImportantForAccessibility;
                RecyclerView recyclerView = callback.recyclerView;
                if (recyclerView.L()) {
                    // This mirrors hideViewInternal: under the same condition the restore is
                    // queued instead of applied.
                    holder.pendingAccessibilityState = saved;
                    recyclerView.t0.add(holder);
                } else {
                    WeakHashMap viewMap = ViewCompatHelper.viewMap;
                    holder.itemView.setImportantForAccessibility(saved);
                }
                // 0 is View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, so no stale saved value is left on
                // the holder.
                holder.savedImportantForAccessibility = 0;
            }
        }
    }

    public void executeOnTaskThread(Runnable runnable) {
        ((OrderedExecutor) this.primary).execute(runnable);
    }

    public void updateMatchConstraintWidgets(WidgetContainer container) {
        ArrayList widgets = (ArrayList) this.primary;
        // The list is rebuilt from scratch on each call. A child is kept if either axis has
        // behavior 3.
        widgets.clear();
        int size = container.children.size();
        for (int i = 0; i < size; i++) {
            Widget widget = (Widget) container.children.get(i);
            int[] behaviors = widget.dimensionBehaviors;
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                widgets.add(widget);
            }
        }
        // The dependency graph is flagged to be rebuilt, since the set of tracked widgets may have
        // changed.
        container.dependencyGraph.needBuildGraph = true;
    }

    public o_2 findActiveFragment(String who) {
        K_2 stateManager = (K_2) ((HashMap) this.secondary).get(who);
        if (stateManager != null) {
            return stateManager.c;
        }
        return null;
    }

    // Keeps the three lists ordered by the first value, then by the second.
    public void insertSorted(String name, double first, double second) {
        int index = 0;
        ArrayList names;
        ArrayList seconds;
        ArrayList firsts;
        while (true) {
            names = (ArrayList) this.primary;
            int size = names.size();
            seconds = (ArrayList) this.secondary;
            firsts = (ArrayList) this.tertiary;
            if (index >= size) {
                break;
            }
            double currentFirst = (Double) firsts.get(index);
            double currentSecond = (Double) seconds.get(index);
            // A new pair goes after every existing pair that is equal on both values, so equal
            // entries keep insertion order. Example: firsts [1,2,2] and seconds [5,3,7], inserting
            // (2,4), stops at index 2, giving [1,2,2,2] and [5,3,4,7].
            if (first < currentFirst || currentFirst == first && second < currentSecond) {
                break;
            }
            index++;
        }
        // All three lists are written at the same index, which keeps them aligned. primary holds
        // the names, tertiary the first values and secondary the second values.
        names.add(index, name);
        firsts.add(index, Double.valueOf(first));
        seconds.add(index, Double.valueOf(second));
    }

    @Override
    public void onCancel() {
        View view = (View) this.primary;
        view.clearAnimation();
        ((ViewGroup) this.secondary).endViewTransition(view);
        ((androidx.fragment.app.e_2) this.tertiary).d();
    }

    public o_2 findFragmentByWho(String who) {
        for (K_2 stateManager : (Collection<K_2>) ((HashMap) this.secondary).values()) {
            if (stateManager != null) {
                o_2 fragment = stateManager.c;
                // Entries that don't match are searched recursively, and the first non-null result
                // wins. null means no active entry matches at any depth.
                if (!who.equals(fragment.i)) {
                    fragment = fragment.x.c_2.findFragmentByWho(who);
                }
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    public ArrayList getActiveStateManagers() {
        ArrayList list = new ArrayList<>();
        for (K_2 stateManager : (Collection<K_2>) ((HashMap) this.secondary).values()) {
            if (stateManager != null) {
                list.add(stateManager);
            }
        }
        return list;
    }

    /**
     * Returns null when index is past the visible children, because getOffset then gives -1 and
     * getChildAt returns null for it.
     */
    public View getChildAt(int index) {
        int offset = getOffset(index);
        return ((ChildCallback) this.primary).recyclerView.getChildAt(offset);
    }

    /**
     * This counts only visible children: the raw count minus the hidden views. Example: 10
     * children with 2 hidden gives 8.
     */
    public int getChildCount() {
        return ((ChildCallback) this.primary).recyclerView.getChildCount() - ((ArrayList) this.tertiary).size();
    }

    // ========================================================
    // Styled attributes
    // ========================================================
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            // A resource id is loaded through the compat helper first. With no id, or a null
            // result, the TypedArray value is used.
            if (resourceId != 0) {
                ColorStateList list = CompatUtils.getColorStateList((Context) this.primary, resourceId);
                if (list != null) {
                    return list;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    public Drawable getDrawable(int index) {
        TypedArray typedArray = (TypedArray) this.secondary;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            // Unlike getColorStateList, a null from the compat loader is returned as is.
            if (resourceId != 0) {
                return CompatUtils.getDrawable((Context) this.primary, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    public Drawable getDrawableIfKnown(int index) {
        if (((TypedArray) this.secondary).hasValue(index)) {
            int resourceId = ((TypedArray) this.secondary).getResourceId(index, 0);
            if (resourceId != 0) {
                DrawableManager manager = DrawableManager.get();
                Context context = (Context) this.primary;
                Drawable drawable;
                // The resource manager is used under the manager's lock. The result is null when
                // the attribute has no resource id.
                synchronized (manager) {
                    drawable = manager.resourceManager.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    public Typeface getFont(int index, int style, FontLoadCallback callback) {
        // A missing attribute gives resource id 0, and the method returns null.
        int resourceId = ((TypedArray) this.secondary).getResourceId(index, 0);
        if (resourceId != 0) {
            // One TypedValue is created on first use and reused from tertiary for every font
            // lookup on this instance.
            if ((TypedValue) this.tertiary == null) {
                this.tertiary = new TypedValue();
            }
            TypedValue typedValue = (TypedValue) this.tertiary;
            ThreadLocal cache = FontResources.typedValueCache;
            Context context = (Context) this.primary;
            // A restricted context gets null instead of a font.
            if (!context.isRestricted()) {
                return FontResources.loadFont(context, resourceId, typedValue, style, callback, true, false);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        switch (type) {
            case 9:
                // Shows the hidden bits, then how many views are hidden.
                return ((HiddenBits) this.secondary).toString() + ", hidden list:" + ((ArrayList) this.tertiary).size();
            // Prints "name{v1, v2}", with arrays shown by deepToString minus the outer brackets.
            // Example: an int[] {1, 2} prints as [1, 2], and null prints as null.
            case 13: {
                StringBuilder builder = new StringBuilder(32);
                builder.append((String) this.primary);
                builder.append('{');
                JA entry = (JA) ((JA) this.secondary).g;
                String separator = "";
                while (entry != null) {
                    Object value = entry.f;
                    builder.append(separator);
                    if (value != null && value.getClass().isArray()) {
                        String text = Arrays.deepToString(new Object[]{value});
                        builder.append(text, 1, text.length() - 1);
                    } else {
                        builder.append(value);
                    }
                    entry = (JA) entry.g;
                    separator = ", ";
                }
                return builder.append('}').toString();
            }
            default:
                return super.toString();
        }
    }

    public List getFragments() {
        // An empty list returns the shared immutable EMPTY_LIST. Otherwise callers get a copy
        // taken under the lock, so later adds don't show up in it.
        if (((ArrayList) this.primary).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) this.primary) {
            return new ArrayList<>((ArrayList) this.primary);
        }
    }

    public void extractPictures(ArrayList list) {
        String directory = StringUtils.concat(PathUtils.getStoragePath((Context) this.primary), "/images/");

// lines 2176-2201
    // Maps an index among visible children to an index among all children.
    public int getOffset(int index) {
        if (index < 0) {
            return -1;
        }
        int childCount = ((ChildCallback) this.primary).recyclerView.getChildCount();
        int diff;
        // Each step moves offset forward by the number of visible children still missing before
        // it, so diff is never negative and the loop only moves forward. Example: hidden bits at 1
        // and 3, index 2. At offset 2 one child is hidden before it, so diff is 1. At offset 3 one
        // is still hidden before it, so diff is 0. Bit 3 is set, so the scan steps to 4 and
        // returns 4. An index at or past the visible count gives -1.
        for (int offset = index; offset < childCount; offset += diff) {
            HiddenBits bits = (HiddenBits) this.secondary;
            diff = index - (offset - bits.countOnesBefore(offset));
            if (diff == 0) {
                // Landing on a hidden slot means the wanted visible child comes after the run of
                // hidden ones, so the whole run is skipped.
                for (; bits.get(offset); offset++) {}
                return offset;
            }
        }
        return -1;
    }

    public void loadStats(WordStats stats) {

// lines 2224-2252

    public SystemIdRecord getSystemIdInfo(String workSpecId) {
        PooledQuery query = PooledQuery.acquire(1, "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?");
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        BaseDatabase database = (WorkDatabase_Impl) this.primary;
        database.assertNotMainThread();
        Cursor cursor = database.query(query);
        SystemIdRecord record;
        try {
            int workSpecIdColumn = CompatUtils.getColumnIndexOrThrow(cursor, "work_spec_id");
            int systemIdColumn = CompatUtils.getColumnIndexOrThrow(cursor, "system_id");
            // Only the first matching row is read; the result is null when there is none.
            if (cursor.moveToFirst()) {
                String id = cursor.getString(workSpecIdColumn);
                int systemId = cursor.getInt(systemIdColumn);
                record = new SystemIdRecord(systemId, id);
            } else {
                record = null;
            }
        } finally {
            // The cursor and the pooled query are released even if a column lookup throws.
            cursor.close();
            query.release();
        }
        return record;
