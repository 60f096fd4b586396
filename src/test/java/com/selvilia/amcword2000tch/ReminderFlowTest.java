/*
 * Runs MainActivity's study-reminder flow under Robolectric on a phone screen, plus one tablet
 * test. It covers the reminder list from the Setting tab, adding a day-and-time reminder through
 * the picker, deleting it, the calendar-permission explanation and request, and the once-a-day
 * top-up when the activity resumes. Before each test, CalendarHost is registered for the
 * "com.android.calendar" authority, and its static events map and alert count are where the
 * assertions read what the app wrote to the calendar. rows counts table rows directly in the app's
 * userdata.db. Each test clicks through the screens and calls Launcher.passTime after each click,
 * so posted dialog work runs before the next step.
 */
package com.selvilia.amcword2000tch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dictionary.InfoDialogFragment;
import app.dictionary.SettingsDialog;
import app.dictionary.TimePickerFragment;
import app.dictionary.WordStudyHelper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Study reminders from the Setting tab: the reminder button, the reminder list (InfoDialogFragment),
 * the day-and-time picker, the calendar events, deleting, and the daily top-up in onResume.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launcher.PHONE, shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class ReminderFlowTest {
    /**
     * The device's calendar provider, as small as the app needs: one visible primary calendar,
     * and the events and alerts the app inserts and deletes.
     */
    public static class CalendarHost extends ContentProvider {
        /**
         * Static so tests can read it through the class. It is keyed by the id insert hands out
         * and keeps insertion order, which the top-up test uses to find the earliest event.
         * onCreate clears it for each new registration.
         */
        static final Map<Long, ContentValues> events = new LinkedHashMap<>();
        static int alerts;
        /**
         * Counts up from 100 on each insert, shared by events and alerts, so within one provider
         * instance no id is handed out twice.
         */
        long nextId = 100;

        @Override
        public boolean onCreate() {
            events.clear();
            alerts = 0;
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns follow the caller's projection. Any path other than calendars
            // returns an empty cursor with those columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPathSegments().get(0).equals("calendars")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("_id", 1);
                row.put("calendar_displayName", "Phone");
                row.put("visible", 1);
                row.put("isPrimary", 1);
                row.put("account_name", "local");
                row.put("ownerAccount", "local");
                // Each requested column is filled from the row map, and columns the map lacks get
                // null. For example, the projection {"_id", "name"} yields the row {1, null}.
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = nextId++;
            if (uri.getPathSegments().get(0).equals("events")) {
                events.put(id, values);
            } else {
                alerts++;
            }
            // The returned URI ends in the new id, which the app can later pass to delete, where
            // parseId reads it back.
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only stored events can be removed. Any other id, such as an alert's, reports 0 rows.
            return events.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void calendarHost() {
        // Registered before each test so the provider exists before the activity first queries the
        // calendar.
        Robolectric.setupContentProvider(CalendarHost.class, "com.android.calendar");
    }

    static ActivityController<MainActivity> settingTab() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        // The tab is switched through the static tabHost, and passTime lets the tab's content
        // build.
        WordStudyHelper.tabHost.setCurrentTabByTag("Setting");
        Launcher.passTime(controller.get());
        return controller;
    }

    static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        // Searches every fragment the manager holds rather than a tag, returning the first of the
        // given type or null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static int rows(String table) {
        // Opened read-only on each call and closed in finally. count(*) always returns one row, so
        // moveToFirst succeeds.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(WordStudyHelper.userDataDir + "/userdata.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void addListAndDeleteAReminder() throws Exception {
        MainActivity activity = settingTab().get();
        // The view is found by a raw numeric id. The assertion message below names it the reminder
        // button.
        activity.findViewById(2131296468).performClick();
        Launcher.passTime(activity);
        InfoDialogFragment list = shown(activity, InfoDialogFragment.class);
        assertNotNull("the reminder button opens the reminder list", list);
        // A fresh start has no reminders, so the adapter is empty and the empty view shows.
        assertEquals(0, list.itemList.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());

        // Per the message below, closeButton on the list opens the picker. The list stays open, so
        // its itemList is read again after the reminder is added.
        list.closeButton.performClick();
        Launcher.passTime(activity);
        TimePickerFragment picker = shown(activity, TimePickerFragment.class);
        assertNotNull("the add button opens the day-and-time picker", picker);
        picker.daySpinner.setSelection(1);
        assertEquals("Monday", picker.daySpinner.getSelectedItem());
        picker.timePicker.setHour(7);
        picker.timePicker.setMinute(5);
        picker.okButton.performClick();
        Launcher.passTime(activity);

        // Listed, stored, and WordStudyHelper.quizLimit (3) weekly calendar events with their alerts.
        ListView itemList = list.itemList;
        // One reminder gives one ReminderSetting row and three Reminders rows, and each calendar
        // event comes with one alert.
        assertEquals(1, itemList.getAdapter().getCount());
        View row = itemList.getAdapter().getView(0, null, itemList);
        assertEquals("Monday 07:05", ((TextView) row.findViewById(2131296633)).getText().toString());
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals(1, rows("ReminderSetting"));
        assertEquals(3, rows("Reminders"));
        assertEquals(3, CalendarHost.events.size());
        assertEquals(3, CalendarHost.alerts);
        // Every event is checked for Monday and hour 7. The minute is not checked.
        for (ContentValues event : CalendarHost.events.values()) {
            assertEquals("AMC Word 2000", event.getAsString("title"));
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(event.getAsLong("dtstart"));
            assertEquals(Calendar.MONDAY, when.get(Calendar.DAY_OF_WEEK));
            assertEquals(7, when.get(Calendar.HOUR_OF_DAY));
        }

        // Delete: the row, its stored setting and its calendar events go.
        row.findViewById(2131296632).performClick();
        Launcher.passTime(activity);
        assertEquals(0, itemList.getAdapter().getCount());
        assertEquals(0, rows("ReminderSetting"));
        assertEquals(0, rows("Reminders"));
        assertEquals(0, CalendarHost.events.size());
    }

    @Test
    public void withoutCalendarPermissionTheButtonExplainsAndAsks() throws Exception {
        MainActivity activity = settingTab().get();
        // Denied only after the activity is up, so the click path is the first to see it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        activity.findViewById(2131296468).performClick();
        Launcher.passTime(activity);
        assertNull("no reminder list without the permission", shown(activity, InfoDialogFragment.class));
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(explain.isShowing());
        assertEquals("The calendar permission is needed to add study reminders.", shadowOf(explain).getMessage().toString());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 444 asks for read and write, in that order.
        assertEquals(444, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), Arrays.asList(request.requestedPermissions));

        // Granted as a device would after the request: the same button now opens the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        activity.findViewById(2131296468).performClick();
        Launcher.passTime(activity);
        assertNotNull(shown(activity, InfoDialogFragment.class));
    }

    @Test
    public void onResumeTopsUpPastRemindersOnceADay() throws Exception {
        ActivityController<MainActivity> controller = settingTab();
        MainActivity activity = controller.get();
        activity.findViewById(2131296468).performClick();
        Launcher.passTime(activity);
        InfoDialogFragment list = shown(activity, InfoDialogFragment.class);
        list.closeButton.performClick();
        Launcher.passTime(activity);
        TimePickerFragment picker = shown(activity, TimePickerFragment.class);
        picker.daySpinner.setSelection(0);
        picker.okButton.performClick();
        Launcher.passTime(activity);
        assertEquals(3, CalendarHost.events.size());
        Long firstEvent = CalendarHost.events.keySet().iterator().next();

        // The first of the three daily reminders has passed, and the last check was two days ago.
        SharedPreferences prefs = activity.getSharedPreferences("AppPrefsFile", 0);
        // A check date far in the past makes the next resume run the daily check.
        prefs.edit().putString("LastCheckReminderDate", "2000/01/01 00:00:00").commit();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(WordStudyHelper.userDataDir + "/userdata.db", null, 0);
        // CALENDAR_ID holds the provider's event id as text, so the stored time of the first event
        // is moved into the past.
        db.execSQL("UPDATE Reminders SET REMINDTIME=? WHERE CALENDAR_ID=?", new Object[]{"2000/01/01 00:00:00", String.valueOf(firstEvent)});
        db.close();
        // pause().resume() runs onResume again without recreating the activity.
        controller.pause().resume();
        // The count stays at 3: one passed event is deleted and one new one is added.
        assertEquals("the past event goes, one more comes after the last", 3, CalendarHost.events.size());
        assertFalse(CalendarHost.events.containsKey(firstEvent));
        assertEquals(3, rows("Reminders"));
        String checked = prefs.getString("LastCheckReminderDate", "");
        // The check date is rewritten on resume, so it no longer starts with 2000.
        assertTrue(checked, !checked.startsWith("2000"));

        // Checked today already: another resume leaves a passed reminder alone.
        Long secondEvent = CalendarHost.events.keySet().iterator().next();
        db = SQLiteDatabase.openDatabase(WordStudyHelper.userDataDir + "/userdata.db", null, 0);
        db.execSQL("UPDATE Reminders SET REMINDTIME=? WHERE CALENDAR_ID=?", new Object[]{"2000/01/01 00:00:00", String.valueOf(secondEvent)});
        db.close();
        // The check date now shows today, so this resume skips the top-up and the passed event
        // stays.
        controller.pause().resume();
        assertTrue(CalendarHost.events.containsKey(secondEvent));
    }

    @Test
    @Config(qualifiers = Launcher.TABLET)
    public void onATabletTheSettingsDialogAsksForTheCalendarBeforeTheReminderList() throws Exception {
        ActivityController<MainActivity> controller = Launcher.start();
        Launcher.show(controller);
        MainActivity activity = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // On the tablet the settings dialog opens from R.id.next_word, and btn_favorites inside it
        // leads to the reminder list.
        activity.findViewById(R.id.next_word).performClick();
        Launcher.passTime(activity);
        SettingsDialog settings = shown(activity, SettingsDialog.class);
        settings.getDialog().findViewById(R.id.btn_favorites).performClick();
        Launcher.passTime(activity);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_microphone_permission), shadowOf(explain).getMessage().toString());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.passTime(activity);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // This path asks only for WRITE_CALENDAR, unlike the phone button's two-permission
        // request.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_CALENDAR), Arrays.asList(first.requestedPermissions));

        // Refused once: the system asks again directly, for the calendar.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR, true);
        settings.getDialog().findViewById(R.id.btn_favorites).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotSame("asked again", first, request);
        assertSame("without another explanation", explain, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(444, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_CALENDAR), Arrays.asList(request.requestedPermissions));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Once both permissions are granted, the same button opens the reminder list.
        settings.getDialog().findViewById(R.id.btn_favorites).performClick();
        Launcher.passTime(activity);
        assertNotNull(shown(activity, InfoDialogFragment.class));
    }
}
