package com.selvilia.amcword2000tch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import app.dictionary.WordStudyHelper;
import app.listener.DatabaseUnzipThread;

import com.selvilia.xyword2000library.PlayMusicService;

import pl.droidsonroids.gif.GifImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: runs MainActivity under Robolectric, with this class doing the device's part and no
 * more. It grants the permissions the manifest asks for, binds PlayMusicService, tells the media
 * player how long a file plays, builds and resumes the activity, and lets the first-start
 * extraction of MainDB.zip finish (the unzip thread reports to a main-looper handler). Then it
 * opens each tab and saves a PNG of the screen to target/screens/phone or target/screens/tablet:
 * extracting.png is the first start with the extraction progress, and there is one file per tab
 * (course.png, test.png, ...). Last it starts the activity again on the same data folder, which goes
 * straight to the tabs (second-start.png).
 *
 *     mvn -B test -Dtest=Launcher          phone and tablet
 *     mvn -B test -Dtest=Launcher#phone    one of them
 *
 * The name matches none of surefire's test patterns, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Launcher.RealTabHost.class, Launcher.RealTabSpec.class, Launcher.GifImageViewShadow.class},
        instrumentedPackages = "pl.droidsonroids.gif")
public class Launcher {
    /** 720x1280 px at 320 dpi: a 4.6-inch diagonal, which MainActivity takes for a phone. */
    public static final String PHONE = "w360dp-h640dp-port-xhdpi";
    /** 1280x800 px at 160 dpi: a 9.4-inch diagonal (over 6.5 inches), which MainActivity takes for a tablet. */
    public static final String TABLET = "w1280dp-h800dp-land-mdpi";

    /**
     * Robolectric's own TabHost shadow keeps the tabs in a list and never puts their indicators into
     * the TabWidget. These empty shadows take its place, so the real TabHost runs, as on a device.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** See RealTabHost. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * GifImageView loads its drawables through a native library built for Android devices only; on
     * the JVM it is given them the way a plain View is (a GIF shows its first frame).
     */
    @Implements(GifImageView.class)
    public static class GifImageViewShadow extends ShadowView {
        @RealObject
        GifImageView real;

        @Implementation
        protected void setBackgroundResource(int resId) {
            real.setBackground(resId == 0 ? null : real.getContext().getDrawable(resId));
        }

        @Implementation
        protected void setImageResource(int resId) {
            real.setImageDrawable(resId == 0 ? null : real.getContext().getDrawable(resId));
        }
    }

    @Test
    @Config(qualifiers = PHONE)
    public void phone() throws Exception {
        launch("phone");
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tablet() throws Exception {
        launch("tablet");
    }

    private static void launch(String config) throws Exception {
        File dir = new File(System.getProperty("basedir", "."), "target/screens/" + config);
        dir.mkdirs();

        // First start, from a clean data folder: the extraction progress, then the tabs.
        ActivityController<MainActivity> first = start();
        MainActivity activity = first.get();
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
            throw new AssertionError("the first start shows no extraction progress");
        }
        save(activity, new File(dir, "extracting.png"));
        show(first);
        TabHost tabHost = WordStudyHelper.tabHost;
        if (tabHost == null || activity.findViewById(android.R.id.tabhost) != tabHost) {
            throw new AssertionError("MainActivity did not reach its tabs");
        }
        System.out.println("Launcher " + config + ": first start, tab " + tabHost.getCurrentTabTag());
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
            tabHost.setCurrentTab(i);
            passTime(activity);
            File png = new File(dir, tabHost.getCurrentTabTag().toLowerCase() + ".png");
            save(activity, png);
            System.out.println("Launcher " + config + ": " + png);
        }
        first.pause().stop().destroy();

        // Second start, same data folder: straight to the tabs.
        ActivityController<MainActivity> second = start();
        MainActivity again = second.get();
        if (again.progressDialog != null) {
            throw new AssertionError("the second start extracts the data again");
        }
        show(second);
        save(again, new File(dir, "second-start.png"));
        System.out.println("Launcher " + config + ": second start, tab " + WordStudyHelper.tabHost.getCurrentTabTag());
    }

    /**
     * The device's part before MainActivity starts, then its start up to onResume. Nothing posted to
     * the main looper has run yet, so a first start still shows the extraction progress.
     */
    public static ActivityController<MainActivity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayMusicService service = Robolectric.buildService(PlayMusicService.class).create().get();
        Intent intent = new Intent(app, PlayMusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayMusicService.class), service.onBind(intent));
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
    }

    /**
     * Waits for the unzip thread of a first start, makes the window visible and runs the main
     * looper: the extraction's report reaches its handler, and the service connection its callback.
     */
    public static void show(ActivityController<MainActivity> controller) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DatabaseUnzipThread) {
                thread.join(60000);
            }
        }
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        passTime(controller.get());
    }

    /**
     * Lets time pass on the main looper (delayed scrolls, layout) and tells each WebView's client
     * that the page it was given has finished loading, as a device's WebView would (Robolectric's
     * WebView loads nothing). A "javascript:" URL runs in the page and loads none.
     */
    public static void passTime(MainActivity activity) {
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            boolean loaded = false;
            for (WebView webView : webViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
                ShadowWebView shadow = shadowOf(webView);
                Object[] load = {shadow.getLastLoadedUrl(), shadow.getLastLoadData(), shadow.getLastLoadDataWithBaseURL()};
                Object[] before = pageLoads.containsKey(webView) ? pageLoads.get(webView) : new Object[3];
                pageLoads.put(webView, load);
                String url = null;
                if (load[2] != before[2]) {
                    url = shadow.getLastLoadDataWithBaseURL().baseUrl;
                } else if (load[1] != before[1]) {
                    url = "about:blank";
                } else if (load[0] != before[0] && !((String) load[0]).startsWith("javascript:")) {
                    url = (String) load[0];
                }
                if (url != null && shadow.getWebViewClient() != null) {
                    shadow.getWebViewClient().onPageStarted(webView, url, null);
                    shadow.getWebViewClient().onPageFinished(webView, url);
                    loaded = true;
                }
            }
            if (!loaded) {
                return;
            }
        }
    }

    private static final Map<WebView, Object[]> pageLoads = new WeakHashMap<>();

    static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Draws the activity's window and the dialogs showing over it into a PNG. */
    public static void save(MainActivity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        if (decor.getWidth() != width || decor.getHeight() != height) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getOwnerActivity() != null && dialog.getOwnerActivity() != activity) {
                continue;
            }
            View view = dialog.getWindow().getDecorView();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(width * 9 / 10, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(height * 9 / 10, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            canvas.drawColor(0x80000000);
            canvas.save();
            canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
