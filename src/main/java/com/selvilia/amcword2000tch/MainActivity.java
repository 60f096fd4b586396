/*
 * Main tab screen of a word-study app that gets its data ready, builds the tabs and runs purchase,
 * ad, reminder and rating side work. onCreate first checks write permission below API 29. It then
 * opens the bundled course database read-only and reads its build number. A current database leads
 * straight to initMainView; a missing or older one is extracted on a background thread behind a
 * progress dialog. initMainView copies user databases into place, loads preferences into
 * WordStudyHelper's static fields, creates one fragment stack per tab in the static tabStacks map,
 * binds the music service, sets initialized and loads ads. Fragments send string commands through
 * dispatch, and onBackPressed, adjustTabWidths and setDescendMode all read the shared static
 * stacks and tabManager.
 */
package com.selvilia.amcword2000tch;

import P0.l_2;

import V0.C0_2;
import V0.D0_2;
import V0.a0_2;
import V0.f0_2;

import X0.A_2;
import X0.z_2;

import app.help.HelpFragment;
import app.help.HelpTopicsFragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.ads.H9;
import com.selvilia.xyword2000library.UserDataAccess;
import com.google.android.gms.internal.ads.O5;
import com.google.android.gms.internal.ads.S5;
import com.google.android.gms.internal.ads.W8;
import app.tasks.MainHandler;
import com.google.android.gms.internal.ads.dc;
import com.google.android.gms.internal.ads.o6;
import com.google.android.gms.internal.ads.tl;
import com.google.android.gms.internal.ads.yt;
import com.google.android.gms.internal.play_billing.V_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.selvilia.xyword2000library.PlayMusicService;

import app.dictionary.WordStudyHelper;
import app.dictionary.WordListFragment;
import app.dictionary.DictionaryFragment2;
import app.dictionary.WordGroupFragment;
import app.dictionary.ReaderFragment;
import app.dictionary.WordListFragment4;
import app.dictionary.DictionaryFragment3;
import app.dictionary.CourseDatabaseHelper;
import app.dictionary.CommandListener;
import app.dictionary.OptionsFragment;
import app.dictionary.QuizFragment;
import app.dictionary.WordsFragment;
import app.dictionary.DictionaryFragment;

import app.words.WordRepository;

import app.graphics.ReminderHelper;
import app.graphics.DelegateBuilder;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Stack;

import l1.i_2;

import main.AdsInitListener;
import app.listener.NoOpAdCallback;
import app.listener.BillingUpdateHandler;
import app.listener.DatabaseUnzipThread;
import app.listener.RatingExitDialogListener;
import app.listener.DialogShowListener;
import app.listener.NoOpDialogListener;
import app.listener.AdLoadCallback;
import app.listener.MenuActionListener;
import app.listener.BinderServiceConnection;
import main.TabManager;

import model.ReminderItem;
import model.ReminderRecord;
import model.PosCategory;


import z0.a_2;
import z0.r_2;

/**
 * Implements CommandListener so hosted fragments can send it commands such as SHOW_INTERSTITIAL_AD
 * or BUY_PRO_VERSION through dispatch, and so setDescendMode can send commands back the same way.
 */
public class MainActivity extends AppCompatActivity implements CommandListener {
    /**
     * Maps each tab tag ("Course", "Test", "Words", "Bookmark", "Custom", "About", plus "Setting"
     * on small screens) to that tab's fragment Stack; it is rebuilt by every initMainView call, so
     * it is null until the first one finishes.
     */
    public static HashMap tabStacks;
    public static Stack courseStack;
    public static Stack testStack;
    public static Stack wordsStack;
    public static Stack bookmarkStack;
    public static Stack customStack;
    public static Stack settingStack;
    public static Stack aboutStack;
    /**
     * Shared with setDescendMode and adjustTabWidths, which read currentTab.tag from it to find
     * the fragment or stack of the visible tab.
     */
    public static TabManager tabManager;
    /**
     * Static and tied to the main looper, so any code holding the class can post work that must
     * touch views from another thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set only when initMainView binds PlayMusicService; onDestroy unbinds only when it is
     * non-null, so an activity that never reached initMainView skips the unbind.
     */
    public BinderServiceConnection musicConnection;
    public P0.f adView;
    public LinearLayout adContainer;
    /**
     * Assigned at the start of onCreate; setDescendMode uses it as the dialog context, so that
     * static method needs an activity whose onCreate has run.
     */
    public MainActivity self;
    public a_2 billingClient;
    public z0.f billingItem;
    public ProgressDialog progressDialog;
    /**
     * Stays 0 until initMainView copies SDK_INT into it, so getExternalDataPath called before then
     * takes the hand-built path branch rather than getExternalFilesDir.
     */
    public int sdkVersion = 0;
    /**
     * Copied from the DataFileLocationType preference; value 2 with no external path makes
     * initMainView call finish().
     */
    public Integer dataFileLocationType = 0;
    /**
     * Set true at the end of the main setup in initMainView; onResume runs its reminder and rating
     * work only once this is true.
     */
    public boolean initialized = false;
    /**
     * True while the rating dialog from onResume is up; dispatch skips interstitials while it is
     * set, and onPause clears it.
     */
    public boolean dialogShowing = false;
    public ActionMode actionMode = null;
    /**
     * One-shot suppression: the next SHOW_INTERSTITIAL_AD command only clears this flag and shows
     * nothing.
     */
    public boolean skipInterstitial = false;
    /**
     * Holds the checkSelfPermission result; 0 is PERMISSION_GRANTED, and API 29 and above is
     * treated as granted without asking.
     */
    public int permissionCheck = 0;
    public long lastActionTime = 0L;
    /**
     * -1 until a purchase command arrives; BUY_PRO_VERSION sets 1 and RESTORE_PURCHASE sets 2, and
     * setDescendMode picks different dialog texts when it is 2.
     */
    public int purchaseMode = -1;
    public String productId = "com.selvilia.amcword2000tch.fullversion";
    /**
     * onResume asks the client again only while this is false.
     */
    public boolean purchaseChecked = false;
    /**
     * connectBilling puts this back to 1000 ms every time it builds a new client.
     */
    public long retryDelay = 1000L;
    /**
     * Lets a delayed reconnect be posted as a Runnable that simply calls connectBilling again.
     */
    public final Runnable reconnectRunnable = this::connectBilling;
    /**
     * stateListener goes to e() in connectBilling, queryListener to queryBilling,
     * purchasesListener into the builder, and consumeListener to consumePurchase; each wraps this
     * activity.
     */
    public final BillingUpdateHandler stateListener;
    public final BillingUpdateHandler queryListener;
    public final BillingUpdateHandler purchasesListener;
    public final BillingUpdateHandler consumeListener;
    public final BillingUpdateHandler extraListener;

    /**
     * The listeners are created here because they are final fields and need the activity instance
     * as their argument.
     */
    public MainActivity() {
        new A_2(7, this);
        stateListener = new BillingUpdateHandler(this);
        queryListener = new BillingUpdateHandler(this);
        purchasesListener = new BillingUpdateHandler(this);
        new i_2(this);
        this.consumeListener = new BillingUpdateHandler(this);
        this.extraListener = new BillingUpdateHandler(this);
    }

    /**
     * Switches the app to the "descend" order mode and takes the ads down at once. The OrderMode
     * preference is written with commit(), so it is on disk before returning; initMainView reads
     * it on the next start and sets showIdioms again. showIdioms true blocks interstitials in
     * dispatch, the purchase query in onResume and the ad setup in initMainView. The banner is
     * removed from adContainer right away, the current tab's fragment gets REFRESH_VIEW so it can
     * redraw, and a one-button dialog confirms the change.
     */
    public static void setDescendMode(MainActivity activity) {
        boolean debug = WordStudyHelper.debugMode;
        SharedPreferences.Editor editorEdit = activity.getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).edit();
        editorEdit.putString("OrderMode", "descend");
        editorEdit.commit();
        WordStudyHelper.showIdioms = true;

        // Clearing the container and dropping adView removes the banner now, without waiting for a
        // restart.
        ViewGroup viewGroup = activity.adContainer;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            activity.adView = null;
        }
        String currentTag = tabManager.currentTab.tag;
        // Tabs and their fragments share the same tag, so the current tab tag finds the fragment
        // on screen; only a fragment that implements CommandListener is told to refresh.
        Fragment receiver = activity.getSupportFragmentManager().findFragmentByTag(tabManager.currentTab.tag);
        if (receiver instanceof CommandListener) {
            ((CommandListener) receiver).dispatch(null, "REFRESH_VIEW", "");
        }
        String message = activity.getString(2131820860);
        String string = activity.getString(2131820750);
        // A restore (purchaseMode 2) shows its own title and message instead of the default pair.
        if (activity.purchaseMode == 2) {
            message = activity.getString(2131820800);
            string = activity.getString(2131820799);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity.self, android.R.style.Theme_Material_Light_Dialog_Alert);

        builder.setTitle(message);
        builder.setMessage(string);
        builder.setPositiveButton(activity.getString(2131820722), new NoOpDialogListener(0));
        builder.create().show();
    }

    /**
     * Finds the app's folder on external storage, or "" when there is none. A "removed" storage
     * state returns "" at once. From API 8 on it uses getExternalFilesDir(null); if that returns
     * null, the NullPointerException is caught and the initial "" is returned. Only sdkVersion
     * below 8 (including the 0 it holds before initMainView sets it) builds "<external
     * root>/Android/data/<package>" by hand.
     */
    public final String getExternalDataPath() {
        String sPath = "";
        try {
            if (Environment.getExternalStorageState().equals("removed")) {
                return "";
            }
            if (this.sdkVersion >= 8) {
                return getExternalFilesDir(null).getAbsolutePath();
            }
            sPath = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName()).getAbsolutePath();
        } catch (Exception e) {
        }
        return sPath;
    }

    /**
     * Replaces any existing client with a new one and starts it. A previous client on which E()
     * returns true has b() called and the field cleared first, so two clients are not live at
     * once. The builder receives purchasesListener in c and a fresh i_2 in a. The new client is
     * then stored and e(stateListener) is called on it. BUY_PRO_VERSION and RESTORE_PURCHASE reach
     * this method through dispatch after setting purchaseMode and productId.
     */
    public final void connectBilling() {
        a_2 client = this.billingClient;

        if (client != null && client.E()) {
            this.billingClient.b();
            this.billingClient = null;
        }
        this.retryDelay = 1000L;

        // 1. 準備建構器，並傳入必要的上下文
        androidx.emoji2.text.f builder = new androidx.emoji2.text.f(this);

        // 2. 設定購買更新監聽器 (必須項目)
        builder.c = this.purchasesListener;

        // 3. 設定待處理購買支援 (必須項目)
        builder.a = new i_2();

        // Both builder fields were assigned just above, so neither check throws here; they enforce
        // that a purchases listener and an i_2 are present before a client is made.
        if ((BillingUpdateHandler) builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if ((i_2) builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        ((i_2) builder.a).getClass();

        // 4. 執行最終的組裝和建構操作
        a_2 newClient;
        if ((BillingUpdateHandler) builder.c != null) {
            i_2 pendingParams = (i_2) builder.a;
            BillingUpdateHandler listener = (BillingUpdateHandler) builder.c;
            // builder.a() decides whether an r_2 or an a_2 is created; both receive the same i_2,
            // activity, listener and builder.
            if (builder.a()) {
                newClient = new r_2(pendingParams, this, listener, builder);
            } else {
                newClient = new a_2(pendingParams, this, listener, builder);
            }
        } else {
            i_2 pendingParams = (i_2) builder.a;
            if (builder.a()) {
                newClient = new r_2(pendingParams, this, builder);
            } else {
                newClient = new a_2(pendingParams, this, builder);
            }
        }

        // The field points at the new client before e(stateListener) is called on it.
        this.billingClient = newClient;
        newClient.e(this.stateListener);
    }

    /**
     * Runs a query on the current client with queryListener. a_2.g is given a z_2 task, a 30000 ms
     * value, a tl fallback and the client's h() and f(). When g returns null, the client's s(...)
     * is called and queryListener.f(w_2.i) is invoked directly, so the listener still gets a
     * result. billingClient must be non-null here because client.h() is called on it; onResume
     * checks that before calling.
     */
    public final void queryBilling() {
        a_2 client = this.billingClient;
        BillingUpdateHandler listener = this.queryListener;

        if (a_2.g(new z_2(client, listener), 30000L, new tl(20, client, listener), client.h(), client.f()) == null) {
            client.s(25, 9, client.k());
            com.google.android.gms.internal.play_billing.o_2 status = com.google.android.gms.internal.play_billing.r_2.f;
            listener.f(w_2.i);
        }
    }

    /**
     * Re-fits the tab buttons to the current screen width. Each tab gets screenWidth / childCount
     * pixels, but never less than 85 dp on large screens (shuffleEnabled) or 70 dp otherwise.
     * Example: 1080 px wide, density 3, 7 tabs gives 154 px each, which is below the 210 px
     * minimum, so every tab is set to 210 px. Both the layout width and the minimum width are set
     * so the view cannot shrink below the value.
     */
    public final void adjustTabWidths() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        TabHost tabHost = WordStudyHelper.tabHost;
        if (tabHost != null) {
            TabWidget tabWidget = tabHost.getTabWidget();
            int childCount = tabWidget.getChildCount();
            int iMin = WordStudyHelper.shuffleEnabled ? (int) (85.0f * displayMetrics.density) : (int) (70.0f * displayMetrics.density);
            int iMax = screenWidth / childCount;
            if (iMax < iMin) {
                iMax = iMin;
            }
            for (int i = 0; i < childCount; i++) {
                tabWidget.getChildTabViewAt(i).getLayoutParams().width = iMax;
                tabWidget.getChildTabViewAt(i).setMinimumWidth(iMax);
            }
            Stack currentStack = (Stack) tabStacks.get(WordStudyHelper.tabHost.getCurrentTabTag());
            String str = tabManager.currentTab.tag;
            // When the About tab is current and the top of its stack is a HelpTopicsFragment, that
            // fragment re-runs updateTopicsVisibility after the width change.
            if (str != "Course" && str == "About" && ((Stack) tabStacks.get("About")).get(((Stack) tabStacks.get("About")).size() - 1).getClass() == HelpTopicsFragment.class) {
                ((HelpTopicsFragment) ((Stack) tabStacks.get("About")).get(((Stack) tabStacks.get("About")).size() - 1)).updateTopicsVisibility();
            }
        }
    }

    @Override
    public final void dispatch(Bundle bundle, String str, String str2) {
        str.equalsIgnoreCase("CHECK_INVOKE_FROM_OTHER_PROGRAM");
        // Puts WordStudyHelper.playbackState on the current tab's stack so that a later back press
        // can bring that fragment back.
        if (str.equalsIgnoreCase("ADD_SUBCOURSE_TO_BACK_STACK")) {
            ((Stack) tabStacks.get(WordStudyHelper.tabHost.getCurrentTabTag())).add(WordStudyHelper.playbackState);
        }
        boolean moveToBack = str.equalsIgnoreCase("MOVE_TASK_TO_BACK");
        boolean notDue = false;
        if (moveToBack) {
            // An empty str2 or "0" calls moveTaskToBack(false), which only moves the task when
            // this activity is its root; any other number passes true. A non-numeric str2 throws
            // NumberFormatException from parseInt.
            if (str2.length() <= 0 || Integer.parseInt(str2) == 0) {
                moveTaskToBack(false);
            } else {
                moveTaskToBack(true);
            }
        }
        if (str.equalsIgnoreCase("SHOW_INTERSTITIAL_AD")) {
            // A pending skip consumes this request, and the ad is also held back while showIdioms
            // is set or the rating dialog is up.
            if (this.skipInterstitial) {
                this.skipInterstitial = false;
            } else if (!WordStudyHelper.showIdioms && !this.dialogShowing) {
                SharedPreferences sharedPreferences2 = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String string = sharedPreferences2.getString("AppInstalledTime", "");
                // 安裝滿 24 小時後，且距上次插頁廣告滿 3 小時才顯示
                boolean showAd;
                // A missing or unparseable install time counts as old enough, so the ad is
                // allowed.
                if (string.length() > 0) {
                    try {
                        Calendar installCalendar = Calendar.getInstance();
                        installCalendar.setTime(simpleDateFormat.parse(string));
                        installCalendar.add(Calendar.HOUR, 24);
                        showAd = !installCalendar.after(Calendar.getInstance());
                    } catch (Exception unused) {
                        showAd = true;
                    }
                } else {
                    showAd = true;
                }
                if (showAd) {
                    String string2 = sharedPreferences2.getString("LastSIATime", "");
                    if (string2.length() > 0) {
                        try {
                            Calendar lastAdCalendar = Calendar.getInstance();
                            lastAdCalendar.setTime(simpleDateFormat.parse(string2));
                            lastAdCalendar.add(Calendar.HOUR, 3);
                            // notDue is always false here. Example: last ad stored at 10:00 gives
                            // 13:00 after adding 3 hours; at 12:30 that is still in the future, so
                            // showAd becomes false. An unparseable LastSIATime leaves showAd true.
                            showAd = !lastAdCalendar.after(Calendar.getInstance()) ? showAd : notDue;
                        } catch (Exception unused2) {
                        }
                    }
                    if (showAd) {
                        SharedPreferences.Editor editorEdit2 = sharedPreferences2.edit();
                        // The time is saved before the ad is requested, so a load that fails still
                        // starts the 3-hour wait.
                        editorEdit2.putString("LastSIATime", simpleDateFormat.format(Calendar.getInstance().getTime()));
                        editorEdit2.commit();
                        A0.a_2 requestBuilder = new A0.a_2(12);
                        P0.d_2 adRequest = new P0.d_2(requestBuilder);
                        // Loads an interstitial for the unit id set in initMainView;
                        // AdLoadCallback receives the result.
                        Y0.a_2.a(this, WordStudyHelper.interstitialAdUnitId, adRequest, new AdLoadCallback(this));
                    }
                }
            }
        }
        // Buy and restore use the same product id and differ only in purchaseMode; both start from
        // a fresh client through connectBilling.
        if (str.equalsIgnoreCase("BUY_PRO_VERSION")) {
            this.purchaseMode = 1;
            this.productId = "com.selvilia.amcword2000tch.fullversion";
            connectBilling();
        }
        if (str.equalsIgnoreCase("RESTORE_PURCHASE")) {
            this.purchaseMode = 2;
            this.productId = "com.selvilia.amcword2000tch.fullversion";
            connectBilling();
        }
    }

    @Override
    public final void onActionModeStarted(ActionMode actionMode) {
        this.actionMode = actionMode;
        this.actionMode.getMenu().add(0, 0, 0, getString(R.string.mButtonAnswer)).setOnMenuItemClickListener(new MenuActionListener(0, this));
        super.onActionModeStarted(actionMode);
    }

    @Override
    public final void onBackPressed() {
        if (WordStudyHelper.tabHost == null) {
            super.onBackPressed();
            return;
        }
        if (WordStudyHelper.tabHost.getCurrentTabTag() == null) {
            super.onBackPressed();
            return;
        }
        Stack stack = (Stack) tabStacks.get(WordStudyHelper.tabHost.getCurrentTabTag());
        if (stack.isEmpty()) {
            super.onBackPressed();
            return;
        }
        // The top entry is taken off first; the next check decides whether it is the screen now
        // showing or an earlier one waiting to be restored.
        Fragment fragment = (Fragment) stack.pop();
        // 目前的畫面正在顯示時，改為顯示上一層的畫面
        boolean showPopped = true;
        // A popped fragment that is not visible (for example one pushed by
        // ADD_SUBCOURSE_TO_BACK_STACK) is shown as is and is not pushed back.
        if (fragment.isVisible()) {
            showPopped = false;
        }
        if (showPopped) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
            backStackRecord.replace(R.id.tab_fragment_container, fragment, null);
            backStackRecord.commit();
            return;
        }
        // The popped fragment was the one on screen, so the entry below it is shown and pushed
        // back so it stays the top. Example: stack [A, B] with B visible: B is popped, A is popped
        // and pushed back, and A is shown, leaving [A]. The next back pops A, finds it visible and
        // the stack empty, and falls through to super.onBackPressed().
        if (!stack.isEmpty()) {
            Fragment fragment2 = (Fragment) stack.pop();
            ((Stack) tabStacks.get(WordStudyHelper.tabHost.getCurrentTabTag())).push(fragment2);
            FragmentManager fragmentManager2 = getSupportFragmentManager();
            FragmentTransaction backStackRecord2 = fragmentManager2.beginTransaction();
            backStackRecord2.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
            backStackRecord2.replace(R.id.tab_fragment_container, fragment2, null);
            backStackRecord2.commit();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == 2) {
            WordStudyHelper.isLandscape = true;
        } else if (configuration.orientation == 1) {
            WordStudyHelper.isLandscape = false;
        }
        adjustTabWidths();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int i;

        super.onCreate(bundle);
        this.self = this;

        if (Build.VERSION.SDK_INT >= 29) {
            i = 0;
        } else {
            i = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        this.permissionCheck = i;
        if (i != 0) {
            // When the system would not show its own rationale, a non-cancelable custom dialog
            // explains the need, with RatingExitDialogListener modes 2 and 3 on its buttons;
            // otherwise the system request is made with request code 1, which
            // onRequestPermissionsResult handles.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                String strG = getString(R.string.mHintAskWritePermission);
                RatingExitDialogListener positiveButtonListener = new RatingExitDialogListener(this, 2);
                RatingExitDialogListener negativeButtonListener = new RatingExitDialogListener(this, 3);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Smartup_Dialog_Alert);
                builder.setMessage(strG);
                builder.setPositiveButton(2131820722, positiveButtonListener);
                builder.setNegativeButton(2131820581, negativeButtonListener);
                builder.setCancelable(false);
                builder.create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return;
        }
        CourseDatabaseHelper databaseHelper = new CourseDatabaseHelper(this);
        SQLiteDatabase existingDatabase;
        try {
            String str = WordStudyHelper.getDataPath(databaseHelper.activity) + "/amcword2000tch.sqlite";
            // Flag 1 is OPEN_READONLY. The file is opened only to prove it exists and is a
            // readable database, and it is closed right away; a SQLiteException counts as no
            // database.
            existingDatabase = new File(str).exists() ? SQLiteDatabase.openDatabase(str, null, 1) : null;
        } catch (SQLiteException unused) {
            existingDatabase = null;
        }
        if (existingDatabase != null) {
            existingDatabase.close();
        }
        boolean databaseExists = existingDatabase != null;
        Boolean b10 = databaseExists;
        if (databaseExists) {
            String string = WordStudyHelper.getDataPath(this) + File.separator + "amcword2000tch.sqlite";
            String buildNumber = "";
            if (string == null || string == "") {
                string = null;
            }
            SQLiteDatabase versionDatabase = null;
            try {
                // Flag 17 is OPEN_READONLY plus NO_LOCALIZED_COLLATORS. If the VERINFO query fails
                // with a SQLiteException, buildNumber stays "", and that forces a new extraction
                // below.
                versionDatabase = SQLiteDatabase.openDatabase(string, null, 17);
                Cursor cursorRawQuery = versionDatabase.rawQuery("select BLDNUM from VERINFO", null);
                if (cursorRawQuery.getCount() > 0) {
                    cursorRawQuery.moveToFirst();
                    buildNumber = cursorRawQuery.getString(0);
                }
                cursorRawQuery.close();
            } catch (SQLiteException unused2) {
                if (versionDatabase != null) {
                    versionDatabase.close();
                }
                versionDatabase = null;
            } catch (Throwable th) {
                if (versionDatabase != null) {
                    versionDatabase.close();
                }
                throw th;
            }
            if (versionDatabase != null) {
                versionDatabase.close();
            }
            // 資料版本過舊時需要重新解壓資料
            if (buildNumber.length() <= 0 || Integer.parseInt(buildNumber) < 21) {
                b10 = Boolean.FALSE;
            }
        }
        // Example: BLDNUM "20" gives 20 < 21, so b10 is false and the data is extracted; "21" or
        // higher opens the main view directly. A non-numeric BLDNUM throws NumberFormatException
        // from parseInt.
        if (b10) {
            initMainView(bundle);
            return;
        }
        // In this branch onCreate does not call initMainView itself. The horizontal,
        // non-cancelable progress dialog stays up while DatabaseUnzipThread extracts the data and
        // reports through MainHandler(1, this).
        ProgressDialog dialog = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        this.progressDialog = dialog;
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setMessage(getString(R.string.mHintExtractData));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        MainHandler extractCallback = new MainHandler(1, this);

        new DatabaseUnzipThread(this, extractCallback).start();
    }

    @Override
    public final void onDestroy() {
        BinderServiceConnection connection = this.musicConnection;
        if (connection != null) {
            unbindService(connection);
        }
        a_2 client = this.billingClient;
        if (client != null && client.E()) {
            this.billingClient.b();
            this.billingClient = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.dialogShowing = false;
        PlayMusicService playMusicService = WordStudyHelper.musicService;
        if (playMusicService != null) {
            playMusicService.activityVisible = false;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] permissions, int[] grantReturnType) {
        if (i == 1 && grantReturnType.length > 0) {
            if (grantReturnType[0] == 0) {
                AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert).create();
                String warning = getString(R.string.warning_verify_resource);
                dialog.setMessage(warning);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(2131820722), new RatingExitDialogListener(this, 1));
                dialog.setOnShowListener(new DialogShowListener(this, dialog, 0));
                dialog.show();
            } else {
                finish();
            }
        }
        super.onRequestPermissionsResult(i, permissions, grantReturnType);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (this.permissionCheck == 0 && this.initialized) {
            SharedPreferences sharedPreferences = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
            String lastCheckDate = sharedPreferences.getString("LastCheckReminderDate", "");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // 每天檢查一次提醒排程
            boolean needCheck;
            // Example: a last check at 2024-style "yyyy/MM/dd 08:00:00" yesterday plus one day is
            // 08:00 today, so a resume at 09:00 runs the check; a missing or unparseable date also
            // runs it.
            if (lastCheckDate.length() > 0) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(simpleDateFormat.parse(lastCheckDate));
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    needCheck = !calendar.after(Calendar.getInstance());
                } catch (Exception unused) {
                    needCheck = true;
                }
            } else {
                needCheck = true;
            }
            if (needCheck) {
                ReminderHelper appHelper = new ReminderHelper(this, false);
                String reminderTitle = getResources().getString(2131820607);
                String iconPackageName = getResources().getString(R.string.PackageNameForIcon);
                int reminderCount = WordStudyHelper.quizLimit;

                ArrayList reminderItems = new ArrayList();
                new UserDataAccess().getReminderSettings(reminderItems);
                // Each stored reminder is cancelled and then topped up to quizLimit future
                // entries. When there are no records, scheduleReminders builds them from the
                // reminder's hour and minute. Otherwise new entries follow the last record's time,
                // 1 day apart for repeatType 0 and 7 days apart for any other value. Example:
                // limit 10, 7 records, weekly gives 3 entries at +7, +14 and +21 days. When the
                // records already reach the limit, nothing new is scheduled in this pass.
                for (int index = 0; index < reminderItems.size(); index++) {
                    ReminderItem reminderItem = (ReminderItem) reminderItems.get(index);
                    String reminderId = reminderItem.id;
                    appHelper.cancelReminders(reminderId, true);
                    int repeatType = reminderItem.repeatType;
                    int hour = reminderItem.hour;
                    int minute = reminderItem.minute;
                    ArrayList records = new ArrayList();
                    new UserDataAccess().getRemindersByID(reminderId, records);
                    int size = records.size();
                    if (size < reminderCount) {
                        if (size > 0) {
                            ReminderRecord lastRecord = (ReminderRecord) records.get(size - 1);
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            try {
                                Calendar calendar2 = Calendar.getInstance();
                                calendar2.setTime(simpleDateFormat2.parse(lastRecord.time));
                                int dayInterval = repeatType == 0 ? 1 : 7;
                                for (int n = 0; n < reminderCount - size; n++) {
                                    calendar2.add(Calendar.DAY_OF_MONTH, dayInterval);
                                    appHelper.scheduleReminder(calendar2, reminderId, reminderTitle, iconPackageName);
                                }
                            } catch (Exception unused2) {
                            }
                        } else {
                            appHelper.scheduleReminders(reminderId, repeatType, hour, minute, reminderCount, reminderTitle, iconPackageName);
                        }
                    }
                }
                SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                editorEdit.putString("LastCheckReminderDate", simpleDateFormat.format(Calendar.getInstance().getTime()));
                editorEdit.commit();
            }

            SharedPreferences sharedPreferences2 = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
            // Counts resumes until the user has rated. The stored count grows by one on each
            // resume while it is at most 150, so it stops at 151. The prompt appears when the
            // count read is 30, 60, 90, 120 or 150, which is at most five times. Example: stored
            // 29 becomes 30 on one resume; the next resume reads 30, shows the prompt and stores
            // 31.
            if (!sharedPreferences2.getBoolean("AlreadyGiveRating", false)) {
                int activeCount = sharedPreferences2.getInt("AppActiveCount", 0);
                if (activeCount <= 150) {
                    boolean askRating = (activeCount == 30 || activeCount == 60 || activeCount == 90 || activeCount == 120 || activeCount == 150) ? true : false;
                    int newCount = activeCount + 1;
                    SharedPreferences.Editor editorEdit2 = sharedPreferences2.edit();
                    editorEdit2.putInt("AppActiveCount", newCount);
                    editorEdit2.commit();
                    if (askRating) {
                        String ratingMessage = getString(2131820735);
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Smartup_Dialog_Alert);
                        builder.setMessage(ratingMessage);
                        builder.setPositiveButton(getString(2131820834), new RatingExitDialogListener(this, 0));
                        builder.setNegativeButton(getString(2131820716), new NoOpDialogListener(1));
                        builder.show();
                        this.dialogShowing = true;
                    }
                }
            }
            getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).getInt("AppActiveCount", 0);

            PlayMusicService playMusicService = WordStudyHelper.musicService;
            if (playMusicService != null) {
                playMusicService.activityVisible = true;
            }
        }
        // The purchase state is queried only when ads are active, the client exists, E() returns
        // true and no check has succeeded yet.
        if (!WordStudyHelper.showIdioms) {
            a_2 client = this.billingClient;
            if (client != null && client.E() && !this.purchaseChecked) {
                queryBilling();
            }
        }
    }

    @Override
    public final void onStop() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                editorEdit.putInt("LastSectionIndex", WordStudyHelper.groupIndex);
                editorEdit.putInt("LastLessonIndex", WordStudyHelper.wordIndex);
                editorEdit.commit();
            }
        } catch (Exception unused) {
        }
        super.onStop();
    }

    /**
     * Consumes the purchase with token str through consumeListener. It acts only when a client
     * exists and E() returns true; otherwise it returns silently, and in that case a null token is
     * not rejected.
     */
    public final void consumePurchase(String str) {
        a_2 client = this.billingClient;
        if (client != null && client.E()) {

            if (str == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            f0_2 consumeParams = new f0_2(7);
            consumeParams.f = str;

            this.billingClient.a(consumeParams, this.consumeListener);
            return;
        }
    }

    /**
     * Builds the whole main screen once the course database is in place. It sets up data folders
     * and user databases, screen-size flags, preference-backed settings, per-tab fragment stacks
     * and tabs, part-of-speech counts, the music service binding and ads. Database failures are
     * turned into Error and end the app. The order matters: the paths and db names must be set
     * before the helpers use them, and tabStacks must exist before any tab is shown.
     */
    public final void initMainView(Bundle bundle) {
        setContentView(2131492893);
        int sdkInt = Build.VERSION.SDK_INT;
        getFilesDir();

        String filesPath = getFilesDir().getPath();
        filesPath.substring(0, filesPath.lastIndexOf("/"));
        // baseDir keeps a trailing slash so other code can append file names to it directly.
        WordStudyHelper.baseDir = getFilesDir().getPath() + "/";
        String string = WordStudyHelper.getDataPath(this);
        File file = new File(string, "images");
        if (!file.exists()) {
            // mkdir creates only the last path level, so the data path itself must already exist
            // for these folders to appear.
            file.mkdir();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService("window");
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        double heightPixels = displayMetrics.heightPixels;
        double widthPixels = displayMetrics.widthPixels;
        double densityDpi = displayMetrics.densityDpi;
        // Example: 1080 x 2400 px at 420 dpi is 2.57 x 5.71 inches, about 6.27 inches diagonal, so
        // it counts as a phone; 1600 x 2560 at 320 dpi is 5 x 8 inches, about 9.43, so it counts
        // as large.
        double dPow = Math.pow(heightPixels / densityDpi, 2.0d);
        // 螢幕對角線超過 6.5 吋視為平板
        if (Math.sqrt(Math.pow(widthPixels / densityDpi, 2.0d) + dPow) > 6.5d) {
            WordStudyHelper.shuffleEnabled = true;
        } else {
            WordStudyHelper.shuffleEnabled = false;
        }
        if (getResources().getConfiguration().orientation == 2) {
            WordStudyHelper.isLandscape = true;
        }
        if (!WordStudyHelper.shuffleEnabled) {
            // Value 1 is SCREEN_ORIENTATION_PORTRAIT, so phones are locked to portrait and only
            // large screens rotate.
            setRequestedOrientation(1);
        }

        setContentView(2131492951);

        View findViewById = findViewById(R.id.main_root);
        DelegateBuilder insetsListener = new DelegateBuilder(4);
        // requestApplyInsets makes the DelegateBuilder(4) listener run with the current insets now
        // instead of waiting for the next layout pass.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById, insetsListener);
        ViewCompat.requestApplyInsets(findViewById);

        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Converts the system status bar height to dp; for example 72 px at density 3 gives 24. It
        // is 0 when the platform resource is not found.
        WordStudyHelper.statusBarHeight = identifier > 0 ? (int) (((float) getResources().getDimensionPixelSize(identifier)) / getResources().getDisplayMetrics().density) : 0;
        WordStudyHelper.trialMode = false;
        WordStudyHelper.showIdioms = false;
        WordStudyHelper.ttsEnabled = true;
        WordStudyHelper.appCode = 801;
        WordStudyHelper.bookmarkName = "com.selvilia.ivyword2000tch";
        WordStudyHelper.reminderEnabled = true;
        WordStudyHelper.shareEnabled = true;
        // This version sells its full version in-app (productId): the buy buttons send BUY_PRO_VERSION.
        WordStudyHelper.showTense = true;
        this.sdkVersion = sdkInt;

        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        int locationType = sharedPreferences.getInt("DataFileLocationType", 0);
        this.dataFileLocationType = locationType;
        if (locationType == 2 && getExternalDataPath().length() <= 0) {
            finish();
        }
        if (this.dataFileLocationType.intValue() == 1) {
            getFilesDir().getPath();
        }
        if (this.dataFileLocationType.intValue() == 0) {
            getExternalDataPath();
        }
        // The full path of the course sqlite file; WordRepository opens it later in this method to
        // load groups and counts.
        WordStudyHelper.imagePath = WordStudyHelper.getDataPath(this) + File.separator + "amcword2000tch.sqlite";
        // The name must be set before the CourseDatabaseHelper below checks for and copies the
        // user database.
        CourseDatabaseHelper.userDbName = "userdata.db";

        WordStudyHelper.userDataDir = WordStudyHelper.getDataPath(this) + "/UserData";
        // The backup share hands its zip out through the FileProvider of the manifest.
        WordStudyHelper.fileProviderAuthority = getPackageName() + ".fileprovider";
        String str2 = WordStudyHelper.userDataDir;
        File file2 = new File(str2);
        if (!file2.exists()) {
            file2.mkdir();
        }
        String str3 = WordStudyHelper.getDataPath(this);
        File file3 = new File(str3, "UserDataImport");
        if (!file3.exists()) {
            file3.mkdir();
        }
        String str4 = WordStudyHelper.getDataPath(this);
        File file4 = new File(str4, "UserDataBackup");
        if (!file4.exists()) {
            file4.mkdir();
        }

        String dataDir = WordStudyHelper.getDataPath(this) + "/";
        String bUserdata = dataDir + "/UserData/";
        String strB = bUserdata + "userdata.db";
        if (!new File(strB).exists()) {
            // Each user database is copied from the data folder into UserData only when it is not
            // already there, so existing user data is not overwritten.
            WordStudyHelper.copyFile(dataDir, "userdata.db", bUserdata);
        }
        String strDbFullPath = bUserdata + "MyDatas.sqlite";
        if (!new File(strDbFullPath).exists()) {
            WordStudyHelper.copyFile(dataDir, "MyDatas.sqlite", bUserdata);
        }

        CourseDatabaseHelper userDataHelper = new CourseDatabaseHelper(this);
        try {
            // 讓外層的 IOException 處理可以編譯
            if (false) {
                throw (IOException) null;
            }
            // The database is opened first, and then any missing user database files are copied
            // from the .mp3-named assets. An IOException from either copy becomes an Error, which
            // stops the app.
            userDataHelper.getReadableDatabase();
            try {
                if (!CourseDatabaseHelper.exists(CourseDatabaseHelper.userDbName)) {
                    userDataHelper.copyAsset("userdata.sqlite.mp3", CourseDatabaseHelper.userDbName);
                }
                if (!CourseDatabaseHelper.exists("MyDatas.sqlite")) {
                    userDataHelper.copyAsset("MyDatas.sqlite.mp3", "MyDatas.sqlite");
                }
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        } catch (IOException unused) {
            throw new Error("Unable to create database");
        }

        // The name is set before the helper for the data path is built, so ensureDatabase works on
        // courses.db.
        CourseDatabaseHelper.coursesDbName = "courses.db";

        String sbCourseDB = WordStudyHelper.getDataPath(this);
        CourseDatabaseHelper courseHelper = new CourseDatabaseHelper(this, sbCourseDB);
        try {
            if (false) {
                throw (IOException) null;
            }
            courseHelper.ensureDatabase();
        } catch (IOException unused_2) {
            throw new Error("Unable to create database");
        }

        boolean debug = WordStudyHelper.debugMode;
        // Stored values above 0 are shifted down by 2 (for example 3 gives 1 and 2 gives 0), and 0
        // stays 0. When the result is 0, the line further down forces zoomLevel to 0 as well.
        int orderByWord = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).getInt("OrderByWord", 0);
        if (orderByWord > 0) {
            orderByWord -= 2;
        }
        WordStudyHelper.scrollY = orderByWord;
        SharedPreferences sharedPreferences2 = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        int answerFlashTime = sharedPreferences2.getInt("AnswerFlashTime", 0);
        boolean autoPlayNext = sharedPreferences2.getBoolean("AutoPlayNext", true);
        boolean autoRecyclePlay = sharedPreferences2.getBoolean("AutoRecyclePlay", false);
        boolean backgroundPlay = sharedPreferences2.getBoolean("BackgroundPlay", false);
        boolean showCombinedWordData = sharedPreferences2.getBoolean("ShowCombinedWordData", false);
        int wordSentReadingTimes = sharedPreferences2.getInt("WordSentReadingTimes", 1);
        int unitReadingTimes = sharedPreferences2.getInt("UnitReadingTimes", 1);
        long readAllTimeDelay = sharedPreferences2.getLong("ReadAllTimeDelay", 500L);
        int lessonIndexStyle = sharedPreferences2.getInt("LessonIndexStyle", 0);
        boolean useBookWordOrder = sharedPreferences2.getBoolean("UseBookWordOrder", true);
        int singleWordSentReadingTimes = sharedPreferences2.getInt("SingleWordSentReadingTimes", 1);
        int fontSize = sharedPreferences2.getInt("FontSize", 0);
        int playSoundSpeed;
        // PlaySoundSpeed is read only when showNotes is on; otherwise speed 1 is used.
        if (WordStudyHelper.showNotes) {
            playSoundSpeed = sharedPreferences2.getInt("PlaySoundSpeed", 1);
        } else {
            playSoundSpeed = 1;
        }
        // Each preference read above is copied into a WordStudyHelper static whose name differs
        // from its key (for example AutoRecyclePlay goes into showHints), so look up the key when
        // tracing a setting.
        WordStudyHelper.selectedIndex = fontSize;
        WordStudyHelper.answerFlashTime = answerFlashTime;
        WordStudyHelper.wordPlaying = autoPlayNext;
        WordStudyHelper.showHints = autoRecyclePlay;
        WordStudyHelper.showPhonetic = backgroundPlay;
        WordStudyHelper.showOthers = showCombinedWordData;
        WordStudyHelper.playMode = playSoundSpeed;
        WordStudyHelper.recordMode = wordSentReadingTimes;
        WordStudyHelper.repeatCount = singleWordSentReadingTimes;
        WordStudyHelper.playCount = unitReadingTimes;
        WordStudyHelper.pauseDelayMs = readAllTimeDelay;
        WordStudyHelper.zoomLevel = lessonIndexStyle;
        WordStudyHelper.showSubGroup = useBookWordOrder;
        if (WordStudyHelper.scrollY == 0) {
            WordStudyHelper.zoomLevel = 0;
        }
        try {
            // getInt throws ClassCastException when the key holds another type; the bad entry is
            // then removed so later reads fall back to their default.
            sharedPreferences.getInt("TestAnswerTime", 6);
        } catch (Exception unused_4) {
            sharedPreferences.edit().remove("TestAnswerTime").apply();
        }
        WordStudyHelper.tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before tabs are added to a TabHost found by id.
        WordStudyHelper.tabHost.setup();
        // The stacks are static and rebuilt here, so a new activity instance replaces the stacks
        // left by an earlier one.
        tabStacks = new HashMap<>();
        courseStack = new Stack<>();
        wordsStack = new Stack<>();
        testStack = new Stack<>();
        bookmarkStack = new Stack<>();
        customStack = new Stack<>();
        settingStack = new Stack<>();
        aboutStack = new Stack<>();
        tabStacks.put("Course", courseStack);
        tabStacks.put("Test", testStack);
        tabStacks.put("Words", wordsStack);
        tabStacks.put("Bookmark", bookmarkStack);
        tabStacks.put("Custom", customStack);
        // Large screens get no Setting tab, so tabStacks.get("Setting") is null there.
        if (!WordStudyHelper.shuffleEnabled) {
            tabStacks.put("Setting", settingStack);
        }
        tabStacks.put("About", aboutStack);
        // Each tab starts with one root fragment, and large screens use a different root fragment
        // for every tab except Test.
        if (WordStudyHelper.shuffleEnabled) {
            ((Stack) tabStacks.get("Course")).push(new ReaderFragment());
            ((Stack) tabStacks.get("Test")).push(new QuizFragment());
            ((Stack) tabStacks.get("Words")).push(new DictionaryFragment());
            ((Stack) tabStacks.get("Bookmark")).push(new DictionaryFragment2());
            ((Stack) tabStacks.get("Custom")).push(new DictionaryFragment3());
            ((Stack) tabStacks.get("About")).push(new HelpTopicsFragment());
        } else {
            ((Stack) tabStacks.get("Course")).push(new WordGroupFragment());
            ((Stack) tabStacks.get("Test")).push(new QuizFragment());
            ((Stack) tabStacks.get("Words")).push(new WordsFragment());
            ((Stack) tabStacks.get("Bookmark")).push(new WordListFragment());
            ((Stack) tabStacks.get("Setting")).push(new OptionsFragment());
            ((Stack) tabStacks.get("Custom")).push(new WordListFragment4());
            ((Stack) tabStacks.get("About")).push(new HelpFragment());
        }

        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
        ReminderHelper appHelper = new ReminderHelper(this, false);
        TabHost tabHost = WordStudyHelper.tabHost;
        // Tabs are added in a fixed order, and LastFuncIndex later selects a tab by this index. On
        // phones the order is Course, Test, Words, Bookmark, Setting, Custom, About; on large
        // screens Setting is left out, so the same index can select a different tab.
        tabManager = new TabManager(this, tabHost);
        if (WordStudyHelper.shuffleEnabled) {
            if (displayMetrics2.density >= 2.0f) {
                Drawable courseSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231059), 0.75f);
                Drawable courseNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231057), 0.75f);
                StateListDrawable stateListDrawable = new StateListDrawable();
                // StateListDrawable uses the first state that matches, so the selected icon must
                // be added before the empty state set, which matches any state.
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, courseSelected);
                stateListDrawable.addState(new int[0], courseNormal);
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Course").setIndicator(getString(2131820600), stateListDrawable));
                Drawable testSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231322), 0.75f);
                Drawable testNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231320), 0.75f);
                StateListDrawable stateListDrawable2 = new StateListDrawable();
                stateListDrawable2.addState(new int[]{android.R.attr.state_selected}, testSelected);
                stateListDrawable2.addState(new int[0], testNormal);
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Test").setIndicator(getString(2131820841), stateListDrawable2));
                Drawable wordsSelected = appHelper.scaleDrawable(getResources().getDrawable(2131230950), 0.75f);
                Drawable wordsNormal = appHelper.scaleDrawable(getResources().getDrawable(2131230948), 0.75f);
                StateListDrawable stateListDrawable3 = new StateListDrawable();
                stateListDrawable3.addState(new int[]{android.R.attr.state_selected}, wordsSelected);
                stateListDrawable3.addState(new int[0], wordsNormal);
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Words").setIndicator(getString(2131820619), stateListDrawable3));
                Drawable bookmarkSelected = appHelper.scaleDrawable(getResources().getDrawable(2131230856), 0.75f);
                Drawable bookmarkNormal = appHelper.scaleDrawable(getResources().getDrawable(2131230854), 0.75f);
                StateListDrawable stateListDrawable4 = new StateListDrawable();
                stateListDrawable4.addState(new int[]{android.R.attr.state_selected}, bookmarkSelected);
                stateListDrawable4.addState(new int[0], bookmarkNormal);
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Bookmark").setIndicator(getString(2131820571), stateListDrawable4));
                Drawable customSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231369), 0.75f);
                Drawable customNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231367), 0.75f);
                StateListDrawable stateListDrawable5 = new StateListDrawable();
                stateListDrawable5.addState(new int[]{android.R.attr.state_selected}, customSelected);
                stateListDrawable5.addState(new int[0], customNormal);
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Custom").setIndicator(getString(2131820865), stateListDrawable5));
                Drawable aboutSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231035), 0.75f);
                Drawable aboutNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231033), 0.75f);
                StateListDrawable stateListDrawable6 = new StateListDrawable();
                stateListDrawable6.addState(new int[]{android.R.attr.state_selected}, aboutSelected);
                stateListDrawable6.addState(new int[0], aboutNormal);
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("About").setIndicator(getString(2131820564), stateListDrawable6));
            } else {
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Course").setIndicator(getString(2131820600), getResources().getDrawable(2131231019)));
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Test").setIndicator(getString(2131820841), getResources().getDrawable(2131231021)));
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Words").setIndicator(getString(2131820619), getResources().getDrawable(2131231018)));
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Bookmark").setIndicator(getString(2131820571), getResources().getDrawable(2131231017)));
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Custom").setIndicator(getString(2131820865), getResources().getDrawable(2131231022)));
                tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("About").setIndicator(getString(2131820564), getResources().getDrawable(2131231016)));
            }
        } else if (displayMetrics2.density >= 2.0f) {
            Drawable courseSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231059), 0.75f);
            Drawable courseNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231057), 0.75f);
            StateListDrawable stateListDrawable7 = new StateListDrawable();
            stateListDrawable7.addState(new int[]{android.R.attr.state_selected}, courseSelected);
            stateListDrawable7.addState(new int[0], courseNormal);
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Course").setIndicator(getString(2131820600), stateListDrawable7));
            Drawable testSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231322), 0.75f);
            Drawable testNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231320), 0.75f);
            StateListDrawable stateListDrawable8 = new StateListDrawable();
            stateListDrawable8.addState(new int[]{android.R.attr.state_selected}, testSelected);
            stateListDrawable8.addState(new int[0], testNormal);
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Test").setIndicator(getString(2131820841), stateListDrawable8));
            Drawable wordsSelected = appHelper.scaleDrawable(getResources().getDrawable(2131230950), 0.75f);
            Drawable wordsNormal = appHelper.scaleDrawable(getResources().getDrawable(2131230948), 0.75f);
            StateListDrawable stateListDrawable9 = new StateListDrawable();
            stateListDrawable9.addState(new int[]{android.R.attr.state_selected}, wordsSelected);
            stateListDrawable9.addState(new int[0], wordsNormal);
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Words").setIndicator(getString(2131820619), stateListDrawable9));
            Drawable bookmarkSelected = appHelper.scaleDrawable(getResources().getDrawable(2131230856), 0.75f);
            Drawable bookmarkNormal = appHelper.scaleDrawable(getResources().getDrawable(2131230854), 0.75f);
            StateListDrawable stateListDrawable10 = new StateListDrawable();
            stateListDrawable10.addState(new int[]{android.R.attr.state_selected}, bookmarkSelected);
            stateListDrawable10.addState(new int[0], bookmarkNormal);
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Bookmark").setIndicator(getString(2131820571), stateListDrawable10));
            Drawable settingSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231296), 0.75f);
            Drawable settingNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231294), 0.75f);
            StateListDrawable stateListDrawable11 = new StateListDrawable();
            stateListDrawable11.addState(new int[]{android.R.attr.state_selected}, settingSelected);
            stateListDrawable11.addState(new int[0], settingNormal);
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Setting").setIndicator(getString(2131820814), stateListDrawable11));
            Drawable customSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231369), 0.75f);
            Drawable customNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231367), 0.75f);
            StateListDrawable stateListDrawable12 = new StateListDrawable();
            stateListDrawable12.addState(new int[]{android.R.attr.state_selected}, customSelected);
            stateListDrawable12.addState(new int[0], customNormal);
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Custom").setIndicator(getString(2131820865), stateListDrawable12));
            Drawable aboutSelected = appHelper.scaleDrawable(getResources().getDrawable(2131231035), 0.75f);
            Drawable aboutNormal = appHelper.scaleDrawable(getResources().getDrawable(2131231033), 0.75f);
            StateListDrawable stateListDrawable13 = new StateListDrawable();
            stateListDrawable13.addState(new int[]{android.R.attr.state_selected}, aboutSelected);
            stateListDrawable13.addState(new int[0], aboutNormal);
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("About").setIndicator(getString(2131820564), stateListDrawable13));
        } else {
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Course").setIndicator(getString(2131820600), getResources().getDrawable(2131231019)));
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Test").setIndicator(getString(2131820841), getResources().getDrawable(2131231021)));
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Words").setIndicator(getString(2131820619), getResources().getDrawable(2131231018)));
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Bookmark").setIndicator(getString(2131820571), getResources().getDrawable(2131231017)));
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Setting").setIndicator(getString(2131820814), getResources().getDrawable(2131231020)));
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("Custom").setIndicator(getString(2131820865), getResources().getDrawable(2131231022)));
            tabManager.addTab(WordStudyHelper.tabHost.newTabSpec("About").setIndicator(getString(2131820564), getResources().getDrawable(2131231016)));
        }
        if (bundle != null) {
            // A saved state selects the tab named under "tab"; a fresh start opens Course.
            WordStudyHelper.tabHost.setCurrentTabByTag(bundle.getString("tab"));
        } else {
            WordStudyHelper.tabHost.setCurrentTabByTag("Course");
        }
        TabWidget tabWidget = WordStudyHelper.tabHost.getTabWidget();
        int childCount = tabWidget.getChildCount();
        // The same sizing rule as adjustTabWidths: an even share of the width, but at least 85 dp
        // on large screens or 70 dp on phones.
        int tabWidth = WordStudyHelper.shuffleEnabled ? (int) (85.0f * displayMetrics2.density) : (int) (70.0f * displayMetrics2.density);
        int evenWidth = displayMetrics2.widthPixels / childCount;
        if (evenWidth >= tabWidth) {
            tabWidth = evenWidth;
        }
        int smallPadding = (int) (2.0f * displayMetrics2.density);
        int largePadding = (int) (3.0f * displayMetrics2.density);
        for (int i15 = 0; i15 < childCount; i15++) {
            View childTabViewAt = tabWidget.getChildTabViewAt(i15);
            childTabViewAt.setBackgroundResource(2131230911);
            if (i15 == 0) {
                // The first tab's layout height, converted to dp, is stored as the shared tab
                // height.
                WordStudyHelper.tabHeight = (int) (((float) childTabViewAt.getLayoutParams().height) / displayMetrics2.density);
            }
            childTabViewAt.getLayoutParams().width = tabWidth;
            childTabViewAt.setMinimumWidth(tabWidth);
            TextView textView = (TextView) childTabViewAt.findViewById(android.R.id.title);
            childTabViewAt.setPadding(largePadding, smallPadding, largePadding, largePadding);
            textView.setTextColor(getResources().getColorStateList(2131100305));
            if (WordStudyHelper.shuffleEnabled) {
                // Unit 1 is COMPLEX_UNIT_DIP, so the label is 15 dp on large screens and 14 dp on
                // phones.
                textView.setTextSize(1, 15.0f);
            } else {
                textView.setTextSize(1, 14.0f);
            }
            textView.setAllCaps(false);
        }
        new Handler();

        SharedPreferences sharedPreferences6 = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE);
        // Restores the section and lesson indices that onStop saved.
        WordStudyHelper.groupIndex = sharedPreferences6.getInt("LastSectionIndex", 0);
        WordStudyHelper.wordIndex = sharedPreferences6.getInt("LastLessonIndex", 0);
        String str5 = getString(2131820607);
        WordStudyHelper.cache.title = str5;
        String str6 = WordStudyHelper.imagePath;
        WordRepository courseDatabase = new WordRepository(this, str6);
        courseDatabase.loadMainGroups(WordStudyHelper.sessionGroups);
        ArrayList arrayList = WordStudyHelper.posCategories;
        // For each part-of-speech id in the list, the count of rows in the matching table is added
        // as a PosCategory. For example id "3" runs "SELECT count(WORD_NUMBER) FROM WordWithPOS3",
        // which gives one row, so posCategories gets one entry with posId 3. The finally block
        // closes the database even when a query throws, and the exception still propagates.
        String[] strArrSplit = "1;3;99".split(";");
        if (strArrSplit.length > 0) {
            try {
                courseDatabase.secondary = SQLiteDatabase.openDatabase((String) courseDatabase.tertiary, null, 1);
                for (int i17 = 0; i17 < strArrSplit.length; i17++) {
                    String str8 = strArrSplit[i17];
                    String str9 = "SELECT count(WORD_NUMBER) FROM WordWithPOS" + str8;
                    Cursor cursorRawQuery = ((SQLiteDatabase) courseDatabase.secondary).rawQuery(str9, null);
                    cursorRawQuery.moveToFirst();
                    for (int i18 = 0; i18 < cursorRawQuery.getCount(); i18++) {
                        PosCategory wordTypeCount = new PosCategory();
                        int count = cursorRawQuery.getInt(0);
                        wordTypeCount.posId = Integer.parseInt(str8);
                        wordTypeCount.wordCount = count;
                        arrayList.add(wordTypeCount);
                        cursorRawQuery.moveToNext();
                    }
                    cursorRawQuery.close();
                }
            } finally {
                SQLiteClosable closable = (SQLiteDatabase) courseDatabase.secondary;
                if (closable != null) {
                    closable.close();
                }
            }
        }
        WordStudyHelper.loadSubGroupStatus();
        WordStudyHelper.loadBookmarks(this, WordStudyHelper.bookmarkList);

        this.musicConnection = new BinderServiceConnection();
        // Flag 1 is BIND_AUTO_CREATE, so binding creates the service if needed; the connection is
        // kept so onDestroy can unbind it.
        bindService(new Intent(this, PlayMusicService.class), this.musicConnection, 1);

        // Marks setup done so onResume may run its reminder and rating work.
        this.initialized = true;

        if (!WordStudyHelper.showIdioms) {
            // A saved OrderMode of "descend", written by setDescendMode, sets showIdioms here on
            // later starts and so turns off all the ad code below.
            String sOrderByMode = getSharedPreferences("AppPrefsFile", Context.MODE_PRIVATE).getString("OrderMode", "");
            String sDescend = "descend";
            boolean bDescendMode = true;
            if (sOrderByMode.compareTo(sDescend) != 0) {
                bDescendMode = false;
            }
            WordStudyHelper.showIdioms = bDescendMode;
        }

        if (WordStudyHelper.showIdioms) {
            WordStudyHelper.showIdioms = true;
        }

        // Once the first-use screen has been shown, the tab last used (by index) replaces the tab
        // chosen earlier.
        if (sharedPreferences.getBoolean("AlreadyShowFirstUseScreen", false)) {
            int lastFuncIndex = sharedPreferences.getInt("LastFuncIndex", 0);
            WordStudyHelper.tabHost.setCurrentTab(lastFuncIndex);
        }
        //==============請示廣告
        this.adContainer = (LinearLayout) findViewById(2131296348);

        if (!WordStudyHelper.showIdioms) {
            getString(2131820931);

            // The interstitial unit id is stored for dispatch, which loads interstitials on
            // SHOW_INTERSTITIAL_AD.
            WordStudyHelper.interstitialAdUnitId = getString(2131821010);

            Context context = getApplicationContext();
            AdsInitListener initializationCompleteListener = new AdsInitListener();
            D0_2 adsManager = D0_2.e();
            // Initialises the ads library once, under adsManager.a. If b is already set, the
            // listener is only queued. If c is set, c() is called instead. Otherwise b is set, the
            // listener is queued and setup continues below. The labelled block lets the first two
            // cases leave without running the setup.
            initAds:
            {
                synchronized (adsManager.a) {
                    if (adsManager.b) {
                        ((ArrayList) adsManager.e).add(initializationCompleteListener);
                        break initAds;
                    }
                    if (adsManager.c) {
                        adsManager.c();
                        break initAds;
                    }
                    adsManager.b = true;
                    ((ArrayList) adsManager.e).add(initializationCompleteListener);
                }
                if (context == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                // A RemoteException from the setup calls is only logged, so startup goes on. The
                // two flag pairs then decide whether n-style initialisation runs on executor dc.a,
                // on executor dc.b, or directly on this thread through n(context).
                synchronized (adsManager.d) {
                    try {
                        if (false) {
                            throw (RemoteException) null;
                        }
                        adsManager.o(context);
                        ((a0_2) adsManager.f).F0(new C0_2(0, adsManager));
                        ((a0_2) adsManager.f).e1(new W8());
                        ((l_2) adsManager.g).getClass();
                        ((l_2) adsManager.g).getClass();
                    } catch (RemoteException e) {
                        H9.u("MobileAdsSettingManager initialization failed", e);
                    }
                    S5.b(context);
                    boolean zBooleanValue = ((Boolean) o6.a.o()).booleanValue();
                    O5 o5 = S5.F8;
                    V0.r_2 flags = V0.r_2.d;
                    if (zBooleanValue && ((Boolean) flags.c.a(o5)).booleanValue()) {
                        H9.n("Initializing on bg thread");
                        dc.a.execute(new V_2(6, adsManager, context));
                    } else if (((Boolean) o6.b.o()).booleanValue() && ((Boolean) flags.c.a(o5)).booleanValue()) {
                        dc.b.execute(new yt(7, adsManager, context));
                    } else {
                        H9.n("Initializing on calling thread");
                        adsManager.n(context);
                    }
                }
            }

            LinearLayout adLayout = (LinearLayout) findViewById(2131296348);
            // The container is emptied before a new banner is added, so repeated setup leaves only
            // one ad view. The layout parameters (-1, -2) mean match-parent width and wrap-content
            // height, and gravity 1 centres it horizontally.
            adLayout.removeAllViews();
            this.adView = new P0.f(this);
            this.adView.setAdSize(P0.e_2.i);
            this.adView.setAdUnitId(getString(2131820931));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.gravity = 1;
            adLayout.addView(this.adView, layoutParams);
            A0.a_2 requestBuilder = new A0.a_2(12);
            P0.d_2 adRequest = new P0.d_2(requestBuilder);
            // The banner is requested with a fresh request; the no-op listener is attached after
            // the load call.
            this.adView.a(adRequest);
            this.adView.setAdListener(new NoOpAdCallback());
        }
    }

}
