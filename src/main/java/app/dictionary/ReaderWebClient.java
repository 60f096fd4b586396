/*
 * Acts as the WebViewClient for the reader's WebViews, with the mode choosing its behaviour. In
 * mode 0 it scrolls a finished page either to the target word or to the top. It also takes over
 * every link: the decoded URL is split at colons into an action and a parameter. The actions
 * voice, mynote, show, bookmark, go, similar, img and customurl call WordsFragment methods, open
 * dialogs or launch another app, and any other URL is loaded back into the same WebView. The other
 * modes only post one of the fragment's scroll tasks after 300 ms and leave links to the base
 * class.
 */
package app.dictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.selvilia.xyword2000library.UserDataAccess;

import app.dialog.ActionListener;
import app.graphics.ReminderHelper;
import app.listener.NoOpDialogListener;
import model.LookupState;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Holds no state beyond reader and mode, so each decision reads or writes fields on reader.
 */
public final class ReaderWebClient extends WebViewClient {

    public final WordsFragment reader;
    public final int mode;

    public ReaderWebClient(WordsFragment reader, int mode) {
        this.mode = mode;
        this.reader = reader;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {

        switch (this.mode) {

            case 0: {

                // wordPending asks for the page to centre on the target word. It is cleared after
                // one use, so later loads of this view scroll to the top.
                if (this.reader.wordPending) {

                    // The offset is half the screen height less 206, using integer division. With
                    // a height of 1280 it is (1280 - 206) / 2 = 537. The script then receives -507
                    // after 30 is subtracted.
                    int screenHeight = (ReminderHelper.getScreenSize(this.reader.hostActivity).y - ((int)(206.0f))) / 2;

                    webView.loadUrl("javascript:scrollToElement('targetword', -" + Integer.valueOf(screenHeight - ((int)(30.0f))).toString() + ")");
                    this.reader.wordPending = false;

                } else {

                    webView.loadUrl("javascript:window.scrollTo(0.0, 0.0);");
                }

                super.onPageFinished(webView, url);

                return;
            }

            case 1: {
                // new Handler() binds to the current thread's looper, which for WebViewClient
                // callbacks is the UI thread. scrollTask therefore runs on that thread 300 ms
                // later.
                new Handler().postDelayed(this.reader.scrollTask, 300L);
                return;
            }

            default: {
                // Every mode other than 0 and 1 posts restoreScrollTask instead.
                new Handler().postDelayed(this.reader.restoreScrollTask, 300L);
                return;
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        switch (this.mode) {

            case 0: {

                String googleWord = "";

                try {

                    String decoded = URLDecoder.decode(url, "utf-8");
                    googleWord = decoded;

                } catch (UnsupportedEncodingException e) {
                }

                // Only the first two colon-separated tokens are used. voice:hello gives the action
                // voice and the param hello. A URL with no colon gives an empty param, and any
                // text after a second colon is dropped.
                String[] tokens = googleWord.split(":");
                String action = tokens[0];
                String param = tokens.length > 1 ? tokens[1] : "";
                // Actions are matched in lower case, so VOICE and voice behave alike. Params are
                // compared exactly as given.
                String loweredAction = action.toLowerCase();

                if (loweredAction.equals("voice")) {

                    reader.contentWebView.loadUrl("javascript:hideindicator();");

                    // Current playback is cleared before the word's audio is queued with a 500 ms
                    // delay.
                    reader.clearPlayback(true);
                    reader.playWordAudio(param, 500L);


                    // A playbackTask still in the queue from an earlier tap is cancelled first, so
                    // only one fires, 500 ms after this tap.
                    if (reader.audioHandler != null) {
                        Handler audioHandler = reader.audioHandler;
                        Runnable hideRunnable = reader.playbackTask;
                        audioHandler.removeCallbacks(hideRunnable);
                        reader.audioHandler = null;
                    }

                    reader.audioHandler = new Handler();
                    reader.audioHandler.postDelayed(reader.playbackTask, 500L);

                    if (reader.autoPlay) {

                        // The stop button image changes only while auto-play is pending and
                        // highlightIndex is -1.
                        if (reader.highlightIndex == -1) {

                            int resourceId = 2131230929;

                            reader.stopAudioButton.setBackgroundResource(resourceId);
                            reader.audioActive = true;
                        }
                    }

                } else if (loweredAction.equals("mynote")) {

                    // Notes open for editing only when showIdioms is set. Otherwise a long toast
                    // is shown.
                    if (WordStudyHelper.showIdioms) {

                        reader.clearPlayback(true);

                        androidx.fragment.app.FragmentManager fragmentManager = reader.getParentFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

                        WordEditDialog dialogFragment = new WordEditDialog();
                        Bundle args = new Bundle();

                        LookupState state = reader.lookupState;

                        args.putInt("WordNumber", state.wordNumber);
                        args.putString("Word", state.word);

                        ResultReceiverHelper receiver = new ResultReceiverHelper(
                                reader,
                                new Handler(),
                                24
                        );

                        // The edit dialog gets the current word number, the word and a receiver
                        // built for reader with the value 24.
                        args.putParcelable("Receiver", receiver);

                        dialogFragment.setArguments(args);
                        dialogFragment.show(transaction, "dialog");

                    } else {

                        Toast.makeText(
                                reader.hostActivity,
                                2131820700,
                                1)
                                .show();
                    }

                } else if (loweredAction.equals("show")) {

                    // Params other than derivatives, detail and symant do nothing. Those three
                    // render with modes 2, 1 and 3, in that order.
                    if (param.equals("derivatives")) {

                        reader.renderContent(2, false);

                    } else if (param.equals("detail")) {

                        reader.renderContent(1, false);

                    } else if (param.equals("symant")) {

                        reader.renderContent(3, false);
                    }

                } else if (loweredAction.equals("bookmark")) {

                    UserDataAccess controller = new UserDataAccess();

                    // hasMatches decides the direction of the toggle: when true the word is
                    // removed from the bookmark table, otherwise it is added. Each tap flips the
                    // flag and swaps the s2 and s1 classes in cachedHtmlBody to match.
                    if (reader.hasMatches) {

                        LookupState state = reader.lookupState;

                        String listName = WordStudyHelper.bookmarkList.tableName;

                        controller.removeItemFromBookmark(listName, state.word, state.wordNumber);

                        // String.replace changes every occurrence of class='s2' in the cached
                        // body, not just the first.
                        reader.cachedHtmlBody =
                                reader.cachedHtmlBody.replace("class='s2'", "class='s1'");

                        reader.hasMatches = false;

                    } else {

                        LookupState state = reader.lookupState;

                        String description =
                                WordStudyHelper.stripBrackets(12, reader.getActivity(), state.translation);

                        // The stored description is the word's translation passed through
                        // stripBrackets with the value 12.
                        controller.addItemToBookmark(WordStudyHelper.bookmarkList.tableName, state.word, description, state.wordNumber);

                        reader.cachedHtmlBody =
                                reader.cachedHtmlBody.replace("class='s1'", "class='s2'");

                        reader.hasMatches = true;
                    }

                    // Either branch ends with a mode 1 render, which runs after hasMatches and
                    // cachedHtmlBody have been updated.
                    reader.renderContent(1, false);

                } else if (loweredAction.equals("go")) {

                    param.equals("prev");

                } else if (loweredAction.compareToIgnoreCase("similar") == 0) {

                    // similarDepth starts at -1 and falls back to -1 when the fourth part is 0.
                    // For a param split into run, 4, fast and 0, showWord gets run, 4, fast and
                    // -1. A param with no delimiter gives run, -1, an empty word and -1.
                    int delimiterIndex = -1;
                    int similarDepth = delimiterIndex;
                    int phraseIndex = -1;
                    String secondWord = "";

                    String[] parts = ReminderHelper.splitString(param, "^^");
                    String firstWord = parts[0];

                    if (parts.length > 1) {

                        String secondPart = parts[1];
                        // The second part must be an integer, because Integer.parseInt throws on
                        // anything else.
                        phraseIndex = Integer.parseInt(secondPart);

                        if (parts.length > 2) {

                            String thirdPart = parts[2];
                            secondWord = thirdPart;
                        }
                        if (parts.length > 3) {

                            String fourthPart = parts[3];
                            similarDepth = Integer.parseInt(fourthPart);
                            similarDepth = similarDepth != 0
                                    ? similarDepth
                                    : delimiterIndex;
                        }
                    }

                    reader.showWord(firstWord, phraseIndex, secondWord, true, 0, 0, similarDepth);

                } else if (loweredAction.equals("img")) {

                    try {

                        // Any exception while the image dialog is built or shown, such as a failed
                        // cast of hostActivity, is caught, and the tap then does nothing.
                        androidx.fragment.app.FragmentManager fragmentManager = ((androidx.fragment.app.FragmentActivity) reader.hostActivity).getSupportFragmentManager();

                        ImageDialog dialogFragment = new ImageDialog();

                        Bundle args = new Bundle();
                        args.putString("Category", param);

                        dialogFragment.setArguments(args);
                        dialogFragment.show(fragmentManager, "dialog");

                    } catch (Exception e) {
                    }

                } else if (loweredAction.equals("customurl")) {

                    String[] parts = ReminderHelper.splitString(param, "^^");

                    // The expected param is word^^number^^index, and fewer than three parts does
                    // nothing. defaultMode 2 selects the tch package set and any other mode the sch
                    // set. An index outside 1 to 3 gives an empty package name.
                    if (parts.length >= 3) {

                        // parts[2] must be an integer, and so must parts[1] once a launch intent
                        // is found.
                        int index = Integer.parseInt(parts[2]);

                        String word = parts[0];
                        String number = parts[1];

                        String packageName;

                        if (WordStudyHelper.defaultMode == 2) {

                            if (index == 1) {
                                packageName = "com.example.vocab2000tch";

                            } else if (index == 2) {
                                packageName = "com.example.vocab4500tch";

                            } else if (index == 3) {
                                packageName = "com.example.vocab7000tch";

                            } else {
                                packageName = "";
                            }

                        } else {

                            if (index == 1) {
                                packageName = "com.example.vocab2000sch";

                            } else if (index == 2) {
                                packageName = "com.example.vocab4500sch";

                            } else if (index == 3) {
                                packageName = "com.example.vocab7000sch";

                            } else {
                                packageName = "";
                            }
                        }

                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launch activity. In that case the dialog below is shown.
                        Intent intent = reader.hostActivity.getPackageManager()
                                .getLaunchIntentForPackage(packageName);

                        if (intent != null) {

                            // The launched app gets the word from parts[0], its number from
                            // parts[1] and func set to 2.
                            intent.putExtra("func", 2);
                            intent.putExtra("wordnumber", Integer.parseInt(number));
                            intent.putExtra("text", word);
                            intent.addFlags(67108864);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            
                            reader.hostActivity.startActivity(intent);

                        } else {

                            String message;

                            // The message follows the same index as the package name. An index
                            // outside 1 to 3 gives an empty message.
                            if (index == 1) {
                                message = reader.hostActivity.getString(2131820659);

                            } else if (index == 2) {
                                message = reader.hostActivity.getString(2131820660);

                            } else if (index == 3) {
                                message = reader.hostActivity.getString(2131820661);

                            } else {
                                message = "";
                            }

                            AlertDialog.Builder dialogBuilder =
                                    new AlertDialog.Builder(reader.getActivity(), 2131886385);
                            
                            dialogBuilder.setMessage(message);

                            String positiveText = reader.hostActivity.getString(2131820577);
                            String negativeText = reader.hostActivity.getString(2131820595);

                            // The positive button passes packageName, which may be empty, to an
                            // ActionListener built with 2 and reader.
                            dialogBuilder.setPositiveButton(positiveText,
                                    new ActionListener(
                                            2,
                                            reader,
                                            packageName
                                    ));

                            dialogBuilder.setNegativeButton(negativeText,
                                    new NoOpDialogListener(25));

                            dialogBuilder.show();
                        }
                    }

                } else {
                    // For any other action the original, undecoded URL is loaded into the same
                    // WebView. Returning true stops the WebView from also loading it on its own.
                    webView.loadUrl(url);
                }
                return true;
            }
            default: {
                // Outside mode 0, link handling is left to the default WebViewClient behaviour.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }
    }
}
