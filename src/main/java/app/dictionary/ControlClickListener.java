/*
 * Handles clicks for the controls of WordsFragment, one listener instance per control, with the
 * action number fixed at construction choosing the branch in onClick. Most branches only call into
 * the fragment or flip its tab, visibility and playback state. The larger branches build HTML
 * pages from repository data and load them into the fragment's web views. The fragment's fields
 * act as shared state. Cached HTML and "already built" flags (cachedHtmlTop, hasPendingScroll,
 * scrolledToTable) stop pages being rebuilt, and the recentWords and recentTranslations lists hold
 * lookups that pass from one list to the other.
 */
package app.dictionary;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import app.graphics.ReminderHelper;
import app.words.WordRepository;
import com.selvilia.xyword2000library.PlayMusicService;
import model.GroupEntry;
import model.LookupState;
import model.PhraseGroup;
import model.PhraseItem;
import model.VerbFormEntry;
import app.model.WordItem;
import java.util.ArrayList;
import app.text.StringUtils;
import app.text.HtmlUtils;

/**
 * Holds no state of its own beyond the target fragment and the action, so every effect of a click
 * lands on the fragment's fields.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final WordsFragment fragment;
    /**
     * Selects the branch in onClick. Values 0 to 16 have their own cases, and any other value
     * falls to the default lookup-panel case.
     */
    public final int action;

    public ControlClickListener(WordsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View view) {
        // The copy is read once so each branch works on the same fragment instance.
        final WordsFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.selectTranslationTab();
                break;
            case 1:
                // contentType 4 is set at the end of this branch, so a second click while the
                // neighbour page is showing does nothing.
                if (fragment.contentType == 4) {
                    return;
                }
                fragment.clearPlayback(true);
                fragment.translationTabButton.setSelected(false);
                // The neighbour list is built only while no cached HTML exists. Once cachedHtmlTop
                // is filled, later clicks reuse it without touching the repository. Without a
                // current word id nothing is built and the page shows only the header.
                if (fragment.cachedHtmlTop.length() <= 0 && fragment.currentWordId.length() > 0) {
                    // Neighbouring words around the current one are listed, the current one highlighted
                    int wordNumber = Integer.parseInt(fragment.currentWordId);
                    // The window is 120 words either side of the current one. For word 50 the
                    // start is clamped to 1 and the range becomes 1..170. For word 500 it is
                    // 380..620.
                    int rangeStart = wordNumber - 120;
                    if (rangeStart <= 0) {
                        rangeStart = 1;
                    }
                    int rangeEnd = wordNumber + 120;
                    ArrayList<WordItem> words = new ArrayList<>();
                    // One branch loads the page of words directly. The other first collects group
                    // entries and then loads the words by their number pairs. Both leave
                    // pendingIndex at -1 when the current word is not in the loaded list.
                    if (WordStudyHelper.showOthers) {
                        new WordRepository(fragment.hostActivity, WordStudyHelper.imagePath).loadWordPage(words, rangeStart, rangeEnd);
                        fragment.pendingIndex = -1;
                        for (int i = 0; i < words.size(); i++) {
                            if (words.get(i).number == wordNumber) {
                                fragment.pendingIndex = i;
                                break;
                            }
                        }
                    } else {
                        ArrayList<GroupEntry> entries = new ArrayList<>();
                        WordRepository repository = new WordRepository(fragment.hostActivity, WordStudyHelper.imagePath);
                        repository.loadWordRange(rangeStart, rangeEnd, entries, WordStudyHelper.showOthers);
                        if (entries.size() > 0) {
                            // Builds "wordNumber^^number" pairs joined by ';', as
                            // loadWordsByNumbers reads them: "12^^57;40^^58".
                            String numbers = "";
                            fragment.pendingIndex = -1;
                            // The loop has no break, so if several entries share the current
                            // number, pendingIndex ends on the last of them.
                            for (int i = 0; i < entries.size(); i++) {
                                GroupEntry entry = entries.get(i);
                                if (i > 0) {
                                    numbers = StringUtils.appendText(numbers, ";");
                                }
                                if (entry.number == wordNumber) {
                                    fragment.pendingIndex = i;
                                }
                                Object[] formatArgs = new Object[2];
                                formatArgs[0] = entry.wordNumber;
                                formatArgs[1] = entry.number;
                                numbers = StringUtils.appendText(numbers, String.format("%d^^%d", formatArgs));
                            }
                            // Stays empty only when no entries were found, which also leaves words
                            // empty and skips the HTML below.
                            if (numbers.length() > 0) {
                                repository.loadWordsByNumbers(numbers, words);
                            }
                        }
                    }
                    if (words.size() > 0) {
                        // Each word becomes two rows: the word spanning both columns, then its
                        // translation behind an empty 10px cell. Both rows link to "similar:" with
                        // the same key. The two CSS class placeholders are filled once here, and
                        // the per-word placeholders are filled inside the loops.
                        String rowTemplate = "<tr valign=\"middle\">\n<td colspan=\"2\"><a href=\"similar:%search\" class=\"%sourcelangclass\">%word</a></td>\n</tr>\n<tr valign=\"middle\">\n<td width=\"10\"></td>\n<td><a href=\"similar:%search\" class=\"%targetlangclass\">%trans</a></td>\n</tr>\n".replace("%sourcelangclass", "ONEBYTESOURCE").replace("%targetlangclass", "TWOBYTETRANS");
                        int matchIndex = fragment.pendingIndex;
                        int index;
                        // A match at index 0 has no words before it, so the leading table is
                        // opened only for matchIndex 1 or more. Otherwise index starts at 0 for
                        // the steps below.
                        if (matchIndex > 0) {
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, "<table width=\"100%\" cellpadding=\"5\" cellspacing=\"2\" border=\"0\" class='main_style'>\n");
                            for (index = 0; index < matchIndex; index++) {
                                WordItem item = words.get(index);
                                String word = item.word;
                                String translation = item.translation;
                                int courseType = item.courseLevel;
                                // Course levels 1, 2 and 3 each map to a string resource, shown in
                                // brackets after the translation. Any other non-zero level gets no
                                // label.
                                if (courseType != 0) {
                                    boolean recording = WordStudyHelper.recording;
                                    String courseLabel = "";
                                    if (courseType != 0) {
                                        if (courseType == 1) {
                                            courseLabel = fragment.getString(2131820601);
                                        } else if (courseType == 2) {
                                            courseLabel = fragment.getString(2131820603);
                                        } else if (courseType == 3) {
                                            courseLabel = fragment.getString(2131820605);
                                        }
                                    }
                                    if (courseLabel.length() > 0) {
                                        translation = translation + "&nbsp;&nbsp;<span class=\"COURSE_NAME\">[" + courseLabel + "]</span>";
                                    }
                                }
                                // The link key is "word^^wordNumber^^number^^courseType", for
                                // example "run^^4^^2^^0". It is URI-encoded so reserved characters
                                // in the word cannot break the href.
                                fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, rowTemplate.replace("%search", Uri.encode(String.format("%s^^%d^^%d^^%d", word, item.wordNumber, item.position, item.courseLevel))).replace("%word", word).replace("%trans", translation));
                            }
                            // After this loop index equals matchIndex, which is the position of
                            // the highlighted word for the step below.
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, "</table>\n");
                        } else {
                            index = 0;
                        }
                        // Skipped when the current word was not found (-1). In that case all
                        // words, starting at index 0, go into the trailing table.
                        if (matchIndex >= 0) {
                            WordItem item = words.get(index);
                            String word = item.word;
                            String translation = item.translation;
                            int courseType = item.courseLevel;
                            if (courseType != 0) {
                                boolean recording = WordStudyHelper.recording;
                                String courseLabel = "";
                                if (courseType != 0) {
                                    if (courseType == 1) {
                                        courseLabel = fragment.getString(2131820601);
                                    } else if (courseType == 2) {
                                        courseLabel = fragment.getString(2131820603);
                                    } else if (courseType == 3) {
                                        courseLabel = fragment.getString(2131820605);
                                    }
                                }
                                if (courseLabel.length() > 0) {
                                    translation = translation + "&nbsp;&nbsp;<span class=\"COURSE_NAME\">[" + courseLabel + "]</span>";
                                }
                            }
                            // Same row layout as the others, but the word is wrapped in a
                            // TARGETWORD span.
                            String targetRow = rowTemplate.replace("%search", Uri.encode(String.format("%s^^%d^^%d^^%d", word, item.wordNumber, item.position, item.courseLevel))).replace("%word", "<span class='TARGETWORD'>" + word + "</span>").replace("%trans", translation);
                            // The highlighted row sits in its own table inside a div with id
                            // targetword, separate from the tables before and after it.
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, "<div id='targetword'>\n");
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, "<table width=\"100%\" cellpadding=\"5\" cellspacing=\"2\" border=\"0\" class='main_style'>\n");
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, targetRow);
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, "</table></div>\n");
                            // Moves past the highlighted word so the trailing table starts with
                            // the next one. For 241 words with the match at 120, rows 0..119 go
                            // before and 121..240 after.
                            index++;
                        }
                        // Skipped when the highlighted word was the last one loaded, so no empty
                        // table is written.
                        if (index < words.size()) {
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, "<table width=\"100%\" cellpadding=\"5\" cellspacing=\"2\" border=\"0\" class='main_style'>\n");
                            while (index < words.size()) {
                                WordItem item = words.get(index);
                                String word = item.word;
                                String translation = item.translation;
                                int courseType = item.courseLevel;
                                if (courseType != 0) {
                                    boolean recording = WordStudyHelper.recording;
                                    String courseLabel = "";
                                    if (courseType != 0) {
                                        if (courseType == 1) {
                                            courseLabel = fragment.getString(2131820601);
                                        } else if (courseType == 2) {
                                            courseLabel = fragment.getString(2131820603);
                                        } else if (courseType == 3) {
                                            courseLabel = fragment.getString(2131820605);
                                        }
                                    }
                                    if (courseLabel.length() > 0) {
                                        translation = translation + "&nbsp;&nbsp;<span class=\"COURSE_NAME\">[" + courseLabel + "]</span>";
                                    }
                                }
                                fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, rowTemplate.replace("%search", Uri.encode(String.format("%s^^%d^^%d^^%d", word, item.wordNumber, item.position, item.courseLevel))).replace("%word", word).replace("%trans", translation));
                                index++;
                            }
                            fragment.cachedHtmlTop = StringUtils.appendTo(new StringBuilder(), fragment.cachedHtmlTop, "</table>\n");
                        }
                    }
                }
                // Set on every pass, including when the cached HTML is reused.
                fragment.wordPending = true;
                // The header template is rendered again on each click from the current screen
                // width and sizes. Only the body rows come from the cache, and the closing body
                // and html tags are appended last.
                String pageHtml = StringUtils.appendText(HtmlUtils.closeDocument(StringUtils.startBuilder("", ReminderHelper.loadAssetWithMargins(fragment.hostActivity, fragment.screenWidth, WordStudyHelper.selectedIndex, fragment.headerSize, fragment.wordLimit, 5, 6, "templates/header-template.htm", "dictstyle", "dictionary_bkground.png"))).append(fragment.cachedHtmlTop).toString(), "</body></html>");
                try {
                    // The asset base URL lets relative references in the page, such as the
                    // background image, resolve from the app's assets. Any exception while loading
                    // is ignored, and the state below is still updated.
                    fragment.contentWebView.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "utf-8", "about:blank");
                } catch (Exception ignored) {
                }
                fragment.contentType = 4;
                fragment.detailTabButton.setSelected(true);
                break;
            case 2:
                // Scrolls the tab strip fully to the left and hides the verb tab icon, without any
                // other state change.
                fragment.tabScrollView.scrollTo(0, 0);
                fragment.verbTabIcon.setVisibility(View.INVISIBLE);
                return;
            case 3:
                // The scroll target is the content width minus the visible width, which is the
                // rightmost position. For content 900 wide in a 360 view it scrolls to 540.
                fragment.tabScrollView.scrollTo(fragment.tabScrollView.getChildAt(0).getMeasuredWidth() - fragment.tabScrollView.getWidth(), 0);
                fragment.phraseTabIcon.setVisibility(View.INVISIBLE);
                return;
            case 4:
                fragment.showPreviousResult();
                break;
            case 5:
                // The toast is shown only when showNextResult reports that it could not move on.
                if (!fragment.showNextResult(0)) {
                    Toast.makeText(fragment.hostActivity, 2131820558, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 6:
                // Nothing happens when recentWords is empty.
                if (fragment.recentWords.size() > 0) {
                    // The current lookup is pushed only when newLookup is set and isRecentMatch
                    // does not report it as already recorded.
                    if (fragment.newLookup && !fragment.isRecentMatch(2, fragment.lookupState.wordNumber)) {
                        // Removing the last entry before inserting at the front keeps
                        // recentTranslations at no more than 5 entries.
                        int translationCount = fragment.recentTranslations.size();
                        if (translationCount >= 5) {
                            fragment.recentTranslations.remove(translationCount - 1);
                        }
                        HistoryEntry currentEntry = new HistoryEntry();
                        LookupState lookupState = fragment.lookupState;
                        currentEntry.word = lookupState.word;
                        currentEntry.sourceId = lookupState.wordNumber;
                        Object[] formatArgs = new Object[1];
                        formatArgs[0] = lookupState.number;
                        // detail holds the lookup's number as a decimal string, for example "57",
                        // and is later passed to showWord as is.
                        currentEntry.detail = String.format("%d", formatArgs);
                        fragment.recentTranslations.add(0, currentEntry);
                    }
                    HistoryEntry entry = (HistoryEntry) fragment.recentWords.get(0);
                    // fromHistory is true only while the field is set from code, and is reset
                    // immediately after.
                    fragment.fromHistory = true;
                    fragment.searchInput.setText(entry.word);
                    fragment.fromHistory = false;
                    // navigating is set before showWord so the display call runs with it already
                    // true.
                    fragment.navigating = true;
                    fragment.showWord(entry.word, entry.sourceId, entry.detail, false, 0, 0, -1);
                    // The entry is removed only after showWord has used it. updateNavButtons then
                    // reflects the shortened list.
                    fragment.recentWords.remove(0);
                    fragment.updateNavButtons();
                    break;
                }
                break;
            case 7:
                // The mirror of case 6: it takes the front entry of recentTranslations and pushes
                // the current lookup onto recentWords, again capped at 5. Unlike case 6, it clears
                // the search field instead of showing the entry's word.
                if (fragment.recentTranslations.size() > 0) {
                    if (fragment.newLookup && !fragment.isRecentMatch(1, fragment.lookupState.wordNumber)) {
                        int wordCount = fragment.recentWords.size();
                        if (wordCount >= 5) {
                            fragment.recentWords.remove(wordCount - 1);
                        }
                        HistoryEntry currentEntry = new HistoryEntry();
                        LookupState lookupState = fragment.lookupState;
                        currentEntry.word = lookupState.word;
                        currentEntry.sourceId = lookupState.wordNumber;
                        Object[] formatArgs = new Object[1];
                        formatArgs[0] = lookupState.number;
                        currentEntry.detail = String.format("%d", formatArgs);
                        fragment.recentWords.add(0, currentEntry);
                    }
                    HistoryEntry entry = (HistoryEntry) fragment.recentTranslations.get(0);
                    fragment.fromHistory = true;
                    TextView searchInput = fragment.searchInput;
                    searchInput.setText("");
                    fragment.fromHistory = false;
                    fragment.navigating = true;
                    fragment.showWord(entry.word, entry.sourceId, entry.detail, false, 0, 0, -1);
                    fragment.recentTranslations.remove(0);
                    fragment.updateNavButtons();
                    break;
                }
                break;
            case 8:
                int backgroundId;
                // Toggles autoPlay. Turning it off also stops any audio already playing, and each
                // state gets its own button background.
                if (fragment.autoPlay) {
                    fragment.stopAudio();
                    fragment.autoPlay = false;
                    backgroundId = 2131230930;
                } else {
                    fragment.autoPlay = true;
                    backgroundId = 2131230923;
                }
                fragment.stopAudioButton.setBackgroundResource(backgroundId);
                // The new setting is copied to the music service only when showPhonetic is on and
                // a service instance exists. Otherwise the service keeps its previous value.
                if (WordStudyHelper.showPhonetic) {
                    PlayMusicService musicService = WordStudyHelper.musicService;
                    if (musicService != null) {
                        musicService.autoPlay = fragment.autoPlay;
                    }
                }
                break;
            case 9:
                androidx.fragment.app.FragmentManager fragmentManager = fragment.getParentFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                WordListDialogFragment wordListDialog = new WordListDialogFragment();
                Bundle arguments = new Bundle();
                // The dialog's result comes back through ResultReceiverHelper. It is bound to this
                // listener and to a Handler on the calling thread's Looper.
                arguments.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 25));
                wordListDialog.setArguments(arguments);
                // The dialog is shown through a transaction from the parent fragment manager under
                // the tag "dialog".
                wordListDialog.show(transaction, "dialog");
                break;
            case 10:
                WordsFragment.playHighlightedTables(fragment);
                break;
            case 11:
                WordsFragment.resetPlayback(fragment);
                break;
            case 12:
                fragment.selectVerbTab();
                break;
            case 13:
                fragment.verbTabButton.setSelected(false);
                fragment.phraseTabButton.setSelected(true);
                // The tab buttons are switched before the page check, so switching tabs works even
                // when the page is already built.
                fragment.symantTabButton.setSelected(false);
                // The phrase page is built once per fragment and kept in the web view until
                // hasPendingScroll is reset.
                if (!fragment.hasPendingScroll) {
                    ArrayList<PhraseGroup> phraseGroups = new ArrayList<>();
                    new WordRepository(fragment.hostActivity, WordStudyHelper.imagePath).loadPhrases(phraseGroups);
                    StringBuilder stringBuilder = new StringBuilder("");
                    // Both width-related arguments use headerSize here. The neighbour page in case
                    // 1 passes wordLimit instead.
                    String headerHtml = ReminderHelper.loadAssetWithMargins(fragment.hostActivity, fragment.screenWidth, WordStudyHelper.selectedIndex, fragment.headerSize, fragment.headerSize, 5, 20, "templates/verbform-header-template.htm", "tablestyle", "");
                    stringBuilder.append(headerHtml);
                    // Both templates are plain asset files whose placeholders are filled with
                    // string replace per group and per phrase.
                    String leadCharTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/phrase-leadchar-template.htm");
                    String phraseRowTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/phrase-row-template.htm");
                    fragment.hostActivity.getResources();
                    for (int i = 0; i < phraseGroups.size(); i++) {
                        Object groupObject = phraseGroups.get(i);
                        PhraseGroup group = (PhraseGroup) groupObject;
                        // Every group after the first closes the previous group's table before its
                        // header is written. A final </table> closes the last one, so each group
                        // is assumed to open exactly one table.
                        if (i > 0) {
                            stringBuilder.append("</table>\n");
                        }
                        // The group's lead character replaces %header, and each phrase row fills
                        // %phrase and %translation, with the text inserted unescaped.
                        stringBuilder.append(leadCharTemplate.replace("%header", group.leadChar));
                        for (int j = 0; j < group.phrases.size(); j++) {
                            PhraseItem phraseItem = group.phrases.get(j);
                            stringBuilder.append(phraseRowTemplate.replace("%phrase", phraseItem.phrase).replace("%translation", phraseItem.translation));
                        }
                    }
                    stringBuilder.append("</table>\n</body></html>");
                    fragment.phraseWebView.loadDataWithBaseURL("file:///android_asset/", stringBuilder.toString(), "text/html", "utf-8", null);
                    // Set only after the page is loaded, so later clicks on this tab only change
                    // visibility.
                    fragment.hasPendingScroll = true;
                }
                fragment.verbContentLayout.setVisibility(View.INVISIBLE);
                fragment.phraseContentLayout.setVisibility(View.VISIBLE);
                fragment.symantContentLayout.setVisibility(View.INVISIBLE);
                // Records which tab is showing: 2 for this page and 3 for case 14.
                fragment.selectedTab = 2;
                break;
            case 14:
                // Playback is cleared before switching. The phrase tab in case 13 does not do
                // this.
                fragment.clearPlayback(true);
                fragment.verbTabButton.setSelected(false);
                fragment.phraseTabButton.setSelected(false);
                fragment.symantTabButton.setSelected(true);
                fragment.verbContentLayout.setVisibility(View.INVISIBLE);
                fragment.phraseContentLayout.setVisibility(View.INVISIBLE);
                fragment.symantContentLayout.setVisibility(View.VISIBLE);
                // Built once per fragment. scrolledToTable guards against rebuilding on later
                // clicks.
                if (!fragment.scrolledToTable) {
                    ArrayList<VerbFormEntry> verbForms = new ArrayList<>();
                    new WordRepository(fragment.hostActivity, WordStudyHelper.imagePath).loadTenses(verbForms);
                    StringBuilder stringBuilder2 = new StringBuilder("");
                    String headerHtml = ReminderHelper.loadAssetWithMargins(fragment.hostActivity, fragment.screenWidth, WordStudyHelper.selectedIndex, fragment.headerSize, fragment.headerSize, 5, 20, "templates/verbform-header-template.htm", "tablestyle", "");
                    stringBuilder2.append(headerHtml);
                    String typeTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/verbform-type-template.htm");
                    String verbRowTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/verbform-row-template.htm");
                    Resources resources = fragment.hostActivity.getResources();
                    // Each verb form type starts its own table with a localized header
                    int previousType = -1;
                    for (int i = 0; i < verbForms.size(); i++) {
                        Object entryObject = verbForms.get(i);
                        VerbFormEntry verbForm = (VerbFormEntry) entryObject;
                        if (verbForm.type != previousType) {
                            if (previousType != -1) {
                                stringBuilder2.append("</table>\n");
                            }
                            // The header text comes from a string resource named after the type.
                            // Type 2 looks up "VerbFormType2Key" in the host package through
                            // getIdentifier.
                            String headerKey = String.format("VerbFormType%dKey", verbForm.type);
                            stringBuilder2.append(typeTemplate.replace("%header", resources.getString(resources.getIdentifier(headerKey, "string", fragment.hostActivity.getPackageName()))));
                            previousType = verbForm.type;
                        }
                        // Each verb row fills the root, past, past participle and translation
                        // placeholders.
                        stringBuilder2.append(verbRowTemplate.replace("%root", verbForm.root).replace("%past", verbForm.past).replace("%pp", verbForm.pastParticiple).replace("%translation", verbForm.translation));
                    }
                    stringBuilder2.append("</table>\n</body></html>");
                    fragment.verbWebView.loadDataWithBaseURL("file:///android_asset/", stringBuilder2.toString(), "text/html", "utf-8", null);
                    // Guards the verb page the way hasPendingScroll guards the phrase page. The
                    // page goes into verbWebView while this tab shows symantContentLayout.
                    fragment.scrolledToTable = true;
                }
                fragment.selectedTab = 3;
                break;
            case 15:
                WordsFragment.toggleSearchMode(fragment);
                break;
            case 16:
                fragment.searchInput.setText("");
                fragment.searchInput.requestFocus();
                // "input_method" is the standard input-method system service name.
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.hostActivity.getSystemService("input_method");
                View currentFocus = fragment.hostActivity.getCurrentFocus();
                // When no view has focus, a new unattached View is passed so showSoftInput still
                // gets a non-null argument.
                if (currentFocus == null) {
                    currentFocus = new View(fragment.hostActivity);
                }
                inputMethodManager.showSoftInput(currentFocus, 0);
                break;
            default:
                // Does nothing unless showingLookup is non-zero.
                if (fragment.showingLookup != 0) {
                    fragment.clearPlayback(true);
                    fragment.showLookupPanel();
                    // When there are no results and the search field is empty or only whitespace,
                    // a default text from a string resource is looked up, so the panel does not
                    // open empty.
                    if (fragment.searchResults.size() <= 0 && fragment.searchInput.getText().toString().trim().length() <= 0) {
                        fragment.lookUpText(fragment.hostActivity.getString(2131820608));
                    }
                }
                break;

        }
    }
}
