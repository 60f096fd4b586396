/*
 * Routes each button of the dictionary screen to its action by the mode fixed at construction,
 * reading and changing DictionaryFragment's fields directly. Back and forward move words between
 * two stacks capped at five entries, and each move replays lookupWord with the stored word, number
 * and id. The neighbour, verb-form and phrase views build HTML from pageHeader plus asset
 * templates and load it into the fragment's web views. Settings and the list menu report their
 * results through ResultReceiverHelper and ActionClickListener, both of which are given this
 * listener.
 */
package app.dictionary;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import app.dialog.ActionClickListener;
import app.graphics.ReminderHelper;
import app.words.WordRepository;
import com.selvilia.xyword2000library.PlayMusicService;
import model.GroupEntry;
import model.PhraseGroup;
import model.PhraseItem;
import model.VerbFormEntry;
import app.model.WordItem;

import java.util.ArrayList;

/**
 * Handles every button of DictionaryFragment, the tablet twin of WordsFragment's
 * ControlClickListener. 0 entry tab, 1 neighbouring-words tab, 2 back, 3 forward, 4 auto-play
 * toggle, 5 word panel, 6 verb-form panel, 7 phrase panel, 8 settings, 9 list menu (word lists,
 * clear history, clear markers), 10 play/stop reading, 11 stop reading, 12 history/results list
 * toggle, 13 clear the search field, 14 a tap on the search field.
 */
public final class LookupClickListener implements View.OnClickListener {
    public final DictionaryFragment fragment;
    public final int mode;

    public LookupClickListener(DictionaryFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        final DictionaryFragment fragment = this.fragment;
        switch (this.mode) {
            case 0:
                fragment.resetSelection();
                return;
            case 1:
                showNeighbourWords(fragment);
                return;
            case 2:
                // historyStack and forwardStack hold ValueHolder entries, newest at index 0. Going
                // back pushes the current word onto the forward stack and shows the top of the
                // back stack.
                if (fragment.historyStack.size() > 0) {
                    // The word on screen is pushed only when a result is showing and
                    // isLastHistoryEntry(2, its number) returns false.
                    if (fragment.hasResult && !fragment.isLastHistoryEntry(2, fragment.lookupState.wordNumber)) {
                        int forwardCount = fragment.forwardStack.size();
                        // The forward stack holds at most five entries. With five entries, index 4
                        // (the oldest) is dropped before the insert at 0, so the size stays 5.
                        if (forwardCount >= 5) {
                            fragment.forwardStack.remove(forwardCount - 1);
                        }
                        fragment.forwardStack.add(0, currentEntry(fragment));
                    }
                    ValueHolder entry = (ValueHolder) fragment.historyStack.get(0);
                    // hasQuery keeps the text watcher from searching for text set from code.
                    fragment.hasQuery = true;
                    fragment.searchField.setText(entry.text);
                    fragment.hasQuery = false;
                    // The entry's fields are passed to lookupWord before the entry is popped.
                    // updateNavButtons runs last so the buttons see the new stack sizes.
                    fragment.isLookingUp = true;
                    fragment.lookupWord(entry.text, entry.count, entry.label, false, 0, 0, -1);
                    fragment.historyStack.remove(0);
                    fragment.updateNavButtons();
                }
                return;
            case 3:
                if (fragment.forwardStack.size() > 0) {
                    // This mirrors going back with the stacks swapped: the current word goes onto
                    // historyStack (checked with isLastHistoryEntry(1, ...) and capped at five)
                    // and the top of forwardStack is shown.
                    if (fragment.hasResult && !fragment.isLastHistoryEntry(1, fragment.lookupState.wordNumber)) {
                        int backCount = fragment.historyStack.size();
                        if (backCount >= 5) {
                            fragment.historyStack.remove(backCount - 1);
                        }
                        fragment.historyStack.add(0, currentEntry(fragment));
                    }
                    ValueHolder entry = (ValueHolder) fragment.forwardStack.get(0);
                    fragment.hasQuery = true;
                    fragment.searchField.setText(entry.text);
                    fragment.hasQuery = false;
                    fragment.isLookingUp = true;
                    fragment.lookupWord(entry.text, entry.count, entry.label, false, 0, 0, -1);
                    fragment.forwardStack.remove(0);
                    fragment.updateNavButtons();
                }
                return;
            case 4: {
                // Turning auto-play off also stops the word audio; the icon shows the new state.
                int backgroundId;
                if (fragment.autoPlay) {
                    fragment.stopAudio();
                    fragment.autoPlay = false;
                    backgroundId = 2131230930;
                } else {
                    fragment.autoPlay = true;
                    backgroundId = 2131230923;
                }
                fragment.audioButton.setBackgroundResource(backgroundId);
                // The music service's autoPlay is kept in step only when showPhonetic is set and
                // the service exists; otherwise only the fragment's flag changes.
                if (WordStudyHelper.showPhonetic) {
                    PlayMusicService musicService = WordStudyHelper.musicService;
                    if (musicService != null) {
                        musicService.autoPlay = fragment.autoPlay;
                    }
                }
                return;
            }
            case 5:
                fragment.showWordPanel();
                return;
            case 6:
                showVerbForms(fragment);
                return;
            case 7:
                showPhrases(fragment);
                return;
            case 8: {
                // The settings in force now are kept, so the result can tell what changed.
                fragment.isWordSearchActive = WordStudyHelper.showOthers;
                fragment.lastIndex = WordStudyHelper.selectedIndex;
                FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                SettingsDialog settingsDialog = new SettingsDialog();
                Bundle arguments = new Bundle();
                // The receiver carries this listener and result code 26 under the "Receiver" key.
                // new Handler() binds it to the looper of the thread running this click.
                arguments.putParcelable("Receiver", new ResultReceiverHelper(this, new Handler(), 26));
                settingsDialog.setArguments(arguments);
                settingsDialog.show(transaction, "dialog");
                return;
            }
            case 9: {
                // Row 0 opens the word lists, row 1 clears the lookup history, row 2 the markers.
                Resources resources = fragment.hostActivity.getResources();
                String clear = resources.getString(R.string.lecmsg_25);
                // Rows 1 and 2 prefix the shared "clear" string and a space to their own label.
                String[] items = new String[]{
                        resources.getString(2131820891),
                        clear + " " + resources.getString(2131820649),
                        clear + " " + resources.getString(R.string.memorized)};
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
                // The tapped row index goes to ActionClickListener mode 27, which holds this
                // listener.
                builder.setItems(items, new ActionClickListener(27, this));
                builder.show();
                return;
            }
            case 10:
                DictionaryFragment.playOrShowNext(fragment);
                return;
            case 11:
                DictionaryFragment.finishPageLoad(fragment);
                return;
            case 12:
                // The mode button switches the list between the lookup history and the results.
                if (fragment.listMode == 1) {
                    // Asking for results while the results list is empty runs a search for a fixed
                    // string instead, and listMode stays 1.
                    if (fragment.wordItems.size() <= 0) {
                        fragment.searchAndShow(fragment.hostActivity.getString(2131820608));
                        return;
                    }
                    fragment.setModeLabel(2);
                    fragment.listMode = 2;
                } else {
                    fragment.setModeLabel(1);
                    fragment.listMode = 1;
                }
                // The list is rebuilt after listMode is set, so it draws the mode just chosen.
                fragment.refreshList(WordStudyHelper.selectedIndex);
                return;
            case 13: {
                fragment.searchField.setText("");
                fragment.searchField.requestFocus();
                // "input_method" is Context.INPUT_METHOD_SERVICE. If nothing has focus, a fresh
                // View is passed to showSoftInput instead of null.
                InputMethodManager inputMethodManager = (InputMethodManager) fragment.hostActivity.getSystemService("input_method");
                View currentFocus = fragment.hostActivity.getCurrentFocus();
                if (currentFocus == null) {
                    currentFocus = new View(fragment.hostActivity);
                }
                inputMethodManager.showSoftInput(currentFocus, 0);
                return;
            }
            default:
                // With no results and a blank search field, the list gets the results of a fixed
                // string so it is not empty.
                if (fragment.wordItems.size() <= 0 && fragment.searchField.getText().toString().trim().length() <= 0) {
                    fragment.searchAndShow(fragment.hostActivity.getString(2131820608));
                }
                return;
        }
    }

    /**
     * The word on screen as a back/forward stack entry (the same fields addToHistoryStack stores).
     */
    public static ValueHolder currentEntry(DictionaryFragment fragment) {
        // These three fields are exactly the word, number and id that the back and forward cases
        // pass back to lookupWord.
        ValueHolder entry = new ValueHolder();
        entry.text = fragment.lookupState.word;
        entry.count = fragment.lookupState.wordNumber;
        entry.label = fragment.currentWordId;
        return entry;
    }

    /**
     * Width of the page area (screen width less the list) and the page header, as renderPage
     * builds them.
     */
    public static String pageHeader(DictionaryFragment fragment, String template, String css, String background, int topMargin, int bottomMargin) {
        // The list's width in pixels is divided by density to put it in dp before it is
        // subtracted. For example, a 600 px list at density 2.0 subtracts 300.
        float density = fragment.hostActivity.getResources().getDisplayMetrics().density;
        int width = ReminderHelper.getScreenSize(fragment.hostActivity).x - (int) (fragment.resultList.getWidth() / density);
        return ReminderHelper.loadAssetWithMargins(fragment.hostActivity, width, WordStudyHelper.selectedIndex, 0, 4, topMargin, bottomMargin, template, css, background);
    }

    /**
     * The words around the current one (120 either side), the current one highlighted inside div
     * 'targetword'; each links to its own lookup.
     */
    public static void showNeighbourWords(DictionaryFragment fragment) {
        // Nothing happens when the neighbour view (tab 4) is already showing or no word is
        // current. currentTab is set to 4 at the end of this method.
        if (fragment.currentTab == 4 || fragment.currentWordId.length() <= 0) {
            return;
        }
        fragment.resetPlayback(true);
        // currentWordId must hold a decimal integer here.
        int wordNumber = Integer.parseInt(fragment.currentWordId);
        // The start is clamped to 1 but the end is not. Word 50 gives 1..170; word 500 gives
        // 380..620.
        int rangeStart = wordNumber - 120;
        if (rangeStart <= 0) {
            rangeStart = 1;
        }
        int rangeEnd = wordNumber + 120;
        ArrayList<WordItem> words = new ArrayList<>();
        int matchIndex = -1;
        WordRepository repository = new WordRepository(fragment.hostActivity, WordStudyHelper.imagePath);
        // With showOthers, one page of words is loaded and the first word with the current number
        // is matched. Otherwise, group entries for the range select the words, and matchIndex
        // comes from the position in entries.
        if (WordStudyHelper.showOthers) {
            repository.loadWordPage(words, rangeStart, rangeEnd);
            for (int i = 0; i < words.size(); i++) {
                if (words.get(i).number == wordNumber) {
                    matchIndex = i;
                    break;
                }
            }
        } else {
            ArrayList<GroupEntry> entries = new ArrayList<>();
            repository.loadWordRange(rangeStart, rangeEnd, entries, WordStudyHelper.showOthers);
            // "wordNumber^^number" pairs joined by ';', in the order of entries.
            StringBuilder numbers = new StringBuilder();
            for (int i = 0; i < entries.size(); i++) {
                GroupEntry entry = entries.get(i);
                if (i > 0) {
                    numbers.append(";");
                }
                // There is no break here, so the last entry with the current number sets
                // matchIndex.
                if (entry.number == wordNumber) {
                    matchIndex = i;
                }
                // For example, entries (12, 345) and (13, 346) give "12^^345;13^^346".
                numbers.append(String.format("%d^^%d", entry.wordNumber, entry.number));
            }
            // With no entries the lookup is skipped and words stays empty, so the page holds only
            // the header and closing tags.
            if (numbers.length() > 0) {
                repository.loadWordsByNumbers(numbers.toString(), words);
            }
        }
        String tableStart = "<table width=\"100%\" cellpadding=\"5\" cellspacing=\"2\" border=\"0\" class='main_style'>\n";
        // Each word takes two rows: the word across both columns, then its translation after a
        // 10-wide spacer cell. Both rows link to the same similar: key.
        String rowTemplate = "<tr valign=\"middle\">\n<td colspan=\"2\"><a href=\"similar:%search\" class=\"%sourcelangclass\">%word</a></td>\n</tr>\n<tr valign=\"middle\">\n<td width=\"10\"></td>\n<td><a href=\"similar:%search\" class=\"%targetlangclass\">%trans</a></td>\n</tr>\n".replace("%sourcelangclass", "ONEBYTESOURCE").replace("%targetlangclass", "TWOBYTETRANS");
        StringBuilder html = new StringBuilder(pageHeader(fragment, "templates/header-template.htm", "dictstyle", "dictionary_bkground.png", 0, 20));
        for (int i = 0; i < words.size(); i++) {
            WordItem item = words.get(i);
            String translation = item.translation;
            String courseLabel = "";
            // Course levels 1 to 3 each map to a label shown in brackets after the translation;
            // any other level adds nothing.
            if (item.courseLevel == 1) {
                courseLabel = fragment.getString(2131820601);
            } else if (item.courseLevel == 2) {
                courseLabel = fragment.getString(2131820603);
            } else if (item.courseLevel == 3) {
                courseLabel = fragment.getString(2131820605);
            }
            if (courseLabel.length() > 0) {
                translation = translation + "&nbsp;&nbsp;<span class=\"COURSE_NAME\">[" + courseLabel + "]</span>";
            }
            // The link key is "word^^wordNumber^^number^^courseType", which ReaderWebViewClient
            // reads back for a "similar:" link.
            String search = Uri.encode(String.format("%s^^%d^^%d^^%d", item.word, item.wordNumber, item.position, item.courseLevel));
            // The matched word gets its own table inside the div, so the open table before it is
            // closed and a new one is opened if words follow. With three words and a match at 1:
            // table open, row 0, close, div table with row 1, open table, row 2, close.
            if (i == matchIndex) {
                if (i > 0) {
                    html.append("</table>\n");
                }
                html.append("<div id='targetword'>\n").append(tableStart);
                html.append(rowTemplate.replace("%search", search).replace("%word", "<span class='TARGETWORD'>" + item.word + "</span>").replace("%trans", translation));
                html.append("</table></div>\n");
                if (i < words.size() - 1) {
                    html.append(tableStart);
                }
            } else {
                if (i == 0) {
                    html.append(tableStart);
                }
                html.append(rowTemplate.replace("%search", search).replace("%word", item.word).replace("%trans", translation));
                if (i == words.size() - 1) {
                    html.append("</table>\n");
                }
            }
        }
        html.append("</body></html>");
        // isPlayingAudio makes the page-finished handler scroll the highlighted word into view.
        fragment.isPlayingAudio = matchIndex >= 0;
        fragment.mainWebView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", null);
        fragment.currentTab = 4;
        // The neighbour view marks the search tab button as selected and clears the dictionary tab
        // button.
        fragment.dictionaryTabButton.setSelected(false);
        fragment.searchTabButton.setSelected(true);
    }

    /**
     * Irregular-verb tables, one per verb form type with its localized header.
     */
    public static void showVerbForms(DictionaryFragment fragment) {
        fragment.wordTabButton.setSelected(false);
        fragment.verbTabButton.setSelected(true);
        fragment.phraseTabButton.setSelected(false);
        fragment.wordPanel.setVisibility(View.INVISIBLE);
        fragment.verbPanel.setVisibility(View.VISIBLE);
        fragment.phrasePanel.setVisibility(View.INVISIBLE);
        // Content type 2 marks the verb-form panel as the one on screen; the phrase panel sets 3.
        fragment.contentType = 2;
        ArrayList<VerbFormEntry> verbForms = new ArrayList<>();
        new WordRepository(fragment.hostActivity, WordStudyHelper.imagePath).loadTenses(verbForms);
        StringBuilder html = new StringBuilder(pageHeader(fragment, "templates/verbform-header-template.htm", "tablestyle", "", 5, 20));
        String typeTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/verbform-type-template.htm");
        String rowTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/verbform-row-template.htm");
        Resources resources = fragment.hostActivity.getResources();
        int previousType = -1;
        for (int i = 0; i < verbForms.size(); i++) {
            VerbFormEntry verbForm = verbForms.get(i);
            // A header opens whenever the type differs from the previous row's type, so rows of
            // one type share a table only when they are adjacent. Every header after the first
            // closes the table before it.
            if (verbForm.type != previousType) {
                if (previousType != -1) {
                    html.append("</table>\n");
                }
                // The header string is found by name: type 2 reads "VerbFormType2Key".
                String headerKey = String.format("VerbFormType%dKey", verbForm.type);
                // Every type in the data needs a matching string resource: getIdentifier returns 0
                // for a missing name, and getString(0) throws Resources.NotFoundException.
                html.append(typeTemplate.replace("%header", resources.getString(resources.getIdentifier(headerKey, "string", fragment.hostActivity.getPackageName()))));
                previousType = verbForm.type;
            }
            html.append(rowTemplate.replace("%root", verbForm.root).replace("%past", verbForm.past).replace("%pp", verbForm.pastParticiple).replace("%translation", verbForm.translation));
        }
        html.append("</table>\n</body></html>");
        fragment.verbFormWebView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", null);
    }

    /**
     * Phrase tables grouped by their lead character.
     */
    public static void showPhrases(DictionaryFragment fragment) {
        fragment.wordTabButton.setSelected(false);
        fragment.verbTabButton.setSelected(false);
        fragment.phraseTabButton.setSelected(true);
        fragment.wordPanel.setVisibility(View.INVISIBLE);
        fragment.verbPanel.setVisibility(View.INVISIBLE);
        fragment.phrasePanel.setVisibility(View.VISIBLE);
        fragment.contentType = 3;
        ArrayList<PhraseGroup> phraseGroups = new ArrayList<>();
        new WordRepository(fragment.hostActivity, WordStudyHelper.imagePath).loadPhrases(phraseGroups);
        // The phrase page reuses the verb-form header template and table style, with the same 5
        // top and 20 bottom margins.
        StringBuilder html = new StringBuilder(pageHeader(fragment, "templates/verbform-header-template.htm", "tablestyle", "", 5, 20));
        String leadCharTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/phrase-leadchar-template.htm");
        String rowTemplate = ReminderHelper.readAssetText(fragment.hostActivity, "templates/phrase-row-template.htm");
        for (int i = 0; i < phraseGroups.size(); i++) {
            PhraseGroup group = phraseGroups.get(i);
            // Every group after the first closes the previous group's table; the last one is
            // closed after the loop.
            if (i > 0) {
                html.append("</table>\n");
            }
            // Each group's lead character fills the header template, and each phrase in the group
            // fills one row below it.
            html.append(leadCharTemplate.replace("%header", group.leadChar));
            for (int j = 0; j < group.phrases.size(); j++) {
                PhraseItem phraseItem = group.phrases.get(j);
                html.append(rowTemplate.replace("%phrase", phraseItem.phrase).replace("%translation", phraseItem.translation));
            }
        }
        html.append("</table>\n</body></html>");
        fragment.phraseTableWebView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", null);
    }
}
