/*
 * Button handler for the WordListFragment2 dialog. Kind 0 closes it, kind 1 adds the listed words
 * to the current bookmark list, and any other kind removes them. Both bookmark branches work on
 * the table named by WordStudyHelper.bookmarkList through a fresh UserDataAccess, then call
 * loadWords with the same word numbers so each row's bookmark state is rebuilt.
 */
package app.dictionary;

import android.view.View;

import app.model.BookmarkList;
import app.model.WordItem;

import com.selvilia.xyword2000library.UserDataAccess;

public final class WordListClickListener implements View.OnClickListener {

    public final int kind;
    public final WordListFragment2 owner;

    public WordListClickListener(WordListFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                owner.getDialog().dismiss();
                return;
            }
            case 1: {
                WordListFragment2 f = owner;
                UserDataAccess helper = new UserDataAccess();
                for (int i = 0; i < f.words.size(); i++) {
                    WordItem word = (WordItem) f.words.get(i);
                    // A word qualifies when showIdioms is set, when startWordNumber is 0 or less,
                    // or when its subGroup is below startWordNumber. For example, with
                    // startWordNumber 100, subGroup 99 is added and subGroup 100 is skipped.
                    if (WordStudyHelper.showIdioms
                            || WordStudyHelper.startWordNumber <= 0
                            || word.subGroup < WordStudyHelper.startWordNumber) {
                        BookmarkList bl = WordStudyHelper.bookmarkList;
                        // Words whose lookup count is above 0 are skipped, so pressing the button
                        // twice adds no duplicates.
                        if (helper.ifItemInBookmark(bl.tableName, word.word, word.wordNumber) <= 0) {
                            // The translation goes through stripBrackets before it is stored; only
                            // the word and number identify the entry.
                            String cleaned = WordStudyHelper.stripBrackets(12, f.activity, word.translation);
                            helper.addItemToBookmark(bl.tableName, word.word, cleaned, word.wordNumber);
                        }
                    }
                }
                f.loadWords(f.wordNumbers);
                return;
            }
            default: {
                WordListFragment2 f = owner;
                UserDataAccess helper = new UserDataAccess();
                for (int i = 0; i < f.words.size(); i++) {
                    WordItem word = (WordItem) f.words.get(i);
                    BookmarkList bl = WordStudyHelper.bookmarkList;
                    // Only entries found in the table are removed, leaving absent words untouched.
                    if (helper.ifItemInBookmark(bl.tableName, word.word, word.wordNumber) > 0) {
                        helper.removeItemFromBookmark(bl.tableName, word.word, word.wordNumber);
                    }
                }
                f.loadWords(f.wordNumbers);
                return;
            }
        }
    }
}
