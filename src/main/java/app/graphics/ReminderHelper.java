/*
 * Collects helpers for an Android app. Static methods read asset text and fill template
 * placeholders, split strings and cut marked blocks out of them, convert between dp and px, decode
 * raw image resources, and parse a Messages XML document into an Announcement. The instance
 * methods use the stored Context to add calendar events with one-minute alerts through
 * CalendarContract, log each one in the Reminders table of userdata.db, and later delete them.
 * scheduleReminders works out the first date and calls scheduleReminder once per occurrence.
 * cancelReminders and scheduleReminder share the time pattern yyyy/MM/dd HH:mm:ss.
 */
package app.graphics;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.selvilia.xyword2000library.UserDataAccess;
import app.model.Announcement;

import app.dictionary.WordStudyHelper;
import model.ReminderRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ReminderHelper {

    /**
     * Supplies the content resolver for scheduleReminder and cancelReminders and the resources for
     * scaleDrawable.
     */
    public Context context;

    public ReminderHelper(Context context, boolean z) {
        this.context = context;
    }

    /**
     * Reads asset str as UTF-8 and fills its placeholders: %leftmargin, %rightmargin, %topmargin
     * and %bottommargin take num3 to num6, %width takes num, %height always becomes -1,
     * %background takes str3 and %css takes str2 followed by num2. With str2 "height:" and num2
     * 480, %css becomes "height:480". The replacements run in that order on literal text, so a
     * value that itself contains a later placeholder is replaced as well. A failed read is logged
     * and yields an empty string.
     */
    public static String loadAssetWithMargins(Context context, Integer num, Integer num2, Integer num3, Integer num4, Integer num5, Integer num6, String str, String str2, String str3) {
        int scaleWidthPx = -1;
        String cssHeight = new StringBuilder(str2).append(num2.toString()).toString();
        String content = "";
        InputStream is = null;
        try {
            is = context.getAssets().open(str);
            content = readText(is);
        } catch (IOException e) {
            Log.e("AssetsHelper", "Error on asset reading.", e);
        } finally {
            // Runs on success and failure alike; is stays null when open throws, which
            // closeQuietly accepts.
            closeQuietly(is);
        }
        return content.replace("%leftmargin", num3.toString()).replace("%rightmargin", num4.toString()).replace("%topmargin", num5.toString()).replace("%bottommargin", num6.toString()).replace("%width", num.toString()).replace("%height", "" + scaleWidthPx).replace("%background", str3).replace("%css", cssHeight);
    }

    // Splits input on every occurrence of token; a token at the very end yields a trailing empty part.
    public static String[] splitString(String input, String token) {
        int offset = 0;
        // Empty input gives one empty part rather than none.
        if (input.length() <= 0) {
            return new String[]{""};
        }
        ArrayList arrayList = new ArrayList();
        String index = "";
        int len = token.length();
        while (true) {
            // Each pass cuts the text up to the first token into a part and continues on what
            // follows the token; for "a,,b" split on "," the parts are "a", "" and "b".
            int pos = input.indexOf(token);
            if (pos < 0) {
                index = input;
                break;
            }
            if (pos == 0) {
                arrayList.add("");
            } else {
                arrayList.add(input.substring(0, pos));
            }
            int pos2 = pos + len;
            if (pos2 < input.length()) {
                input = input.substring(pos2);
            } else {
                // Reached when the token ends the text: "a," gives "a" and then this trailing
                // empty part. The loop also stops here, so index stays empty and nothing more is
                // added below.
                if (pos2 == input.length()) {
                    arrayList.add("");
                }
                break;
            }
        }
        // index is set only from non-empty text, since the remaining input always holds at least
        // one character after a cut.
        if (index.length() > 0) {
            arrayList.add(index);
        }
        String[] result = new String[arrayList.size()];
        while (offset < arrayList.size()) {
            result[offset] = (String) arrayList.get(offset);
            offset++;
        }
        return result;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is multiplied by the display density and the
     * result truncated: 10.4 dp at density 2.0 gives 20.8, returned as 20. A null context returns
     * -1.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return -1;
        }
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by density without rounding: 300 px at density 1.5 gives 200.0. A null context
     * returns -1.0.
     */
    public static float pxToDp(Context context, int px) {
        if (context == null) {
            return -1.0f;
        }
        return px / context.getResources().getDisplayMetrics().density;
    }

    // Parses a Messages XML document; on a parse error the fields parsed so far or the defaults are kept.
    public static Announcement parseMessages(String input) {
        // The caller gets these defaults, empty strings and appliedVersion -1, when the input has
        // no Messages element or fails before its fields are read.
        Announcement checkup = new Announcement(8);
        checkup.message = "";
        checkup.validDate = "";
        checkup.postDate = "";
        checkup.appliedVersion = -1;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(input));
            // Moves off the document start onto the first element, which is passed over unread;
            // the loop then scans that element's children, so Messages is found only one level
            // below the root.
            parser.next();
            while (true) {
                int eventType = parser.next();
                // Event 3 is END_TAG and 2 is START_TAG. Because every child is consumed through
                // its own end tag by parseMessageFields or skip, the first end tag seen here
                // closes the root and ends the scan; text between children is ignored.
                if (eventType != 3) {
                    if (parser.getEventType() == 2) {
                        String name = parser.getName();
                        if (name.equals("Messages")) {
                            parseMessageFields(parser, checkup);
                        } else {
                            skip(parser);
                        }
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
        }
        // The empty catch also takes what parseMessageFields rethrows, including a
        // NumberFormatException from AppliedVersion, so a bad document still returns the partly
        // filled announcement.
        return checkup;
    }

    /**
     * sortMode is used as a raw resource id. The whole image is decoded only to read its width and
     * height; the resource must hold an image BitmapFactory can decode, since a null bitmap makes
     * getWidth throw.
     */
    public static Point getRawImageSize(Context context, int sortMode) {
        Point size = new Point();
        InputStream is = context.getResources().openRawResource(sortMode);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Same decode options as createTiledDrawable: no subsampling and a 16 KB scratch buffer.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 1;
        opt.inTempStorage = new byte[16384];
        Bitmap src = BitmapFactory.decodeStream(is, null, opt);
        closeQuietly(is);
        size.x = src.getWidth();
        size.y = src.getHeight();
        return size;
    }

    /**
     * Returns the default display size in dp, not pixels, truncated: 1080 by 1920 px at density
     * 3.0 gives 360 by 640.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        display.getMetrics(metrics);
        Point size = new Point();
        display.getSize(size);
        size.x = (int) (size.x / metrics.density);
        size.y = (int) (size.y / metrics.density);
        return size;
    }

    // Scales the raw image down by f and builds a drawable from its four corners.
    public static BitmapDrawable createTiledDrawable(Context context, int i, int i2, int i3, float f) {
        // i is used as a raw resource id.
        InputStream is = context.getResources().openRawResource(i);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 1;
        opt.inTempStorage = new byte[16384];
        Bitmap src = BitmapFactory.decodeStream(is, null, opt);
        closeQuietly(is);
        int originalWidth = src.getWidth();
        int originalHeight = src.getHeight();
        // The scaled size is the original divided by f and rounded: a 200 by 100 image with f 2.0
        // becomes 100 by 50. A zero result makes createScaledBitmap throw.
        int originalWidth2 = Math.round(originalWidth / f);
        int originalHeight2 = Math.round(originalHeight / f);
        Bitmap scaledSrc = Bitmap.createScaledBitmap(src, originalWidth2, originalHeight2, true);
        // createScaledBitmap hands back the source itself when the size is unchanged, as with f
        // 1.0; recycling it then would destroy the bitmap still in use.
        if (src != scaledSrc) {
            src.recycle();
        }
        // Each corner piece is half of the scaled size or half of the limit i2 by i3, whichever is
        // smaller. With the 100 by 50 bitmap, i2 60 and i3 80, pieces are 30 by 25 and the result
        // is 60 by 50, taken from the corners at x 0 or 70 and y 0 or 25. Integer halving drops
        // one column or row from an odd size.
        int side = originalWidth2 <= i2 ? originalWidth2 / 2 : i2 / 2;
        i3 = originalHeight2 <= i3 ? originalHeight2 / 2 : i3 / 2;
        // The pieces are drawn in a 2 by 2 layout, each corner of the scaled image going to the
        // same corner of the result.
        Bitmap newbmp = Bitmap.createBitmap(side * 2, i3 * 2, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        Bitmap part = Bitmap.createBitmap(scaledSrc, 0, 0, side, i3, null, false);
        cv.drawBitmap(part, 0.0f, 0.0f, null);
        Bitmap part2 = Bitmap.createBitmap(scaledSrc, originalWidth2 - side, 0, side, i3, null, false);
        float f_1 = side;
        cv.drawBitmap(part2, f_1, 0.0f, null);
        Bitmap part3 = Bitmap.createBitmap(scaledSrc, 0, originalHeight2 - i3, side, i3, null, false);
        float f_2 = i3;
        cv.drawBitmap(part3, 0.0f, f_2, null);
        Bitmap part4 = Bitmap.createBitmap(scaledSrc, originalWidth2 - side, originalHeight2 - i3, side, i3, null, false);
        cv.drawBitmap(part4, f_1, f_2, null);
        // Every intermediate bitmap is recycled once drawn, leaving only newbmp, which the
        // returned drawable holds.
        part4.recycle();
        part.recycle();
        part2.recycle();
        part3.recycle();
        scaledSrc.recycle();
        System.gc();
        return new BitmapDrawable(context.getResources(), newbmp);
    }

    /**
     * Reads the asset with one call into a buffer sized by available() and decodes it with the
     * platform default charset, unlike readText, which loops and uses UTF-8. An IOException prints
     * its stack trace and returns an empty string.
     */
    public static String readAssetText(Context context, String filename) {
        String ret = "";
        try {
            InputStream inputStream = context.getAssets().open(filename);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            ret = new String(buffer);
            // strip a leading byte order mark
            if (ret.length() > 0 && ret.toCharArray()[0] == 65279) {
                ret = ret.substring(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads the children of an open Messages element until its end tag. Message, ValidDate,
     * PostDate and AppliedVersion fill the fields of the same names; other elements are skipped.
     */
    public static void parseMessageFields(XmlPullParser parser, Announcement messages) {
        try {
            while (true) {
                // Ends at the first end tag, the one closing Messages, since readText and skip
                // each leave the parser on the end tag of the child they read.
                int eventType = parser.next();
                if (eventType != 3) {
                    if (parser.getEventType() != 2) {
                        continue;
                    } else {
                        String name = parser.getName();
                        if (name.equals("Message")) {
                            // This readText is the private XmlPullParser overload, not the
                            // InputStream one.
                            messages.message = readText(parser);
                        } else if (name.equals("ValidDate")) {
                            messages.validDate = readText(parser);
                        } else if (name.equals("PostDate")) {
                            messages.postDate = readText(parser);
                        } else if (name.equals("AppliedVersion")) {
                            // A non-numeric value throws here, leaving appliedVersion at its earlier value.
                            messages.appliedVersion = Integer.parseInt(readText(parser));
                        } else {
                            skip(parser);
                        }
                    }
                } else {
                    return;
                }
            }
        } catch (Throwable t) {
            // Parser exceptions leave unwrapped; the throw only satisfies the compiler, as
            // sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    // Removes each block running from the last start marker before an end marker through that end marker.
    public static String replaceBlocks(String original, String start, String end) {
        // Works on remaining, the text after the last removed block, and builds ret from the kept
        // pieces. With start "[" and end "]", "a[x]b[y]c" gives "abc" and "a[x[y]z" gives "a[xz".
        int startLen = start.length();
        int endLen = end.length();
        String ret = "";
        String remaining = original;
        while (true) {
            int pos = remaining.indexOf(start);
            if (pos >= 0) {
                String tmpRet = ret + remaining.substring(0, pos);
                String fromStart = remaining.substring(pos);
                // The end marker is searched from startLen on, so it cannot overlap the start
                // marker it closes.
                int pos2 = fromStart.indexOf(end, startLen);
                if (pos2 >= 0) {
                    String s2 = fromStart.substring(0, end.length() + pos2);
                    int pos3 = startLen;
                    // Steps pos3 past each further start marker inside the block; afterwards pos3
                    // - startLen is where the last one begins, and the text before it is kept. For
                    // "[x[y]" pos3 ends at 3, keeping "[x".
                    while (true) {
                        int pos32 = s2.indexOf(start, pos3);
                        if (pos32 <= 0) {
                            break;
                        }
                        pos3 = pos32 + startLen;
                    }
                    ret = tmpRet + fromStart.substring(0, pos3 - startLen);
                    int next = pos2 + endLen;
                    // When the end marker closes the text, nothing follows and ret is final.
                    if (next < fromStart.length()) {
                        remaining = fromStart.substring(next);
                    } else {
                        return ret;
                    }
                } else {
                    // A start marker with no end marker after it is kept together with the rest of
                    // the text.
                    return tmpRet + fromStart;
                }
            } else {
                return ret + remaining;
            }
        }
    }

    /**
     * For each reminder record calStore returns for wordid, deletes the calendar event with the
     * record's id and then its stored entry. Without limitToPastEvents every record is deleted.
     */
    public void cancelReminders(String wordid, boolean limitToPastEvents) {
        ArrayList<ReminderRecord> calEvents = new ArrayList<>();
        UserDataAccess calStore = new UserDataAccess();
        calStore.getRemindersByID(wordid, calEvents);
        for (int i = 0; i < calEvents.size(); i++) {
            ReminderRecord event = calEvents.get(i);
            boolean deleteEvent = true;
            // With limitToPastEvents, an event is deleted only when its date parses as yyyy/MM/dd
            // HH:mm:ss, the pattern scheduleReminder writes, and lies before now. An unparsable date
            // keeps the event.
            if (limitToPastEvents) {
                String date = event.time;
                deleteEvent = false;
                DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Calendar calThen = Calendar.getInstance();
                try {
                    Calendar calNow = Calendar.getInstance();
                    Date then = formatter.parse(date);
                    calThen.setTime(then);
                    // after is strict, so an event at this exact millisecond is kept. The
                    // formatter uses the default time zone, as the one in scheduleReminder does.
                    deleteEvent = calNow.after(calThen);
                } catch (Exception e) {
                }
            }
            // Errors for one record are swallowed so the remaining records are still handled.
            if (deleteEvent) {
                try {
                    // calStore.removeReminders runs only after the id parsed and the provider delete returned
                    // without throwing.
                    long eid = Long.parseLong(event.id);
                    Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eid);
                    this.context.getContentResolver().delete(eventUri, null, null);
                    calStore.removeReminders(wordid, event.id);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns null and non-bitmap drawables unchanged. Otherwise the intrinsic size is multiplied
     * by f and rounded, 48 by 48 at f 1.5 giving 72 by 72, and filtering is off, so pixels are
     * copied without smoothing.
     */
    public Drawable scaleDrawable(Drawable originalDrawable, float f) {
        if (originalDrawable == null || !(originalDrawable instanceof BitmapDrawable)) {
            return originalDrawable;
        }
        Point oriSize = new Point(originalDrawable.getIntrinsicWidth(), originalDrawable.getIntrinsicHeight());
        int width = Math.round(oriSize.x * f);
        int height = Math.round(oriSize.y * f);
        BitmapDrawable original = (BitmapDrawable) originalDrawable;
        Bitmap bitmap = Bitmap.createScaledBitmap(original.getBitmap(), width, height, false);
        Drawable result = new BitmapDrawable(this.context.getResources(), bitmap);
        return result;
    }

    /**
     * Adds one calendar event at calendar's minute with an alert, then logs it in userdata.db; the
     * local insert needs the event id the provider returns, so the provider insert must come
     * first.
     */
    public void scheduleReminder(Calendar calendar, String id, String msg, String wordid) {
        int calID;
        int calID2 = 1;
        String[] projection = {"_id", "calendar_displayName", "visible", "isPrimary", "account_name", "ownerAccount"};
        Uri uri = Uri.parse("content://com.android.calendar/calendars");
        // Scans visible calendars and takes the id of the last one marked primary. If none is
        // visible, or no visible one is primary, the id falls back to 1.
        Cursor managedCursor = this.context.getContentResolver().query(uri, projection, "visible = 1", null, null);
        if (!managedCursor.moveToFirst()) {
            calID = 1;
        } else {
            String idvalue = "";
            do {
                String calName = managedCursor.getString(1);
                String calVisible = managedCursor.getString(2);
                String calIsPrimary = managedCursor.getString(3);
                String calAccountName = managedCursor.getString(4);
                String calOwnerAccount = managedCursor.getString(5);
                if (calIsPrimary.equals("1")) {
                    idvalue = managedCursor.getString(0);
                    calID2 = Integer.parseInt(idvalue);
                }
            } while (managedCursor.moveToNext());
            calID = calID2;
        }
        managedCursor.close();
        // The month counts from 0.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Calendar startCal = Calendar.getInstance();
        // Start and end come from the same fields, so the event has no length; seconds and
        // milliseconds keep the values of the moment each Calendar was created.
        startCal.set(year, month, day, hour, minute);
        long startTime = startCal.getTimeInMillis();
        Calendar stopCal = Calendar.getInstance();
        stopCal.set(year, month, day, hour, minute);
        long stopTime = stopCal.getTimeInMillis();
        ContentResolver cr = this.context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("calendar_id", Integer.valueOf(calID));
        values.put("dtstart", Long.valueOf(startTime));
        values.put("dtend", Long.valueOf(stopTime));
        values.put("title", msg);
        values.put("description", wordid);
        values.put("eventTimezone", TimeZone.getDefault().getID());
        values.put("hasAlarm", 1);
        Uri uri_1 = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // The new event id is the last path segment of the returned uri.
        long eventID = Long.parseLong(uri_1.getLastPathSegment());
        ContentValues values_1 = new ContentValues();
        values_1.put("event_id", Long.valueOf(eventID));
        // Method 1 is Reminders.METHOD_ALERT, and minutes 1 fires the alert one minute before the
        // start.
        values_1.put("method", 1);
        values_1.put("minutes", 1);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, values_1);
        DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // Formatted from the caller's calendar, in the pattern cancelReminders parses.
        String remind = formatter.format(calendar.getTime());
        String sql = "INSERT INTO Reminders (ID, CALENDAR_ID, REMINDTIME) VALUES (?,?,?)";
        // id, not wordid, goes into the ID column; the event id is stored as decimal text.
        Object[] sqlArgs = {id, String.format("%d", Long.valueOf(eventID)), remind};
        SQLiteDatabase db = null;
        try {
            // Flag 0 is OPEN_READWRITE; the finally closes the database even when the insert
            // throws.
            db = SQLiteDatabase.openDatabase(WordStudyHelper.userDataDir + "/userdata.db", null, 0);
            db.execSQL(sql, sqlArgs);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * day 0 means daily at hour:minute; 1 to 7 are Calendar.DAY_OF_WEEK values (1 Sunday, 7
     * Saturday) for weekly reminders. total reminders are scheduled, the first at the next
     * matching time; a total of 1 or less still gives one.
     */
    public void scheduleReminders(String id, int day, int hour, int minute, int total, String msg, String wordid) {
        Calendar calNext;
        if (day == 0) {
            calNext = Calendar.getInstance(Locale.getDefault());
            // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, 5 is DAY_OF_MONTH and 7 is DAY_OF_WEEK;
            // seconds stay at the current time.
            calNext.set(11, hour);
            calNext.set(12, minute);
            // A time already passed today moves to tomorrow.
            if (Calendar.getInstance().after(calNext)) {
                calNext.add(5, 1);
            }
        } else {
            calNext = Calendar.getInstance(Locale.getDefault());
            calNext.set(11, hour);
            calNext.set(12, minute);
            Calendar calNow = Calendar.getInstance(Locale.getDefault());
            int weekday = calNow.get(7);
            int diff = 0;
            // Counts days to the target weekday: today only if the time is still ahead, else the
            // following week. Thursday (5) to Monday (2) gives 7 - 5 + 2 = 4; Monday at 10:00 for
            // a 09:00 Monday reminder gives 7.
            if (weekday >= day && (weekday != day || !calNext.after(calNow))) {
                diff = (7 - weekday) + day;
            } else {
                diff = day - weekday;
            }
            if (diff > 0) {
                calNext.add(5, diff);
            }
        }
        scheduleReminder(calNext, id, msg, wordid);
        // Later reminders follow every 1 or 7 days; scheduleReminder reads calNext's fields on
        // each call before calNext is advanced again.
        int week = day == 0 ? 1 : 7;
        for (int i = 1; i < total; i++) {
            calNext.add(5, week);
            scheduleReminder(calNext, id, msg, wordid);
        }
    }

    /**
     * Leaves context null, so only the static helpers can be used.
     */
    public ReminderHelper() {
    }

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    /**
     * Closes the stream, ignoring a null stream and any IOException.
     */
    public static void closeQuietly(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            is.close();
        } catch (IOException e) {
        }
    }

    // Returns the text of the current element and moves to its end tag.
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element next() lands directly on its end tag and "" is returned; either way
        // the parser ends on the end tag.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    // Skips the current start tag with all its children.
    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser must be on a start tag, which depth counts as 1. For <a><b/></a> the events
        // are start b (2), end b (1), end a (0), leaving the parser on the closing tag of a.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at run time, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
