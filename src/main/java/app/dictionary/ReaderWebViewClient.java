/*
 * Web view client for the dictionary reader's pages, with the constructor's mode choosing the
 * behavior. On page finish, modes 0 and 1 post the left or right tab click 300 ms later, and every
 * other mode scrolls either to the target word or to the top. In mode 2, every link is taken over,
 * decoded as "action:parameter" and dispatched on the action. The actions are: play word audio,
 * open the note editor, render another section, toggle a bookmark, look up a similar word, show an
 * image dialog, or launch another app. Other modes keep the default link handling.
 */
package app.dictionary;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ActionListener;
import app.graphics.ReminderHelper;
import app.listener.NoOpDialogListener;

import com.selvilia.xyword2000library.UserDataAccess;

import androidx.fragment.app.FragmentActivity;

import model.LookupState;


import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;


public final class ReaderWebViewClient extends WebViewClient {
    /**
     * Modes 0 and 1 select a tab click after load, and mode 2 turns on link dispatch. Every mode
     * other than 0 and 1 gets the scroll behavior on load.
     */
    public final int mode;
    public final DictionaryFragment reader;
    
    public ReaderWebViewClient(DictionaryFragment reader, int mode) {
        super();
        this.mode = mode;
        this.reader = reader;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch(mode) {

            case 0:
                // A new Handler is created on each load, so nothing here cancels an earlier posted
                // tab click.
                new Handler().postDelayed(reader.onLeftTabClick, 300L);
                break;
                
            case 1:
                new Handler().postDelayed(reader.onRightTabClick, 300L);
                break;
                
            // Scroll the target word into view while audio plays, otherwise back to the top.
            default:
                if(reader.isPlayingAudio) {
                    // The offset is half of the screen height less 146, minus 20. A screen y of
                    // 1000 gives (1000 − 146) / 2 − 20 = 407, so the call is
                    // scrollToElement('targetword', -407). Clearing isPlayingAudio means only this
                    // one load scrolls to the word.
                    int adjustScroll = (ReminderHelper.getScreenSize(reader.hostActivity).y - 146) / 2 - 20;
                    view.loadUrl("javascript:scrollToElement('targetword', -" + 
                            Integer.valueOf(adjustScroll).toString() + ")");
                    reader.isPlayingAudio = false;
                } else {
                    view.loadUrl("javascript:window.scrollTo(0.0, 0.0);");
                }
                super.onPageFinished(view, url);
                break;
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean override = false;
        String query = "";
        switch(mode) {
            
            // Links in the page have the form "action:parameter".
            case 2:
                try {
                    // If decoding throws, query stays empty and reaches the final else, which
                    // loads the raw url.
                    query = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {} 
                // Splitting on every colon keeps only the first two parts: "show:detail" gives
                // action "show" and parameter "detail", and text after a second colon is dropped.
                // The action is compared in lowercase, but the parameter is matched
                // case-sensitively.
                String[] uriString = query.split(":");
                String action = uriString[0];
                String parameter = "";
                if (uriString.length > 1) parameter = uriString[1];
                query = action.toLowerCase();
                if (query.equals("voice")) {
                    // The page indicator is hidden and playback reset before the word audio
                    // starts. The scroll runnable is reposted for 500 ms, the same delay given to
                    // playWordAudio.
                    reader.mainWebView.loadUrl("javascript:hideindicator();");
                    reader.resetPlayback(true);
                    reader.playWordAudio(parameter, 500L);
                    if (reader.scrollHandler != null) {
                        reader.scrollHandler.removeCallbacks(reader.scrollRunnable);
                        reader.scrollHandler = null;
                    }
                    reader.scrollHandler = new Handler();
                    reader.scrollHandler.postDelayed(reader.scrollRunnable, 500L);
                    // With no playing index, the audio button shows the pause image and
                    // isAudioPaused is set.
                    if (reader.playingIndex == -1) {
                        reader.audioButton.setBackgroundResource(R.drawable.arrow_audio_pause);
                        reader.isAudioPaused = true;
                    }
                } else if (query.equals("mynote")) {
                    // The note editor opens only when showIdioms is set; otherwise a long toast is
                    // shown.
                    if (WordStudyHelper.showIdioms) {
                        reader.resetPlayback(true);
                        FragmentManager fragMan = reader.getParentFragmentManager();
                        FragmentTransaction transaction = fragMan.beginTransaction();
                        WordEditDialog editDialog = new WordEditDialog();
                        Handler handler = new Handler();
                        Bundle sourceArgs = new Bundle();
                        LookupState lookupState = reader.lookupState;
                        // The dialog receives the current word number, the word text and a
                        // LookupResultReceiver bound to this reader.
                        sourceArgs.putInt("WordNumber", lookupState.wordNumber);
                        sourceArgs.putString("Word", lookupState.word);
                        sourceArgs.putParcelable("Receiver", new LookupResultReceiver(reader, handler, 0));
                        editDialog.setArguments(sourceArgs);
                        editDialog.show(transaction, "dialog");
                    } else {
                        Toast.makeText(reader.hostActivity, R.string.str1036, Toast.LENGTH_LONG).show();
                    }

                } else if (query.equals("show")) {
                    boolean mainWebView = false;
                    // Sections map to renderPage codes: derivatives 2, detail 1, symant 3. Any
                    // other parameter does nothing.
                    if (parameter.equals("derivatives")) {
                        reader.renderPage(2, mainWebView);
                    } else if (parameter.equals("detail")) {
                        reader.renderPage(1, mainWebView);
                    } else if (parameter.equals("symant")) {
                        reader.renderPage(3, mainWebView);
                    } 
                } else if (query.equals("bookmark")) {
                    boolean mainWebView = false;
                    UserDataAccess helper = new UserDataAccess();
                    // isHighlightStyle tracks whether the word is bookmarked. Each toggle edits
                    // the current bookmark list, swaps the s1 and s2 class names in pageHtml, then
                    // re-renders page 1.
                    if (reader.isHighlightStyle) {
                        String oldCurrentList = WordStudyHelper.bookmarkList.tableName;
                        String wordTXT = reader.lookupState.word;
                        helper.removeItemFromBookmark(oldCurrentList, wordTXT, reader.lookupState.wordNumber);
                        reader.pageHtml = reader.pageHtml.replace("class='s2'", "class='s1'");
                        reader.isHighlightStyle = false;
                    } else {
                        // The saved translation is first passed through stripBrackets.
                        String noHTML = WordStudyHelper.stripBrackets(12, reader.requireContext(), reader.lookupState.translation);
                        String oldCurrentList = WordStudyHelper.bookmarkList.tableName;
                        String wordTXT = reader.lookupState.word;
                        helper.addItemToBookmark(oldCurrentList, wordTXT, noHTML, reader.lookupState.wordNumber);
                        reader.pageHtml = reader.pageHtml.replace("class='s1'", "class='s2'");
                        reader.isHighlightStyle = true;
                    }
                    
                    reader.renderPage(1, mainWebView);
                } else if (query.equals("go")) {
                    parameter.equals("prev");
                } else if (query.compareToIgnoreCase("similar") == 0) {
                    int wordID = -1;
                    String mainForm = "";
                    String similarForm = "";
                    int searchMethod = -1;
                    // The parameter splits on "^^" into main form, word ID, similar form and
                    // search method, and missing parts keep -1 or empty. "run^^57^^ran^^0" looks
                    // up "run" with ID 57 and similar form "ran", and method 0 becomes -1. A
                    // non-numeric ID or method throws NumberFormatException.
                    String[] arrayList = ReminderHelper.splitString(parameter, "^^");
                    mainForm = arrayList[0];
                    if (arrayList.length > 1) {
                        wordID = Integer.parseInt(arrayList[1]);
                        if (arrayList.length > 2) {
                            similarForm = arrayList[2];
                        }
                        if (arrayList.length > 3) {
                            searchMethod = Integer.parseInt(arrayList[3]);
                            if (searchMethod == 0) searchMethod = -1;
                        }
                    }
                    reader.lookupWord(mainForm, wordID, similarForm, true, 0, 0, searchMethod);
                } else if (query.equals("img")) {
                    try {
                        // Any exception, including a host that is not a FragmentActivity, is
                        // caught, so the link then does nothing.
                        FragmentActivity activity = (FragmentActivity)reader.hostActivity;
                        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                        ImageDialog imageDialog = new ImageDialog();
                        Bundle bundle = new Bundle();
                        String category = parameter;
                        bundle.putString("Category", category);
                        imageDialog.setArguments(bundle);
                        imageDialog.show(supportFragmentManager, "dialog");
                    } catch (Exception ex) {}
                } else if (query.equals("customurl")) {
                    String[] arrayList = ReminderHelper.splitString(parameter, "^^");
                    // Links with fewer than three "^^" parts are ignored. The third part must
                    // parse as an int.
                    if (arrayList.length >= 3) {
                        String wordTXT = arrayList[0];
                        String wordIndex = arrayList[1];
                        int wordCategory = Integer.parseInt(arrayList[2]);
                        String packageName = "";
                        // defaultMode 2 selects one set of companion packages. Categories other than
                        // 1 to 3 leave the package name empty.
                        if (WordStudyHelper.defaultMode == 2) {
                            if (wordCategory == 1) {
                                packageName = "com.selvilia.ivyword2000tch";
                            } else if (wordCategory == 2) {
                                packageName = "com.selvilia.ivyword4500tch";
                            } else if (wordCategory == 3) {
                                packageName = "com.selvilia.ivyword7000tch";
                            }
                        } else {
                            if (wordCategory == 1) {
                                packageName = "com.selvilia.ivyword2000sch";
                            } else if (wordCategory == 2) {
                                packageName = "com.selvilia.ivyword4500sch";
                            } else if (wordCategory == 3) {
                                packageName = "com.selvilia.ivyword7000sch";
                            }
                        }
                        Intent intent = reader.hostActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            // The launched app receives func 2, the word number parsed from the
                            // second part, and the word text.
                            intent.putExtra("func", 2);
                            intent.putExtra("wordnumber", Integer.parseInt(wordIndex));
                            intent.putExtra("text", wordTXT);
                            intent.addFlags(67108864);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            reader.hostActivity.startActivity(intent);
                        } else {
                            // The companion app is not installed: offer to get it.
                            String message = "";
                            // A category outside 1 to 3 leaves the dialog message empty.
                            if (wordCategory == 1) {
                                message = reader.hostActivity.getString(R.string.str659);
                            } else if (wordCategory == 2) {
                                message = reader.hostActivity.getString(R.string.str660);
                            } else if (wordCategory == 3) {
                                message = reader.hostActivity.getString(R.string.str661);
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(reader.requireContext(), 2131886385);
                            builder.setMessage(message);
                            // The positive button hands packageName to ActionListener mode 3. The
                            // negative button uses a NoOpDialogListener.
                            builder.setPositiveButton(
                                reader.hostActivity.getString(R.string.str2157), 
                                new ActionListener(3, reader, packageName)
                            );
                            builder.setNegativeButton(
                                reader.hostActivity.getString(R.string.str2195), 
                                new NoOpDialogListener(28)
                            );
                            builder.show();
                        }
                    }
                    
                } else {
                    view.loadUrl(url);
                }
                // Mode 2 reports every link as handled, including the fallback that loads the url
                // in this same view.
                override = true;
                break;
            default:
                // Modes other than 2 leave the decision to the base WebViewClient.
                override = super.shouldOverrideUrlLoading(view, url);
                break;
        }
        return override;
    }
    
}
