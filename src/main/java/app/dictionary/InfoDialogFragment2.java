/*
 * Dialog fragment that shows a fixed two-part message built from string resources, with two
 * buttons and a "more" text. Each of the three is wired to its own LookupDialogClickListener.
 * WordStudyHelper.shuffleEnabled chooses between two looks. When false, the dialog uses
 * Theme_Black, the layout width is capped, and the background is a paper bitmap tiled to fit. When
 * true, it uses a plain dialog background, a title line, and a window size set again on every
 * resume and configuration change.
 */
package app.dictionary;

import androidx.core.view.ViewCompat;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.fragment.app.DialogFragment;
import app.graphics.DelegateBuilder;
import app.graphics.ReminderHelper;

public class InfoDialogFragment2 extends DialogFragment implements View.OnClickListener {
    public ProgressDialog progressDialog = null;
    {
        new ArrayList<>();
    }
    public TextView titleView, messageView, moreView;
    /**
     * Set in onAttach and used for resources, screen size and window service calls, so the views
     * must not be built before the fragment is attached.
     */
    public Activity activity = null;
    public Button firstButton, secondButton;
    /**
     * Mode numbers are not in view order: the first button uses 0, the second button uses 2, and
     * the "more" text uses 1.
     */
    public final LookupDialogClickListener firstListener = new LookupDialogClickListener(this, 0), thirdListener = new LookupDialogClickListener(this, 1), secondListener = new LookupDialogClickListener(this, 2);

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WordStudyHelper.shuffleEnabled)
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ref_dialog2, container, false);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new DelegateBuilder(18));
        ViewCompat.requestApplyInsets(rootView);

        View mainView = rootView;
        // This runs in onCreateView, before the dialog window gets its content view, which
        // requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Point scrSize = ReminderHelper.getScreenSize(activity);
        Point tileSize = new Point();
        tileSize.x = scrSize.x;
        // The tile height is the screen height minus the two WordStudyHelper values; the tile
        // width starts as the full screen width.
        tileSize.y = scrSize.y - WordStudyHelper.recordIndex - WordStudyHelper.pageSize;

        LinearLayout linearLayout = rootView.findViewById(R.id.round_corner_layout);
        firstButton = rootView.findViewById(R.id.edit_ok);
        secondButton = rootView.findViewById(R.id.edit_cancel);
        titleView = mainView.findViewById(R.id.edit_title);
        messageView = mainView.findViewById(R.id.list_info);
        moreView = mainView.findViewById(R.id.text_more);

        if (!WordStudyHelper.shuffleEnabled) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            final int maxLayoutWidth = 420;
            // When the reported screen width is over 420, the layout width becomes 420 passed
            // through dpToPx, and the tile width is also set to 420 so the background matches the
            // narrower layout.
            if (scrSize.x > maxLayoutWidth) {
                params.width = ReminderHelper.dpToPx(activity, maxLayoutWidth);
                tileSize.x = maxLayoutWidth;
            }
            linearLayout.setLayoutParams(params);
        }
        // 다이얼로그 배경 이미지 채우기
        Drawable paperTile = null;
        if (WordStudyHelper.shuffleEnabled)
            paperTile = activity.getResources().getDrawable(R.drawable.dialog_bg);
        else {
            Point bitmapSize = ReminderHelper.getRawImageSize(activity, R.drawable.paper_bg);
            // The smaller of the two bitmap-to-tile ratios is kept; for example, a 800×1200 bitmap
            // on a 400×1000 tile gives a height ratio of 1.2 and a width ratio of 2.0, so 1.2 is
            // used.
            float hRatio = (float)bitmapSize.y/(float)tileSize.y;
            float wRatio = (float)bitmapSize.x/(float)tileSize.x;
            if (hRatio > wRatio) hRatio = wRatio;
            paperTile = ReminderHelper.createTiledDrawable(activity, R.drawable.paper_bg, tileSize.x, tileSize.x, hRatio);
        }
        linearLayout.setBackground(paperTile);

        if (WordStudyHelper.shuffleEnabled) {
            RelativeLayout layout = (RelativeLayout)rootView.findViewById(R.id.action_bar);
            final Drawable drawableLine = getResources().getDrawable(R.drawable.edittext_grey_line_bg);
            layout.setBackground(drawableLine);
            titleView.setTextAppearance(activity, R.style.TitleTextStyle);
        }

        Bundle argument = this.getArguments();
        if (argument != null) {
            argument.getString("title");
            argument.getString("description");
        }
        // The message is always the two refresh_category strings separated by a blank line,
        // whatever arguments were passed.
        String msg = getString(R.string.refresh_category_error);
        msg += "\n\n" + getString(R.string.refresh_category_ok);
        messageView.setText(msg);
        firstButton.setOnClickListener(firstListener);
        secondButton.setOnClickListener(secondListener);
        moreView.setOnClickListener(thirdListener);
        // The "more" link is hidden whenever WordStudyHelper.scrollY is 0 or higher.
        if (WordStudyHelper.scrollY >= 0)
            moreView.setVisibility(View.GONE);
        return mainView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateWindowSize();
    }

    public final void updateWindowSize() {
        // 다이얼로그 창 크기와 위치 설정
        if (!WordStudyHelper.shuffleEnabled) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);

        Display display = mWindowManager.getDefaultDisplay();
        Point  realSize = new Point();
        display.getSize(realSize);

        Window window = getDialog().getWindow();
        if (window != null) {
            // The height is the screen height minus 40, capped at 640, then converted by dpToPx;
            // for example, 600 gives 560, and 900 gives 860, which is capped to 640.
            int autoHeight = ReminderHelper.getScreenSize(activity).y - 40;
            final int maxHeight = 640;
            if (autoHeight > maxHeight) autoHeight = maxHeight;
            window.setLayout(ReminderHelper.dpToPx(activity, 500), ReminderHelper.dpToPx(activity, autoHeight));
            window.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public final void onClick(View v) {
        v.getId();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowSize();
    }
}
