package app.words;

import app.graphics.AppConfig;
import app.graphics.EncodedBytes;
import app.graphics.EventBuilder;
import app.graphics.IndexedCallback;
import app.graphics.IndexedExecutor;
import app.graphics.InternalEvent;
import app.graphics.TransportEngine;
import app.graphics.TransportTarget;

import api.Api28Helper;
import api.Api30Helper;

import appcompat.TwilightInfo;

import bits.HiddenBits;

import collection.CompactSet;

import compat.Api29Helper;
import compat.MiscUtils;

import component.DefaultsHolder;

import encoders.EncodingFailure;
import encoders.ObjectPayloadEncoder;
import encoders.PayloadEncoder;

import encoding.StreamEncoder;

import event.EventPriority;
import event.PayloadEncoding;
import event.TransportEvent;

import executor.TaskRunner;

import fallback.FallbackEncoder;

import fonts.FontResources;

import inject.InstanceSource;
import inject.ValueSource;

import measure.MeasureResult;

import measurer.WidgetMeasurer;

import viewcompat.ViewCompatHelper;

import recycler.ChildCallback;
import recycler.RecyclerViewHolder;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.E_2;
import androidx.fragment.app.G_2;
import androidx.fragment.app.K_2;
import androidx.fragment.app.o_2;
import androidx.lifecycle.L_2;
import androidx.lifecycle.l_2;
import androidx.lifecycle.u_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OverwritingInputMerger;
import androidx.work.impl.WorkDatabase_Impl;

import com.google.android.gms.internal.ads.JA;
import com.google.android.gms.internal.ads.c6;
import com.google.android.gms.internal.ads.fo;
import com.google.android.material.datepicker.k_2;

import app.dictionary.WordStudyHelper;

import widget.DrawableManager;
import widget.FontLoadCallback;

import model.GroupEntry;
import model.LookupState;
import model.PhraseGroup;
import model.PhraseItem;
import model.VerbFormEntry;
import model.WordEntry2;
import model.WordGroup;
import model.WordItem;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import notify.Api31Helper;
import notify.NotificationActionSpec;
import notify.NotificationSpec;

import parcel.Provider;

import paths.PathUtils;

import relinker.SystemLoader;

import resources.PermissionRequester;

import roomdb.BaseDatabase;
import roomdb.PooledQuery;
import roomdb.SharedStatement;

import scheduling.EventScheduler;
import scheduling.ScheduleTask;
import scheduling.SchedulerBase;

import serial.OrderedExecutor;

import signal.CancelCallback;

import solver.Widget;
import solver.WidgetContainer;

import sources.SchedulerSource;

import sqlite.FrameworkStatement;

import startup.InitializerSource;

import stats.WordStats;

import storage.EventStoreSource;

import store.EventStorage;

import styles.MaterialStyleables;

import tasks.PendingTask;
import tasks.TaskCompletionHolder;

import uploader.EventUploader;
import uploader.JobScheduling;
import uploader.SchedulingConfig;
import uploader.StartupInitializer;

import uploads.UploaderSource;

import payload.LogPayload;

import util.CompatUtils;

import work.BuiltWorkRequest;
import work.IndexedRunnable;
import work.StringUtils;
import work.UriTriggers;
import work.WorkConstraints;
import work.WorkData;

import workdb.DeleteStatement;
import workdb.InsertAdapter;
import workdb.SystemIdRecord;
import workdb.WorkSpecEntry;

/**
 * One class serves many roles, picked by type, and the meaning of primary, secondary and tertiary
 * depends on the constructor used. A method called on an instance built for another role fails
 * with ClassCastException or NullPointerException on these fields.
 */
public final class WordRepository implements Provider, ValueSource, CancelCallback, TaskRunner {

    public static WordRepository sharedInstance;
    public static WordRepository instance;
    // Selects which role this instance plays; fixed by the constructor.
    public final int type;
    public Object primary;
    public Object secondary;
    public Object tertiary;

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

    public WordRepository(Context context, String databasePath) {
        this.type = 17;
        this.primary = context;
        // A null path leaves tertiary null, and the database methods pass tertiary as the file
        // path.
        if (databasePath != null && databasePath != "") {
            this.tertiary = databasePath;
        }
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
    }

    // ========================================================
    // Word database
    // ========================================================
    public void saveWordAudio(String voiceId) {
        String table;
        // A trailing "-c" selects the counterpart table and is stripped before the lookup. Any
        // other dash after the first character selects OTHER_VOICEDATA. Example: "120-c" looks up
        // "120" in CounterpartWordVoice, "120-2" uses OTHER_VOICEDATA, and "120" uses WordVoice.
        if (voiceId.lastIndexOf("-c") == voiceId.length() - 2) {
            voiceId = voiceId.substring(0, voiceId.length() - 2);
            table = "CounterpartWordVoice";
        } else {
            table = voiceId.lastIndexOf("-") > 0 ? "OTHER_VOICEDATA" : "WordVoice";
        }
        String query = MiscUtils.concat("select VDATA from ", table, " where VID = ?");
        try {
            // Each call opens its own read-only handle and keeps it in secondary only until the
            // finally block closes it. Calls on one instance must not overlap.
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{voiceId});
            cursorRawQuery.moveToFirst();
            if (cursorRawQuery.getCount() > 0) {
                byte[] blob = cursorRawQuery.getBlob(0);
                // The file name is always the same, so each call overwrites the previous clip.
                // Only the first matching row is written.
                String path = WordStudyHelper.audioPath + "word_audio_file.mp3";
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(path));
                stream.write(blob);
                stream.flush();
                stream.close();
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } catch (FileNotFoundException e) {
            // Write failures are printed and swallowed, so the caller gets no signal.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    public int countWordsStartingWith(String prefix, boolean combined) {
        String query = combined ? "select count(word_number) from CombinedWordDataOrder where word like ?"
                : "select count(word_number) from WordDataOrder where word like ?";
        int count;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            // The prefix becomes a LIKE pattern, so % and _ inside it act as wildcards, and SQLite
            // matches ASCII letters case-insensitively. Example: "ab" becomes "ab%".
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{prefix + "%"});
            cursorRawQuery.moveToFirst();
            // -1 only when the query returns no row.
            count = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getInt(0) : -1;
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return count;
    }

    public int getCombinedNumber(int wordNumber) {
        // Only course level 0 is searched; the result is -1 when the word number has no row.
        String query = String.format("select NUMBER from CombinedWordDataOrder where COURSE_LEVEL = %d and WORD_NUMBER = %d", new Object[]{Integer.valueOf(0), Integer.valueOf(wordNumber)});
        int number;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, null);
            cursorRawQuery.moveToFirst();
            number = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getInt(0) : -1;
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return number;
    }

    public int getWordNumberAt(int number, String table) {
        // The table name goes into the SQL text, so it must be an existing table name. The result
        // is -1 when no row has that NUMBER.
        String query = String.format("SELECT WORD_NUMBER FROM %s where NUMBER = %d", new Object[]{table, Integer.valueOf(number)});
        int wordNumber;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, null);
            cursorRawQuery.moveToFirst();
            wordNumber = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getInt(0) : -1;
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return wordNumber;
    }

    public String getTableData(String word) {
        String tableData;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("select TABLE_DATA from TableData where WORD = ?", new String[]{word});
            cursorRawQuery.moveToFirst();
            // Returns "" when the word has no row.
            tableData = cursorRawQuery.getCount() > 0 ? cursorRawQuery.getString(0) : "";
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return tableData;
    }

    public void loadWordRange(int from, int to, ArrayList list, boolean combined) {
        // The list is cleared first, so a failure while querying leaves it empty or partly filled.
        list.clear();
        // Both bounds are inclusive. Outside the combined table, the course level stays 0.
        // Example: 1 to 20 returns up to 20 entries ordered by NUMBER.
        String query = combined ? String.format("select NUMBER, WORD, WORD_NUMBER, COURSE_LEVEL from CombinedWordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", new Object[]{Integer.valueOf(from), Integer.valueOf(to)}) : String.format("select NUMBER, WORD, WORD_NUMBER from WordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", new Object[]{Integer.valueOf(from), Integer.valueOf(to)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, null);
            cursorRawQuery.moveToFirst();
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                int number = cursorRawQuery.getInt(0);
                String word = cursorRawQuery.getString(1);
                int wordNumber = cursorRawQuery.getInt(2);
                int courseLevel = 0;
                if (combined) {
                    courseLevel = cursorRawQuery.getInt(3);
                }
                GroupEntry wordDataBriefEntry = new GroupEntry();
                wordDataBriefEntry.number = number;
                wordDataBriefEntry.word = word;
                wordDataBriefEntry.wordNumber = wordNumber;
                wordDataBriefEntry.courseLevel = courseLevel;
                list.add(wordDataBriefEntry);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    public String getComparison(String str) {
        String[] words = str.split(";");
        // split drops trailing empty strings, so an input of only separators, such as ";;", yields
        // no words and returns "" without opening the database.
        if (words.length <= 0) {
            return "";
        }
        String result = "";
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            for (int i = 0; i < words.length; i++) {
                Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("select COMPARISON from Comparison where WORD = ?", new String[]{words[i]});
                cursorRawQuery.moveToFirst();
                if (cursorRawQuery.getCount() > 0) {
                    String string = cursorRawQuery.getString(0);
                    // Hits are joined with "@@", and words without a row are skipped, so the
                    // output can have fewer parts than the input. Example: "a;b;c" with no row for
                    // b gives a's comparison, then "@@", then c's.
                    if (result.length() > 0) {
                        result = result + "@@";
                    }
                    result = result + string;
                }
                cursorRawQuery.close();
            }
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return result;
    }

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

    // ========================================================
    // Groups, words, phrases and tenses
    // ========================================================
    public void loadMainGroups(ArrayList list) {
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT ID, TITLE FROM MainGroup order by ID", null);
            cursorRawQuery.moveToFirst();
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                WordGroup wordGroup = new WordGroup();
                wordGroup.subGroups = new ArrayList();
                int id = cursorRawQuery.getInt(0);
                String title = cursorRawQuery.getString(1);
                wordGroup.id = id;
                wordGroup.title = title;
                wordGroup.subGroups.clear();
                list.add(wordGroup);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        // Sub-groups are loaded only when at least one main group exists.
        if (list.size() > 0) {
            loadSubGroups(list);
        }
    }

    public void loadSubGroups(ArrayList list) {
        WordGroup wordGroup;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            // The first element is read unconditionally, so the list must hold at least one group.
            // loadMainGroups only calls this when it does.
            wordGroup = (WordGroup) list.get(0);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT ID, TITLE, MAINGROUP, PRO_VERSION FROM SubGroup order by MAINGROUP,ID", null);
            cursorRawQuery.moveToFirst();
            int groupIndex = 0;
            int position = 0;
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                if (i == 0) {
                    wordGroup = (WordGroup) list.get(groupIndex);
                    wordGroup.subGroups.clear();
                }
                int id = cursorRawQuery.getInt(0);
                String title = cursorRawQuery.getString(1);
                int mainGroup = cursorRawQuery.getInt(2);
                cursorRawQuery.getInt(3);
                WordEntry2 wordEntry = new WordEntry2();
                wordEntry.id = id;
                wordEntry.title = title;
                // position counts across all groups and is not reset per group. With two groups of
                // three rows each, the second group's entries get 3, 4 and 5.
                wordEntry.position = position;
                // The group index advances at most one step per row and never past the last group.
                // Rows must therefore arrive sorted by MAINGROUP in the same order as the list,
                // and each main group needs at least one sub-group row for the rows to line up.
                // Example: groups 1 and 2 with rows 1, 1, 2 put two entries under group 1 and one
                // under group 2.
                if (((WordGroup) list.get(groupIndex)).id != mainGroup && groupIndex < list.size() - 1) {
                    groupIndex++;
                    wordGroup = (WordGroup) list.get(groupIndex);
                    wordGroup.subGroups.clear();
                }
                wordGroup.subGroups.add(wordEntry);
                position++;
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    public String extractPicture(String pictureId) {
        // Stays "" when the id has no row or the write fails.
        String path = "";
        String directory = StringUtils.concat(PathUtils.getStoragePath((Context) this.primary), "/images/");
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            // The temp name never changes, e.g. <storage>/images/TempImage1.jpg, so each call
            // replaces the previous picture. The old file is deleted even if the new lookup finds
            // nothing.
            String fileName = String.format("%sTempImage%d.%s", new Object[]{directory, Integer.valueOf(1), "jpg"});
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT VDATA FROM PICTURES WHERE VID = ?", new String[]{pictureId});
            if (cursorRawQuery.getCount() > 0) {
                cursorRawQuery.moveToFirst();
                byte[] blob = cursorRawQuery.getBlob(0);
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(fileName));
                stream.write(blob);
                stream.flush();
                stream.close();
                path = fileName;
            }
            cursorRawQuery.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return path;
    }

    public void loadPhrases(ArrayList list) {
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT LEAD_CHAR, PHRASE, TRANSLATION from Phrase order by LEAD_CHAR", null);
            cursorRawQuery.moveToFirst();
            String lastLeadChar = "";
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                String leadChar = cursorRawQuery.getString(0);
                // Rows are ordered by LEAD_CHAR, so each lead character forms one run and opens
                // exactly one group. LEAD_CHAR must not be NULL.
                if (!leadChar.equals(lastLeadChar)) {
                    PhraseGroup phraseGroup = new PhraseGroup();
                    phraseGroup.leadChar = "";
                    phraseGroup.phrases = new ArrayList();
                    phraseGroup.leadChar = leadChar;
                    list.add(phraseGroup);
                }
                String phrase = cursorRawQuery.getString(1);
                String translation = cursorRawQuery.getString(2);
                // Phrases always go to the last group, which is the group of the current lead
                // character.
                PhraseGroup phraseGroup2 = (PhraseGroup) list.get(list.size() - 1);
                PhraseItem phraseEntry = new PhraseItem();
                phraseEntry.phrase = phrase;
                phraseEntry.translation = translation;
                phraseGroup2.phrases.add(phraseEntry);
                cursorRawQuery.moveToNext();
                lastLeadChar = leadChar;
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    public void loadTenses(ArrayList list) {
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT TYPE, ROOT, PAST, PP, TRANSLATION from Tense order by TYPE", null);
            cursorRawQuery.moveToFirst();
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                int tenseType = cursorRawQuery.getInt(0);
                String root = cursorRawQuery.getString(1);
                String past = cursorRawQuery.getString(2);
                String pastParticiple = cursorRawQuery.getString(3);
                String translation = cursorRawQuery.getString(4);
                VerbFormEntry verbFormEntry = new VerbFormEntry();
                verbFormEntry.type = tenseType;
                verbFormEntry.root = root;
                verbFormEntry.past = past;
                verbFormEntry.pastParticiple = pastParticiple;
                verbFormEntry.translation = translation;
                list.add(verbFormEntry);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    public int loadWordDetail(int wordNumber, LookupState lookupState, int mode) {
        // The return value is 1 when a row was found and 0 otherwise.
        int found = 0;
        // The status is reset even on a miss, while the other fields keep whatever the previous
        // lookup left.
        lookupState.status = 0;
        boolean recording = WordStudyHelper.recording;
        // Mode 2 takes NUMBER from WordDataOrder through a join; any other mode puts WordData's
        // rowid in that column.
        String strFormat = mode == 2 ? String.format("SELECT WordData.WORD_NUMBER, WordData.WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordDataOrder.NUMBER, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join WordDataOrder on WordData.WORD_NUMBER=WordDataOrder.WORD_NUMBER left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WordData.WORD_NUMBER=%d", new Object[]{"KK_PHONET", "", Integer.valueOf(wordNumber)}) : String.format("SELECT WORD_NUMBER, WORD, TRANSLATION, %s, PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordData.rowid, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP %s FROM WordData left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WORD_NUMBER=%d", new Object[]{"KK_PHONET", "", Integer.valueOf(wordNumber)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
            cursorRawQuery.moveToFirst();
            if (cursorRawQuery.getCount() > 0) {
                String word = cursorRawQuery.getString(1);
                String translation = cursorRawQuery.getString(2);
                String phonetic = cursorRawQuery.getString(3);
                String picture = cursorRawQuery.getString(4);
                String wordSound = cursorRawQuery.getString(5);
                String tense = cursorRawQuery.getString(6);
                String plural = cursorRawQuery.getString(7);
                String phrase = cursorRawQuery.getString(8);
                String idiom = cursorRawQuery.getString(9);
                String proverb = cursorRawQuery.getString(10);
                String derivative = cursorRawQuery.getString(11);
                String synonym = cursorRawQuery.getString(12);
                String antonym = cursorRawQuery.getString(13);
                String comparison = cursorRawQuery.getString(14);
                cursorRawQuery.getInt(15);
                String others = cursorRawQuery.getString(16);
                cursorRawQuery.getString(17);
                int number = cursorRawQuery.getInt(18);
                String briefTranslation = cursorRawQuery.getString(19);
                int et = cursorRawQuery.getInt(20);
                String subGroupTitle = cursorRawQuery.getString(21);
                cursorRawQuery.getInt(22);
                int et2 = cursorRawQuery.getInt(23);
                String tableData = cursorRawQuery.getString(24);
                int level = cursorRawQuery.getInt(25);
                int subGroup = cursorRawQuery.getInt(26);
                // The stored picture is the name derived from ET2 and PICTURE, not the raw column.
                String pictureName = WordStudyHelper.pictureName(et2, picture);
                lookupState.wordNumber = wordNumber;
                lookupState.word = word;
                lookupState.translation = translation;
                lookupState.phonetic = phonetic;
                lookupState.wordSound = wordSound;
                lookupState.tense = tense;
                lookupState.plural = plural;
                lookupState.phrase = phrase;
                lookupState.idiom = idiom;
                lookupState.proverb = proverb;
                lookupState.derivative = derivative;
                lookupState.synonym = synonym;
                lookupState.antonym = antonym;
                lookupState.comparison = comparison;
                lookupState.others = others;
                lookupState.number = number;
                lookupState.briefTranslation = briefTranslation;
                lookupState.et = et;
                lookupState.subGroupTitle = subGroupTitle;
                lookupState.tableData = tableData;
                lookupState.level = level;
                lookupState.subGroup = subGroup;
                lookupState.picture = pictureName;
                found = 1;
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return found;
    }

    public int loadWordByText(String str, LookupState lookupState) {
        boolean recording = WordStudyHelper.recording;
        String query = StringUtils.concat("SELECT WordData.WORD_NUMBER, WordData.WORD, TRANSLATION, ", "KK_PHONET", ", PICTURE, WORD_SOUND, TENSE, PLURAL, PHRASE, IDIOM, PROVERB, DERIVATIVE, SYNONYM, ANTONYM, COMPARISON, GRADE, OTHERS, POSList, WordDataOrder.NUMBER, BRIEF_TRANSLATION, ET, SUBGROUP.TITLE, WordData.PRO_VERSION, ET2, TABLE_DATA, LEVEL, WordData.SUBGROUP ", "", " FROM WordData left join WordDataOrder on WordData.WORD_NUMBER=WordDataOrder.WORD_NUMBER left join SUBGROUP on WordData.SUBGROUP=SUBGROUP.ID where WordData.WORD=?");
        int found;
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{str});
            cursorRawQuery.moveToFirst();
            if (cursorRawQuery.getCount() > 0) {
                int wordNumber = cursorRawQuery.getInt(0);
                String translation = cursorRawQuery.getString(2);
                String phonetic = cursorRawQuery.getString(3);
                String picture = cursorRawQuery.getString(4);
                String wordSound = cursorRawQuery.getString(5);
                String tense = cursorRawQuery.getString(6);
                String plural = cursorRawQuery.getString(7);
                String phrase = cursorRawQuery.getString(8);
                String idiom = cursorRawQuery.getString(9);
                String proverb = cursorRawQuery.getString(10);
                String derivative = cursorRawQuery.getString(11);
                String synonym = cursorRawQuery.getString(12);
                String antonym = cursorRawQuery.getString(13);
                String comparison = cursorRawQuery.getString(14);
                cursorRawQuery.getInt(15);
                String others = cursorRawQuery.getString(16);
                cursorRawQuery.getString(17);
                int number = cursorRawQuery.getInt(18);
                String briefTranslation = cursorRawQuery.getString(19);
                int et = cursorRawQuery.getInt(20);
                String subGroupTitle = cursorRawQuery.getString(21);
                cursorRawQuery.getInt(22);
                int et2 = cursorRawQuery.getInt(23);
                String tableData = cursorRawQuery.getString(24);
                int level = cursorRawQuery.getInt(25);
                int subGroup = cursorRawQuery.getInt(26);
                lookupState.wordNumber = wordNumber;
                // The match on WORD is exact, and the stored word is the caller's string.
                lookupState.word = str;
                lookupState.translation = translation;
                lookupState.phonetic = phonetic;
                lookupState.picture = picture;
                lookupState.wordSound = wordSound;
                lookupState.tense = tense;
                lookupState.plural = plural;
                lookupState.phrase = phrase;
                lookupState.idiom = idiom;
                lookupState.proverb = proverb;
                lookupState.derivative = derivative;
                lookupState.synonym = synonym;
                lookupState.antonym = antonym;
                lookupState.comparison = comparison;
                lookupState.others = others;
                lookupState.number = number;
                lookupState.briefTranslation = briefTranslation;
                lookupState.et = et;
                lookupState.subGroupTitle = subGroupTitle;
                lookupState.tableData = tableData;
                lookupState.level = level;
                lookupState.subGroup = subGroup;
                // Replaces the raw PICTURE set above with the derived name.
                lookupState.picture = WordStudyHelper.pictureName(et2, picture);
                found = 1;
            } else {
                found = 0;
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
        return found;
    }

    public void loadWordNumbers(int source, int limit, int offset, ArrayList list) {
        // A limit of 0 reads nothing. The list is appended to, not cleared, so callers clear it
        // themselves.
        if (limit != 0) {
            // Source 1 reads WordData, 2 reads KnowWord, and any other value reads DontKnowWord.
            // Example: source 2, limit 10, offset 20 gives "SELECT WORD_NUMBER FROM KnowWord limit
            // 10 offset 20". An offset of 0 or less is left out, and a negative limit means no
            // limit in SQLite.
            String table = source == 1 ? "WordData" : source == 2 ? "KnowWord" : "DontKnowWord";
            String strFormat = offset > 0 ? String.format("SELECT WORD_NUMBER FROM %s limit %d offset %d", new Object[]{table, Integer.valueOf(limit), Integer.valueOf(offset)}) : String.format("SELECT WORD_NUMBER FROM %s limit %d", new Object[]{table, Integer.valueOf(limit)});
            try {
                this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
                Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
                cursorRawQuery.moveToFirst();
                for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                    list.add(Integer.valueOf(cursorRawQuery.getInt(0)));
                    cursorRawQuery.moveToNext();
                }
                cursorRawQuery.close();
            } finally {
                if (this.secondary != null) {
                    ((SQLiteDatabase) this.secondary).close();
                }
            }
        }
    }

    public void searchWords(String prefix, ArrayList list, ArrayList briefTranslations, boolean combined) {
        list.clear();
        if (briefTranslations != null) {
            briefTranslations.clear();
        }
        String pattern = prefix + "%";
        // Returns at most 300 rows. When brief translations are requested, they are column 4, and
        // in the combined table the course level then moves from column 4 to 5.
        String query = combined
                ? briefTranslations != null
                ? String.format("select CombinedWordDataOrder.word, CombinedWordDataOrder.word_number, CombinedWordDataOrder.NUMBER, WordData.PRO_VERSION, CombinedWordDataOrder.BRIEF_TRANSLATION, CombinedWordDataOrder.COURSE_LEVEL from CombinedWordDataOrder left join WordData on CombinedWordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where CombinedWordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)})
                : String.format("select CombinedWordDataOrder.word, CombinedWordDataOrder.word_number, CombinedWordDataOrder.NUMBER, WordData.PRO_VERSION, CombinedWordDataOrder.COURSE_LEVEL from CombinedWordDataOrder left join WordData on CombinedWordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where CombinedWordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)})
                : briefTranslations != null
                ? String.format("select WordDataOrder.word, WordDataOrder.word_number, WordDataOrder.NUMBER, WordData.PRO_VERSION, WordData.BRIEF_TRANSLATION from WordDataOrder left join WordData on WordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where WordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)})
                : String.format("select WordDataOrder.word, WordDataOrder.word_number, WordDataOrder.NUMBER, WordData.PRO_VERSION from WordDataOrder left join WordData on WordDataOrder.WORD_NUMBER=WordData.WORD_NUMBER where WordDataOrder.word like ? limit %d", new Object[]{Integer.valueOf(300)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(query, new String[]{pattern});
            cursorRawQuery.moveToFirst();
            // Declared outside the loop, so it stays 0 for the non-combined tables.
            int courseLevel = 0;
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                String word = cursorRawQuery.getString(0);
                int wordNumber = cursorRawQuery.getInt(1);
                int number = cursorRawQuery.getInt(2);
                cursorRawQuery.getInt(3);
                if (combined) {
                    courseLevel = briefTranslations != null ? cursorRawQuery.getInt(5) : cursorRawQuery.getInt(4);
                }
                GroupEntry entry = new GroupEntry();
                entry.word = word;
                entry.wordNumber = wordNumber;
                entry.number = number;
                entry.courseLevel = courseLevel;
                list.add(entry);
                if (briefTranslations != null) {
                    // briefTranslations stays index-aligned with list, one entry per row.
                    briefTranslations.add(cursorRawQuery.getString(4));
                }
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    public void loadWordsBySubgroup(int subGroup, ArrayList list) {
        list.clear();
        boolean recording = WordStudyHelper.recording;
        String strFormat = String.format("SELECT WORD_NUMBER, WORD, BRIEF_TRANSLATION, WORD_SOUND, POSList, ET FROM WordData where SUBGROUP=%d", new Object[]{Integer.valueOf(subGroup)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
            cursorRawQuery.moveToFirst();
            for (int i = 0; i < cursorRawQuery.getCount(); i++) {
                WordItem wordItem = new WordItem();
                int wordNumber = cursorRawQuery.getInt(0);
                String word = cursorRawQuery.getString(1);
                String briefTranslation = cursorRawQuery.getString(2);
                String wordSound = cursorRawQuery.getString(3);
                String posList = cursorRawQuery.getString(4);
                int et = cursorRawQuery.getInt(5);
                wordItem.subGroup = subGroup;
                wordItem.wordNumber = wordNumber;
                wordItem.word = word;
                wordItem.briefTranslation = briefTranslation;
                wordItem.wordSound = wordSound;
                wordItem.posList = posList;
                wordItem.et = et;
                list.add(wordItem);
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

    @Override
    public PendingTask getAppSetIdInfo() {
        TaskCompletionHolder completion = new TaskCompletionHolder();
        // The lookup runs on the single-thread executor in tertiary, and the returned task
        // completes from there.
        fo request = new fo(15, this, completion);
        ((ExecutorService) this.tertiary).execute(request);
        return completion.task;
    }

    public void loadWordsByNumbers(String str, List list) {
        list.clear();
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            for (String entry : AppConfig.splitString(str, ";")) {
                // Example: "12^^3;;45" looks up 12 with position 3 and 45 with position -1, and
                // the empty entry is skipped.
                if (entry.length() > 0) {
                    // Each entry is "wordNumber" or "wordNumber^^position".
                    String[] parts = AppConfig.splitString(entry, "^^");
                    // A non-numeric part throws NumberFormatException, which ends the whole load;
                    // the database is still closed.
                    int position = parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
                    String[] selectionArgs = new String[1];
                    int wordNumber = Integer.parseInt(selectionArgs[0] = parts[0]);
                    Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT WORD, BRIEF_TRANSLATION, POSList, WORD_SOUND, SUBGROUP, ET, PRO_VERSION FROM WordData where WORD_NUMBER = ?", selectionArgs);
                    // Numbers without a row are skipped, so the list can be shorter than the
                    // input, and position keeps the caller's value.
                    if (cursorRawQuery.getCount() > 0) {
                        cursorRawQuery.moveToFirst();
                        String word = cursorRawQuery.getString(0);
                        String briefTranslation = cursorRawQuery.getString(1);
                        String posList = cursorRawQuery.getString(2);
                        String wordSound = cursorRawQuery.getString(3);
                        int subGroup = cursorRawQuery.getInt(4);
                        int et = cursorRawQuery.getInt(5);
                        cursorRawQuery.getInt(6);
                        WordItem wordItem = new WordItem();
                        wordItem.position = position;
                        wordItem.wordNumber = wordNumber;
                        wordItem.word = word;
                        wordItem.briefTranslation = briefTranslation;
                        wordItem.posList = posList;
                        wordItem.wordSound = wordSound;
                        wordItem.subGroup = subGroup;
                        wordItem.et = et;
                        list.add(wordItem);
                    }
                    cursorRawQuery.close();
                }
            }
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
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
    }

    public void loadWordPage(ArrayList list, int from, int to) {
        list.clear();
        // Both bounds are inclusive, and rows are ordered by NUMBER.
        String strFormat = String.format("select NUMBER, WORD, BRIEF_TRANSLATION, WORD_NUMBER, COURSE_LEVEL  from CombinedWordDataOrder where NUMBER >= %d and NUMBER <= %d order by NUMBER", new Object[]{Integer.valueOf(from), Integer.valueOf(to)});
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery(strFormat, null);
            int row = 0;
            cursorRawQuery.moveToFirst();
            while (row < cursorRawQuery.getCount()) {
                int number = cursorRawQuery.getInt(0);
                String word = cursorRawQuery.getString(1);
                String briefTranslation = cursorRawQuery.getString(2);
                int wordNumber = cursorRawQuery.getInt(3);
                int courseLevel = cursorRawQuery.getInt(4);
                WordItem wordItem = new WordItem();
                wordItem.number = number;
                wordItem.word = word;
                wordItem.briefTranslation = briefTranslation;
                wordItem.wordNumber = wordNumber;
                // position is the NUMBER itself, not the index in the list.
                wordItem.position = number;
                wordItem.courseLevel = courseLevel;
                list.add(wordItem);
                row++;
                cursorRawQuery.moveToNext();
            }
            cursorRawQuery.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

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
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            // One exception stops the whole loop, so pictures after a failing one are not
            // extracted in that call.
            for (int i = 0; i < list.size(); i++) {
                String pictureId = (String) list.get(i);
                String path = directory + pictureId + ".jpg";
                // Pictures already on disk are not written again, and ids are used directly as
                // file names.
                if (!new File(path).exists()) {
                    Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT VDATA FROM PICTURES WHERE VID = ?", new String[]{pictureId});
                    cursorRawQuery.moveToFirst();
                    if (cursorRawQuery.getCount() > 0) {
                        byte[] blob = cursorRawQuery.getBlob(0);
                        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(path));
                        stream.write(blob);
                        stream.flush();
                        stream.close();
                    }
                    cursorRawQuery.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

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
        try {
            this.secondary = SQLiteDatabase.openDatabase((String) this.tertiary, null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursorRawQuery = ((SQLiteDatabase) this.secondary).rawQuery("SELECT COUNT(ID) FROM SubGroup", null);
            cursorRawQuery.moveToFirst();
            // Each count is written only when its query returns a row; otherwise the field keeps
            // its old value.
            if (cursorRawQuery.getCount() > 0) {
                stats.subGroupCount = cursorRawQuery.getInt(0);
            }
            cursorRawQuery.close();
            Cursor wordCursor = ((SQLiteDatabase) this.secondary).rawQuery("SELECT COUNT(Word) FROM WordData", null);
            wordCursor.moveToFirst();
            if (wordCursor.getCount() > 0) {
                stats.wordCount = wordCursor.getInt(0);
            }
            wordCursor.close();
        } finally {
            if (this.secondary != null) {
                ((SQLiteDatabase) this.secondary).close();
            }
        }
    }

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
    }

    /**
     * Takes a raw index that includes hidden children, unlike getChildAt, which maps a visible
     * index first.
     */
    public View getUnfilteredChildAt(int index) {
        return ((ChildCallback) this.primary).recyclerView.getChildAt(index);
    }
}
