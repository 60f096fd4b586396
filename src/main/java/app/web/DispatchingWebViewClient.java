/*
 * Routes WebView page events and link clicks for several different screens through one client,
 * choosing behaviour by the kind value fixed at construction and acting on the target object's
 * public fields. onPageStarted and onPageFinished show or hide progress views, dismiss a loading
 * dialog, or inject JavaScript such as a scroll reset or a generated pie-chart script.
 * shouldOverrideUrlLoading reads a link as a "command:argument" pair and turns it into audio
 * playback, note and edit dialogs, bookmark toggles, image dialogs or market intents; unrecognised
 * links are either loaded back into the WebView or left for it to load. Playback state is shared
 * through the target's handler and runnable fields, which each branch cancels and re-posts so only
 * one delayed task is pending. Global settings such as showMyNote, playMode and the bookmark table
 * are read from static WordStudyHelper fields.
 */
package app.web;

import app.util.UiUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ActionClickListener;
import app.dictionary.DelayedAction;
import app.dictionary.DictionaryFragment2;
import app.dictionary.DictionaryFragment3;
import app.dictionary.ImageDialog;
import app.dictionary.ReaderFragment;
import app.dictionary.ResultReceiverHelper;
import app.dictionary.StatisticsDialogFragment;
import app.dictionary.TimerTickRunnable;
import app.dictionary.WebHelpDialogFragment;
import app.dictionary.WordEditDialog;
import app.dictionary.WordEditDialog2;
import app.dictionary.WordExplainFragment;
import app.dictionary.WordListFragment4;
import app.dictionary.WordStudyHelper;
import app.graphics.ReminderHelper;
import app.help.HelpFragment;
import app.help.HelpTopicsFragment;
import app.model.BookmarkList;
import model.LookupState;
import app.model.WordEntry;
import app.model.WordItem;
import androidx.fragment.app.FragmentActivity;
import app.words.WordRepository;

import com.selvilia.xyword2000library.UserDataAccess;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebViewClient shared by several screens; {@code kind} selects which screen
 * {@code target} is and how its page events and links are handled.
 */
public final class DispatchingWebViewClient extends WebViewClient {

    /**
     * Selects the branch in every callback and fixes what target must be: 1
     * HelpFragment, 2 HelpTopicsFragment, 3 WebHelpDialogFragment, 4 StatisticsDialogFragment, 5
     * DictionaryFragment2, 6 WordExplainFragment, 7 ReaderFragment, 8 WordListFragment4, and any
     * other value DictionaryFragment3 for link handling. A mismatched pair fails with
     * ClassCastException on the first callback that casts target.
     */
    public final int kind;
    /**
     * Screen object that every callback casts according to kind and then reads or mutates
     * directly; it is held as Object so one client class can serve all screens.
     */
    public final Object target;

    /**
     * Both values are stored as given and never changed, so one instance stays bound to one screen
     * for its whole life.
     */
    public DispatchingWebViewClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void onPageCommitted(WebView webView, String url) {
    }

    private final void onFaviconChanged(WebView webView, String url, Bitmap bitmap) {
    }

    private final void onPageHistoryUpdated(WebView webView, String url, Bitmap bitmap) {
    }

    private final void onPageIconReceived(WebView webView, String url, Bitmap bitmap) {
    }

    private final void onPageTitleReceived(WebView webView, String url, Bitmap bitmap) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Each handled kind returns after its own step. Kind 5 only breaks, and since nothing
        // follows the switch it ends without calling super, just as kinds 2, 3, 4, 6 and 7 do;
        // only kind 1 and the default call super.
        switch (kind) {
            case 7: {
                ReaderFragment fragment = (ReaderFragment) this.target;
                // The dialog is dismissed once and the field is cleared, so a later page finish on
                // the same fragment finds null and does nothing.
                Dialog dialog = fragment.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    fragment.loadingDialog = null;
                }
                return;
            }
            case 6:
                // Scrolls the page that just loaded back to its top-left corner by running a
                // JavaScript URL in the same WebView.
                webView.loadUrl("javascript:window.scrollTo(0.0, 0.0);");
                return;
            case 5:
                break;
            case 4: {
                // Single-element argument arrays passed to String.format as its varargs parameter.
                Object[] correctArgs = new Object[1];
                Object[] wrongArgs = new Object[1];
                StatisticsDialogFragment fragment = (StatisticsDialogFragment) this.target;
                // The template comes from the app's assets and is filled in by plain text
                // substitution; the finished script is run in the fragment's statsWebView, not
                // necessarily the WebView passed to this callback.
                String template = ReminderHelper.readAssetText(fragment.getActivity(), "templates/piechart_javascript.txt");
                // The chart script is built from the template by plain text replacement: %value1
                // gets the memorized word count (total minus unmemorized), %value2 the unmemorized
                // count, and each title gets a label plus a one-decimal percentage. With 20 words
                // and 15 unmemorized, %value1 is 5 and the titles get "25.0%" and "75.0%".
                int wrongCount = fragment.statistics.totalWords - fragment.statistics.unmemorizedWordCount;
                String script = template.replace("%value1", String.valueOf(wrongCount)).replace("%value2", String.valueOf(fragment.statistics.unmemorizedWordCount));
                // This is float division, so a totalWords of 0 yields NaN or infinity instead of
                // throwing. String.format uses the default locale, so the decimal separator may be
                // a comma.
                wrongArgs[0] = (float) (wrongCount * 100) / fragment.statistics.totalWords;
                String wrongPercent = String.format("%.1f%%", wrongArgs);
                // Each chart title is a localized label from a string resource, a space, and the
                // percentage text formatted just above.
                script = script.replace("%title1", fragment.getActivity().getString(2131820675) + " " + wrongPercent);
                float correctPercent = (float) (fragment.statistics.unmemorizedWordCount * 100) / fragment.statistics.totalWords;
                correctArgs[0] = correctPercent;
                String correctPercentText = String.format("%.1f%%", correctArgs);
                script = script.replace("%title2", fragment.getActivity().getString(2131820858) + " " + correctPercentText);
                // The label radius is 20 on large screens. Otherwise it is 5 when the unmemorized
                // share is between 25 and 75 percent inclusive, else 15. With 15 of 20 unmemorized
                // (75.0) it is 5; with 16 of 20 (80.0) it is 15.
                if (WordStudyHelper.shuffleEnabled) {
                    script = script.replace("%labelRadius", "20");
                } else {
                    double percent = correctPercent;
                    script = percent >= 25.0d && percent <= 75.0d ? script.replace("%labelRadius", "5") : script.replace("%labelRadius", "15");
                }
                // Prefixing "javascript:" makes loadUrl run the script in the current page instead
                // of navigating away from it.
                fragment.statsWebView.loadUrl("javascript:" + script);
                return;
            }
            case 3:
                ((WebHelpDialogFragment) this.target).webView.setVisibility(View.VISIBLE);
                return;
            case 2: {
                // Hides the view that onPageStarted makes visible for kind 2; if the field is
                // null, nothing is changed.
                View progressView = ((HelpTopicsFragment) this.target).contentLayout;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                return;
            }
            case 1: {
                super.onPageFinished(webView, url);
                HelpFragment fragment = (HelpFragment) this.target;
                // When a positive scroll offset is stored, refreshListener runs 100 ms after the
                // page finishes, on the looper of the thread running this callback.
                if (fragment.scrollOffset > 0) {
                    new Handler().postDelayed(fragment.refreshListener, 100L);
                }
                View progressView = fragment.contentLayout;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                return;
            }
            default:
                super.onPageFinished(webView, url);
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Kinds 4 to 7 do nothing at all here, not even call super. Kind 3 and any other unlisted
        // kind reach the default and only call super.
        switch (kind) {
            case 7:
            case 6:
            case 5:
            case 4:
                break;
            case 2: {
                super.onPageStarted(webView, url, bitmap);
                // Shows the same view that onPageFinished hides for this kind, so it stays visible
                // while a page is loading.
                View progressView = ((HelpTopicsFragment) this.target).contentLayout;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 1: {
                super.onPageStarted(webView, url, bitmap);
                View progressView = ((HelpFragment) this.target).contentLayout;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                }
                return;
            }
            default:
                super.onPageStarted(webView, url, bitmap);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Errors are only passed on to the base class; no kind reacts to them.
        super.onReceivedError(webView, request, error);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the WebView not to load the URL itself. Kinds 4 to 8 and the
        // default always return true, and they call loadUrl explicitly whenever a link should
        // still be followed. Kind 3 always returns false, and kinds 1 and 2 return false for
        // anything but their market commands.
        switch (kind) {
            case 8: {
                // If decoding throws, decoded stays empty; "".split(":") yields one empty part, so
                // command is "" and the URL is loaded unchanged.
                String decoded = "";
                try {
                    decoded = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                // The split is on every colon, but only the first two pieces are used: "go:edit"
                // gives command "go" and argument "edit", "go:delete:x" gives argument "delete",
                // and a URL with no colon gives argument "".
                String[] parts = decoded.split(":");
                String command = parts[0];
                String argument = parts.length > 1 ? parts[1] : "";
                // The command is matched in lower case and the argument with equalsIgnoreCase, so
                // "GO:Edit" behaves like "go:edit".
                if (command.toLowerCase().equals("go")) {
                    WordListFragment4 fragment = (WordListFragment4) this.target;
                    // Opens the edit dialog for the fragment's current word with NewWord set to 0.
                    // Its result is returned to the fragment through a ResultReceiverHelper
                    // created with code 17 on a new Handler.
                    if (argument.equalsIgnoreCase("edit")) {
                        FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                        WordEditDialog2 editDialog = new WordEditDialog2();
                        Bundle bundle = new Bundle();
                        bundle.putInt("NewWord", 0);
                        bundle.putString("Word", fragment.currentWord.word);
                        bundle.putParcelable("Receiver", new ResultReceiverHelper(fragment, new Handler(), 17));
                        editDialog.setArguments(bundle);
                        editDialog.show(transaction, "dialog");
                    }
                    // The two checks are independent ifs, but an argument cannot equal both "edit"
                    // and "delete", so at most one dialog opens per click.
                    if (argument.equalsIgnoreCase("delete")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity, 2131886385);
                        builder.setTitle("");
                        builder.setMessage(fragment.hostActivity.getString(2131820829));
                        // One listener instance, created with code 22 and the fragment, is
                        // attached to both the positive and the negative button.
                        ActionClickListener actionClickListener = new ActionClickListener(22, fragment);
                        builder.setPositiveButton(fragment.hostActivity.getString(2131821112), actionClickListener);
                        builder.setNegativeButton(fragment.hostActivity.getString(2131820943), actionClickListener);
                        builder.show();
                    }
                } else {
                    // Any command other than "go" is loaded into this WebView; the branch still
                    // returns true because the load has already been started here.
                    webView.loadUrl(url);
                }
                return true;
            }
            case 7: {
                // Unlike kinds 8 and 6 and the default, the URL is not percent-decoded here, so
                // any escapes remain inside the argument.
                String[] parts = url.split(":");
                int index = 0;
                String command = parts[0];
                String argument = parts.length > 1 ? parts[1] : "";
                String action = command.toLowerCase();
                ReaderFragment fragment = (ReaderFragment) this.target;
                // Stops current playback and hides the page's indicator before playing the clicked
                // word's audio with a 500 ms parameter.
                if (action.equals("voice")) {
                    fragment.stopPlayback(true);
                    fragment.dictionaryWebView.loadUrl("javascript:hideindicator();");
                    fragment.playWordAudio(argument, 500L);
                    // The old handler's pending audioDoneRunnable is removed before a new handler
                    // posts it again 500 ms later, so repeated clicks leave only one pending run.
                    Handler handler = fragment.wordAudioHandler;
                    if (handler != null) {
                        handler.removeCallbacks(fragment.audioDoneRunnable);
                        fragment.wordAudioHandler = null;
                    }
                    fragment.wordAudioHandler = new Handler();
                    fragment.wordAudioHandler.postDelayed(fragment.audioDoneRunnable, 500L);
                    // Switches the play button to the icon given by this drawable resource after
                    // voice playback has been started.
                    UiUtils.setButtonIcon(fragment.hostActivity, 2131231355, fragment.playButton);
                } else if (action.equals("mynote")) {
                    // With showMyNote off, a long toast is shown and no dialog opens.
                    if (WordStudyHelper.showMyNote) {
                        // Here the argument is a word number, not a list position, and must be a
                        // decimal integer for parseInt. The loop scans linearly: with wordNumbers
                        // [40, 41, 57] and argument "57", index ends at 2; if no entry matches,
                        // index equals the size and nothing further happens.
                        int wordNumber = Integer.parseInt(argument);
                        while (index < fragment.tableList.size() && fragment.tableList.get(index).wordNumber != wordNumber) {
                            index++;
                        }
                        if (index < fragment.tableList.size()) {
                            // The matched position is stored as the last selected word before
                            // playback is stopped and the note dialog opens.
                            fragment.lastSelectedWord = index;
                            WordItem item = fragment.tableList.get(index);
                            int itemNumber = item.wordNumber;
                            String itemWord = item.word;
                            fragment.stopPlayback(true);
                            FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                            WordEditDialog noteDialog = new WordEditDialog();
                            Bundle bundle = new Bundle();
                            bundle.putInt("WordNumber", itemNumber);
                            bundle.putString("Word", itemWord);
                            // The note dialog reports back to the reader fragment through a
                            // ResultReceiverHelper created with code 14.
                            bundle.putParcelable("Receiver", new ResultReceiverHelper(fragment, new Handler(), 14));
                            noteDialog.setArguments(bundle);
                            noteDialog.show(transaction, "dialog");
                        }
                    } else {
                        Toast.makeText(fragment.hostActivity, 2131820700, Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals("bookmark")) {
                    // In this kind the bookmark argument is a position in tableList and is used
                    // without a range check, so it must be a valid index. The word is then
                    // reloaded by number to get its word text, number and translation.
                    int position = Integer.parseInt(argument);
                    int wordNumber = fragment.tableList.get(position).wordNumber;
                    LookupState state = new LookupState();
                    new WordRepository(fragment.getActivity(), WordStudyHelper.imagePath).loadWord(wordNumber, state, 1);
                    UserDataAccess bookmarks = new UserDataAccess();
                    BookmarkList bookmarkList = WordStudyHelper.bookmarkList;
                    // Toggles the bookmark: a positive count from ifItemInBookmark removes the
                    // entry, otherwise it is added with a summary made by stripBrackets from the
                    // translation.
                    if (bookmarks.ifItemInBookmark(bookmarkList.tableName, state.word, state.wordNumber) > 0) {
                        bookmarks.removeItemFromBookmark(bookmarkList.tableName, state.word, state.wordNumber);
                    } else {
                        String summary = WordStudyHelper.stripBrackets(12, fragment.getActivity(), state.translation);
                        bookmarks.addItemToBookmark(bookmarkList.tableName, state.word, summary, state.wordNumber);
                    }
                } else if (action.equals("img")) {
                    // Any failure while showing the image dialog, including hostActivity not being
                    // a FragmentActivity, is caught so it does not leave the WebView callback.
                    try {
                        FragmentManager fragmentManager = ((FragmentActivity) fragment.hostActivity).getSupportFragmentManager();
                        // The argument is passed unchanged to the image dialog under the
                        // "Category" key.
                        ImageDialog imageDialog = new ImageDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("Category", argument);
                        imageDialog.setArguments(bundle);
                        imageDialog.show(fragmentManager, "dialog");
                    } catch (Exception ignored) {
                    }
                } else if (action.equals("readexplain")) {
                    // When the reader is busy, the same link acts as a stop button; otherwise the
                    // argument is read as a position and checked against the list bounds.
                    if (ReaderFragment.isBusy(fragment)) {
                        fragment.stopPlayback(true);
                    } else {
                        int position = Integer.parseInt(argument);
                        if (position >= 0 && position < fragment.tableList.size()) {
                            // Builds the element name from the word number, so word 57 gives
                            // "table57"; the selection is then moved to the same position without
                            // the second flag.
                            fragment.highlightTable(String.format("table%d", Integer.valueOf(fragment.tableList.get(position).wordNumber)));
                            fragment.selectTable(position, false);
                            fragment.isPlayingWord = true;
                            WordItem item = fragment.tableList.get(position);
                            LookupState state = new LookupState();
                            new WordRepository(fragment.getActivity(), WordStudyHelper.imagePath).loadWord(item.wordNumber, state, 1);
                            // Plays with an empty word argument after isPlayingWord is set, then
                            // re-posts audioDoneRunnable on a fresh handler, cancelling any
                            // earlier pending post.
                            fragment.playWordAudio("", 500L);
                            Handler handler = fragment.wordAudioHandler;
                            TimerTickRunnable timerTickRunnable = fragment.audioDoneRunnable;
                            if (handler != null) {
                                handler.removeCallbacks(timerTickRunnable);
                                fragment.wordAudioHandler = null;
                            }
                            fragment.wordAudioHandler = new Handler();
                            fragment.wordAudioHandler.postDelayed(timerTickRunnable, 500L);
                        }
                    }
                } else if (action.equals("readwordcontent")) {
                    if (ReaderFragment.isBusy(fragment)) {
                        fragment.stopPlayback(true);
                    } else {
                        int position = Integer.parseInt(argument);
                        if (position >= 0 && position < fragment.tableList.size()) {
                            fragment.highlightTable(String.format("table%d", Integer.valueOf(fragment.tableList.get(position).wordNumber)));
                            fragment.selectTable(position, false);
                            // repeatOne is set before playLesson starts, so the lesson call sees
                            // the repeat flag for the selected table.
                            fragment.repeatOne = true;
                            fragment.playLesson();
                        }
                    }
                } else {
                    // Unrecognised reader commands are loaded into the WebView as ordinary URLs.
                    webView.loadUrl(url);
                }
                return true;
            }
            case 6: {
                // Decoded like kind 8; if decoding fails, the URL reaches the final else with an
                // empty command and is loaded as it is.
                String argument = "";
                String decoded = "";
                try {
                    decoded = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                String[] parts = decoded.split(":");
                String command = parts[0];
                if (parts.length > 1) {
                    argument = parts[1];
                }
                String action = command.toLowerCase();
                WordExplainFragment fragment = (WordExplainFragment) this.target;
                // The indicator is hidden before playback stops, and the audio call uses 500 ms.
                // hideIndicatorTask waits 500 ms only when playMode is 1 and 700 ms otherwise.
                if (action.equals("voice")) {
                    fragment.webView.loadUrl("javascript:hideindicator();");
                    fragment.stopPlayback(true);
                    long delay = 500L;
                    fragment.playWordAudio(argument, 500L);
                    if (WordStudyHelper.playMode != 1) {
                        delay = 700L;
                    }
                    // Same cancel-then-repost pattern as the other kinds, applied to audioHandler
                    // and hideIndicatorTask.
                    Handler handler = fragment.audioHandler;
                    if (handler != null) {
                        handler.removeCallbacks(fragment.hideIndicatorTask);
                        fragment.audioHandler = null;
                    }
                    fragment.audioHandler = new Handler();
                    fragment.audioHandler.postDelayed(fragment.hideIndicatorTask, delay);
                    // The toggle button and highlightActive are updated only when scrollPosition is
                    // -1.
                    if (fragment.scrollPosition == -1) {
                        fragment.playToggleButton.setBackgroundResource(2131231378);
                        fragment.highlightActive = true;
                    }
                } else if (action.equals("show")) {
                    // Maps the argument to a render mode: "derivatives" gives 2, "detail" 1 and
                    // "symant" 3. The comparison is case-sensitive, and any other argument renders
                    // nothing.
                    if (argument.equals("derivatives")) {
                        fragment.renderContent(2);
                    }
                    if (argument.equals("detail")) {
                        fragment.renderContent(1);
                    }
                    if (argument.equals("symant")) {
                        fragment.renderContent(3);
                    }
                } else if (action.equals("bookmark")) {
                    UserDataAccess bookmarks = new UserDataAccess();
                    // The bookmark state is taken from the fragment's hasExtraEntries flag rather
                    // than from a database lookup, and the flag is flipped after each write, so
                    // consecutive clicks alternate between remove and add.
                    boolean bookmarked = fragment.hasExtraEntries;
                    LookupState entry = fragment.wordEntry;
                    if (bookmarked) {
                        BookmarkList bookmarkList = WordStudyHelper.bookmarkList;
                        bookmarks.removeItemFromBookmark(bookmarkList.tableName, entry.word, entry.wordNumber);
                        fragment.hasExtraEntries = false;
                    } else {
                        String summary = WordStudyHelper.stripBrackets(12, fragment.getActivity(), entry.translation);
                        bookmarks.addItemToBookmark(WordStudyHelper.bookmarkList.tableName, entry.word, summary, entry.wordNumber);
                        fragment.hasExtraEntries = true;
                    }
                } else if (!action.equals("go")) {
                    if (action.equals("img")) {
                        try {
                            // The fragment's activity must be a FragmentActivity to obtain the
                            // support fragment manager; otherwise the cast fails and is absorbed
                            // by the catch.
                            FragmentManager fragmentManager = ((FragmentActivity) fragment.activity).getSupportFragmentManager();
                            ImageDialog imageDialog = new ImageDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("Category", argument);
                            imageDialog.setArguments(bundle);
                            imageDialog.show(fragmentManager, "dialog");
                        } catch (Exception ignored) {
                        }
                    } else if (action.equals("mynote")) {
                        if (WordStudyHelper.showMyNote) {
                            fragment.stopPlayback(true);
                            FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                            WordEditDialog noteDialog = new WordEditDialog();
                            Bundle bundle = new Bundle();
                            // The note dialog is opened for the fragment's current entry with no
                            // search, and reports back through receiver code 10.
                            LookupState entry = fragment.wordEntry;
                            bundle.putInt("WordNumber", entry.wordNumber);
                            bundle.putString("Word", entry.word);
                            bundle.putParcelable("Receiver", new ResultReceiverHelper(fragment, new Handler(), 10));
                            noteDialog.setArguments(bundle);
                            noteDialog.show(transaction, "dialog");
                        } else {
                            Toast.makeText(fragment.activity, 2131820700, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Remaining commands are loaded into the WebView as they are.
                        webView.loadUrl(url);
                    }
                }
                return true;
            }
            case 5: {
                // Same command set as kind 7, applied to DictionaryFragment2's wordEntries,
                // playHandler, playRunnable and mActivity. The URL is again not decoded.
                String[] parts = url.split(":");
                int index = 0;
                String command = parts[0];
                String argument = parts.length > 1 ? parts[1] : "";
                String action = command.toLowerCase();
                DictionaryFragment2 fragment = (DictionaryFragment2) this.target;
                if (action.equals("voice")) {
                    // Hides the indicator through the content WebView before stopping playback,
                    // then replays the clicked word with a 500 ms parameter.
                    fragment.contentWebView.loadUrl("javascript:hideindicator();");
                    fragment.stopPlayback(true);
                    fragment.playAudio(argument, 500L);
                    // Cancels the previously posted playRunnable and posts it again after 500 ms
                    // on a new handler, keeping at most one pending.
                    Handler handler = fragment.playHandler;
                    if (handler != null) {
                        handler.removeCallbacks(fragment.playRunnable);
                        fragment.playHandler = null;
                    }
                    fragment.playHandler = new Handler();
                    fragment.playHandler.postDelayed(fragment.playRunnable, 500L);
                    UiUtils.setButtonIcon(fragment.mActivity, 2131231355, fragment.playTableButton);
                } else if (action.equals("mynote")) {
                    if (WordStudyHelper.showMyNote) {
                        int wordNumber = Integer.parseInt(argument);
                        // Searches wordEntries for the given word number; the found position is
                        // stored in scrollOffset before the dialog opens, and a missing number
                        // does nothing.
                        while (index < fragment.wordEntries.size() && fragment.wordEntries.get(index).wordNumber != wordNumber) {
                            index++;
                        }
                        if (index < fragment.wordEntries.size()) {
                            fragment.scrollOffset = index;
                            WordEntry entry = fragment.wordEntries.get(index);
                            int entryNumber = entry.wordNumber;
                            String entryWord = entry.word;
                            fragment.stopPlayback(true);
                            FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                            WordEditDialog noteDialog = new WordEditDialog();
                            Bundle bundle = new Bundle();
                            bundle.putInt("WordNumber", entryNumber);
                            bundle.putString("Word", entryWord);
                            // Results from this note dialog return to DictionaryFragment2 with
                            // receiver code 7.
                            bundle.putParcelable("Receiver", new ResultReceiverHelper(fragment, new Handler(), 7));
                            noteDialog.setArguments(bundle);
                            noteDialog.show(transaction, "dialog");
                        }
                    } else {
                        Toast.makeText(fragment.mActivity, 2131820700, Toast.LENGTH_LONG).show();
                    }
                } else if (action.equals("bookmark")) {
                    // Unlike kind 7, the bookmark argument here is parsed as a word number and
                    // passed straight to loadWord, with no list position involved.
                    int wordNumber = Integer.parseInt(argument);
                    LookupState state = new LookupState();
                    new WordRepository(fragment.getActivity(), WordStudyHelper.imagePath).loadWord(wordNumber, state, 1);
                    UserDataAccess bookmarks = new UserDataAccess();
                    BookmarkList bookmarkList = WordStudyHelper.bookmarkList;
                    if (bookmarks.ifItemInBookmark(bookmarkList.tableName, state.word, state.wordNumber) > 0) {
                        bookmarks.removeItemFromBookmark(bookmarkList.tableName, state.word, state.wordNumber);
                    } else {
                        String summary = WordStudyHelper.stripBrackets(12, fragment.getActivity(), state.translation);
                        bookmarks.addItemToBookmark(bookmarkList.tableName, state.word, summary, state.wordNumber);
                    }
                } else if (action.equals("img")) {
                    try {
                        FragmentManager fragmentManager = ((FragmentActivity) fragment.mActivity).getSupportFragmentManager();
                        ImageDialog imageDialog = new ImageDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("Category", argument);
                        imageDialog.setArguments(bundle);
                        imageDialog.show(fragmentManager, "dialog");
                    } catch (Exception ignored) {
                    }
                } else if (action.equals("readexplain")) {
                    // While playback is active, the link only stops it; otherwise the argument is
                    // a position that must fall within wordEntries.
                    if (DictionaryFragment2.isPlaybackActive(fragment)) {
                        fragment.stopPlayback(true);
                    } else {
                        int position = Integer.parseInt(argument);
                        if (position >= 0 && position < fragment.wordEntries.size()) {
                            // An int word number is autoboxed for %d, for example 12 giving
                            // "table12"; the selected position then moves without the second flag.
                            fragment.highlightTable(String.format("table%d", fragment.wordEntries.get(position).wordNumber));
                            fragment.selectPosition(position, false);
                            // autoPlayFlag is set before playback starts with an empty word
                            // argument and the delayed playRunnable is re-posted.
                            fragment.autoPlayFlag = true;
                            WordEntry entry = fragment.wordEntries.get(position);
                            LookupState state = new LookupState();
                            new WordRepository(fragment.getActivity(), WordStudyHelper.imagePath).loadWord(entry.wordNumber, state, 1);
                            fragment.playAudio("", 500L);
                            Handler handler = fragment.playHandler;
                            DelayedAction delayedUiTask = fragment.playRunnable;
                            if (handler != null) {
                                handler.removeCallbacks(delayedUiTask);
                                fragment.playHandler = null;
                            }
                            fragment.playHandler = new Handler();
                            fragment.playHandler.postDelayed(delayedUiTask, 500L);
                        }
                    }
                } else if (action.equals("readwordcontent")) {
                    if (DictionaryFragment2.isPlaybackActive(fragment)) {
                        fragment.stopPlayback(true);
                    } else {
                        int position = Integer.parseInt(argument);
                        if (position >= 0 && position < fragment.wordEntries.size()) {
                            fragment.highlightTable(String.format("table%d", fragment.wordEntries.get(position).wordNumber));
                            fragment.selectPosition(position, false);
                            // repeatFlag is set before startPlayback so the repeat setting applies
                            // to the newly selected entry.
                            fragment.repeatFlag = true;
                            fragment.startPlayback();
                        }
                    }
                } else {
                    // Commands this kind does not recognise are loaded as ordinary URLs.
                    webView.loadUrl(url);
                }
                return true;
            }
            case 4:
                // Every link on the statistics page is consumed, so that page never navigates.
                return true;
            case 3: {
                // Whatever the URL splits into, this branch returns false, so the WebView always
                // performs the navigation itself.
                String[] parts = ReminderHelper.splitString(url, ":");
                String scheme = parts[0];
                if (parts.length > 1) {
                    String value = parts[1];
                }
                return false;
            }
            case 2:
                try {
                    // Prefixes are matched case-sensitively; "writereview:" is delegated to the
                    // fragment's static openMarket helper.
                    if (url.startsWith("writereview:")) {
                        HelpTopicsFragment.openMarket((HelpTopicsFragment) this.target);
                    } else if (url.startsWith("company:")) {
                        String publisher = url.substring(url.indexOf(":") + 1);
                        HelpTopicsFragment helpTopicsFragment = (HelpTopicsFragment) this.target;
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://search?q=pub:" + publisher));
                        helpTopicsFragment.startActivity(intent);
                    } else if (url.startsWith("buy:")) {
                        String packageName = url.substring(url.indexOf(":") + 1);
                        HelpTopicsFragment helpTopicsFragment = (HelpTopicsFragment) this.target;
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        helpTopicsFragment.startActivity(intent);
                    } else {
                        // For any other URL the method returns false, so the WebView loads the
                        // link itself.
                        URLDecoder.decode(url, "utf-8");
                        return false;
                    }
                    return true;
                } catch (UnsupportedEncodingException ignored) {
                    return false;
                }
            case 1:
                try {
                    if (url.startsWith("writereview:")) {
                        // Builds the details URI from the host activity's own package name, so the
                        // review link points to this app's listing.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + ((HelpFragment) this.target).activity.getPackageName()));
                        HelpFragment helpFragment = (HelpFragment) this.target;
                        helpFragment.startActivity(intent);
                    } else if (url.startsWith("company:")) {
                        // Same publisher and package handling as kind 2, using HelpFragment to
                        // start the activity.
                        String publisher = url.substring(url.indexOf(":") + 1);
                        HelpFragment helpFragment = (HelpFragment) this.target;
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://search?q=pub:" + publisher));
                        helpFragment.startActivity(intent);
                    } else if (url.startsWith("buy:")) {
                        String packageName = url.substring(url.indexOf(":") + 1);
                        HelpFragment helpFragment = (HelpFragment) this.target;
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        helpFragment.startActivity(intent);
                    } else {
                        // Links that are not market commands are left to the WebView by returning
                        // false.
                        URLDecoder.decode(url, "utf-8");
                        return false;
                    }
                    return true;
                } catch (UnsupportedEncodingException ignored) {
                    return false;
                }
            default: {
                // Decoded as in kinds 8 and 6; a decoding failure leaves the command empty, and
                // the URL is then loaded unchanged.
                String decoded = "";
                try {
                    decoded = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                // Same handling as kind 8, applied to DictionaryFragment3 with its tempWord and
                // its own ResultReceiverHelper and listener codes.
                String[] parts = decoded.split(":");
                String command = parts[0];
                String argument = parts.length > 1 ? parts[1] : "";
                if (command.toLowerCase().equals("go")) {
                    DictionaryFragment3 fragment = (DictionaryFragment3) this.target;
                    if (argument.equalsIgnoreCase("edit")) {
                        FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                        WordEditDialog2 editDialog = new WordEditDialog2();
                        Bundle bundle = new Bundle();
                        bundle.putInt("NewWord", 0);
                        // The edit dialog is opened for the fragment's tempWord with NewWord 0 and
                        // reports back with receiver code 21.
                        bundle.putString("Word", fragment.tempWord.word);
                        bundle.putParcelable("Receiver", new ResultReceiverHelper(fragment, new Handler(), 21));
                        editDialog.setArguments(bundle);
                        editDialog.show(transaction, "dialog");
                    }
                    if (argument.equalsIgnoreCase("delete")) {
                        // This builder takes only the activity, with no theme resource as kind 8
                        // passes; listener code 24 handles both buttons.
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                        builder.setTitle("");
                        builder.setMessage(fragment.activity.getString(2131820829));
                        ActionClickListener actionClickListener = new ActionClickListener(24, fragment);
                        builder.setPositiveButton(fragment.activity.getString(2131821112), actionClickListener);
                        builder.setNegativeButton(fragment.activity.getString(2131820943), actionClickListener);
                        builder.show();
                    }
                } else {
                    // Anything other than "go" is loaded in this WebView, and the branch still
                    // returns true.
                    webView.loadUrl(url);
                }
                return true;
            }
        }
    }
}
