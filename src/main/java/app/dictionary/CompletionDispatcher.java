/*
 * Advances the repeat-and-next playback sequence of whichever owner holds a MediaPlayer once a
 * clip finishes, with kind choosing both the branch and the class that target is cast to. The
 * list-driven branches share one shape: a per-clip counter is checked against
 * WordStudyHelper.recordMode, then the list index moves on, then whole passes are counted against
 * playCount, and at the end playback stops or moves to another entry or lesson. In those branches
 * the next step is not played inline: the owner's pending Runnable is removed and posted again on
 * a new Handler after WordStudyHelper.pauseDelayMs, sometimes plus 500 ms. Most branches that
 * schedule nothing end by calling the owner's stop or clear method.
 */
package app.dictionary;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import app.adapter.SimpleItem;
import app.graphics.ReminderHelper;
import app.model.WordEntry2;
import app.model.WordGroup;
import com.selvilia.xyword2000library.PlayMusicService;

/**
 * MediaPlayer completion listener shared by several screens and the playback service; {@code kind}
 * selects whose playback sequence is advanced when a clip has finished.
 */
public final class CompletionDispatcher implements android.media.MediaPlayer.OnCompletionListener {

	/**
	 * Each kind fixes the class that target is cast to in onCompletion, so a mismatched pair fails
	 * with ClassCastException on the first completed clip. The values 0 to 7 are all taken, and
	 * any other value is handled as a DictionaryFragment by the default branch.
	 */
	private static final int KIND_DICTIONARY_FRAGMENT_2 = 3; // forwards into DictionaryFragment2
	private static final int KIND_GROUP_EXPLAIN_WEB_VIEW_2 = 4; // forwards into WordExplainFragment
	private static final int KIND_MAIN_WEB_VIEW = 7; // forwards into WordsFragment
	private static final int KIND_QUIZ_FRAGMENT = 6; // forwards into QuizFragment
	private static final int KIND_WORD_STUDY_DIALOG_FRAGMENT = 2; // forwards into QuizDialogFragment
	private static final int KIND_XX_LESSON_FRAGMENT = 0; // forwards into MemorizeDialog
	private static final int KIND_XX_LISTEN_FRAGMENT = 1; // forwards into PlayMusicService
	private static final int KIND_READER_FRAGMENT = 5; // forwards into ReaderFragment

	/**
	 * Public and final, so the pairing chosen when the listener is built holds for every clip the
	 * player finishes; moving a MediaPlayer to another owner takes a new CompletionDispatcher.
	 */
	public final int kind;
	/**
	 * Typed as ComponentCallbacks so one field can carry every owner type the branches cast to.
	 * Each branch reads and writes that owner's fields directly, so this listener shares the
	 * owner's counters and handlers instead of keeping state of its own.
	 */
	public final ComponentCallbacks target;

	/**
	 * Stores the pair as given; a null target is only noticed when the first completion
	 * dereferences it and throws NullPointerException.
	 */
	public CompletionDispatcher(ComponentCallbacks target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	/**
	 * Every new Handler() below binds to the Looper of the thread that delivers this callback, so
	 * that thread must have a Looper or the Handler constructor throws. Each decision is read from
	 * and written back into target, so the owner's Runnables and this method must agree on what
	 * its counters mean.
	 */
	@Override
	public final void onCompletion(MediaPlayer mp) {
		switch (kind) {
		case KIND_XX_LESSON_FRAGMENT:
			// Repeat the MemorizeDialog reading until it has been read the set number of times.
			MemorizeDialog lessonDialog = (MemorizeDialog) target;
			// restoreVolume runs on every completion, before the repeat check, whether or not
			// another reading follows.
			lessonDialog.restoreVolume();
			lessonDialog.repeatIndex++;
			// With repeatIndex at 0 before the first completion and readTimes 3, completions one
			// and two post feedbackTask and the third schedules nothing. No stop method is called
			// from this branch when the count is reached.
			if (lessonDialog.repeatIndex < lessonDialog.readTimes) {
				// feedbackTask runs after a fixed 10 ms, not after WordStudyHelper.pauseDelayMs as
				// in the list-driven branches.
				lessonDialog.feedbackHandler = new Handler();
				lessonDialog.feedbackHandler.postDelayed(lessonDialog.feedbackTask, 10L);
			}
			break;

		case KIND_XX_LISTEN_FRAGMENT: {
			// Advance the PlayMusicService playback loop.
			boolean shouldStop = true;
			int idleState = PlayMusicService.STATE_IDLE;

			PlayMusicService lessonService = (PlayMusicService) target;
			// Volume is restored before any counter moves, so it happens on every completion that
			// reaches this branch.
			lessonService.restoreVolumeIfNeeded();
			int index = lessonService.currentIndex;
			// A currentIndex of -1 means no playlist position is active; then only playMode 4,
			// which replays entry 0 as a whole, is handled, and every other mode stops.
			if (index != -1) {
				lessonService.elapsedTicks++;
				// elapsedTicks counts plays of the current entry. With recordMode 2, the first
				// completion moves it to 1 and re-posts mTask_playNext to play the same entry
				// again; the second moves it to 2 and falls through to the mode-specific advance
				// below.
				if (lessonService.elapsedTicks < WordStudyHelper.recordMode) {
					if (lessonService.mHandler != null) {
						lessonService.mHandler.removeCallbacks(lessonService.mTask_playNext);
						lessonService.mHandler = null;
					}
					// new Handler() binds to the looper of the thread running onCompletion. The
					// old handler's pending mTask_playNext is removed first, so a stale advance
					// is dropped before the new one is queued.
					lessonService.mHandler = new Handler();
					lessonService.mHandler.postDelayed(lessonService.mTask_playNext,
							WordStudyHelper.pauseDelayMs);
					shouldStop = false;
				} else if (lessonService.playMode == 0 || lessonService.playMode == 3) {
					// Modes 0 and 3 walk the playlist in order with no word-group lookahead; the
					// per-entry counter is cleared before the index moves so the next entry starts
					// its own count.
					lessonService.elapsedTicks = 0;
					lessonService.currentIndex += 1;
					if (lessonService.currentIndex < lessonService.playlist.size()) {
						String playEntry = lessonService.playlist.get(lessonService.currentIndex);
						// An entry containing "^^" is split on it, otherwise on ";;". Part 0 is
						// the audio. With two parts, part 1 is the table id; with three, part 1 is
						// the word id and part 2 the table id. For example "a;;T7" gives TableID
						// T7 and an empty WordID, while "a^^12^^T7" gives WordID 12 and TableID
						// T7.
						String[] playParts = playEntry.indexOf("^^") < 0 ? ReminderHelper.splitString(playEntry, ";;")
								: ReminderHelper.splitString(playEntry, "^^");
						String entryAudio = playParts[0];
						if (playParts.length > 1) {
							String localWordIdxStr;
							String mainTableId;
							if (playParts.length == 3) {
								localWordIdxStr = playParts[1];
								mainTableId = playParts[2];
							} else {
								mainTableId = playParts[1];
								localWordIdxStr = "";
							}
							// The highlight request goes out only when notifyEnabled is set and a
							// callback exists. playMode 3 adds SentIndex, the entry's new
							// currentIndex, and uses the dialog-table event; mode 0 sends the
							// plain table event.
							if (lessonService.notifyEnabled && lessonService.callback != null) {
								Bundle tableBundle = new Bundle();
								tableBundle.putString("TableID", mainTableId);
								tableBundle.putString("WordID", localWordIdxStr);
								if (lessonService.playMode == 3) {
									tableBundle.putInt("SentIndex", lessonService.currentIndex);
									lessonService.callback.dispatch(tableBundle, "HighlighAndScrollToDialogTable", "");
								} else {
									lessonService.callback.dispatch(tableBundle, "HighlighAndScrollToTable", "");
								}
							}
						}
						// The next entry's audio is prepared first, and mTask_playNext is then
						// posted with the same pauseDelayMs.
						lessonService.prepareWordAudio(entryAudio, WordStudyHelper.pauseDelayMs);
						if (lessonService.mHandler != null) {
							lessonService.mHandler.removeCallbacks(lessonService.mTask_playNext);
							lessonService.mHandler = null;
						}
						lessonService.mHandler = new Handler();
						lessonService.mHandler.postDelayed(lessonService.mTask_playNext, WordStudyHelper.pauseDelayMs);
						shouldStop = false;
					} else {
						// currentIndex has run past the last entry, and pendingTicks counts
						// finished passes. autoPlay restarts from entry 0 every time; otherwise a
						// restart happens while pendingTicks is below playCount. Starting from 0
						// with playCount 2, the first pass end sets pendingTicks to 1 and
						// restarts; the second sets it to 2, resets it to 0 and reports
						// completion.
						lessonService.pendingTicks++;
						if (lessonService.autoPlay) {
							lessonService.currentIndex = 0;
							// Entry 0 is read without a size check, so an empty playlist throws
							// IndexOutOfBoundsException here. In the restart paths the audio is
							// prepared before the highlight is dispatched, the reverse of the
							// forward step above.
							String startEntry = lessonService.playlist.get(0);
							String[] startParts = startEntry.indexOf("^^") < 0
									? ReminderHelper.splitString(startEntry, ";;")
									: ReminderHelper.splitString(startEntry, "^^");
							lessonService.prepareWordAudio(startParts[0], WordStudyHelper.pauseDelayMs);
							if (startParts.length > 1) {
								String wordIdxStr = "";
								String tableId;
								if (startParts.length == 3) {
									wordIdxStr = startParts[1];
									tableId = startParts[2];
								} else {
									tableId = startParts[1];
								}
								if (lessonService.notifyEnabled && lessonService.callback != null) {
									Bundle tableBundle = new Bundle();
									tableBundle.putString("TableID", tableId);
									tableBundle.putString("WordID", wordIdxStr);
									if (lessonService.playMode == 3) {
										tableBundle.putInt("SentIndex", lessonService.currentIndex);
										lessonService.callback.dispatch(tableBundle,
												"HighlighAndScrollToDialogTable", "");
									} else {
										lessonService.callback.dispatch(tableBundle, "HighlighAndScrollToTable", "");
									}
								}
							}
							if (lessonService.mHandler != null) {
								lessonService.mHandler.removeCallbacks(lessonService.mTask_playNext);
								lessonService.mHandler = null;
							}
							lessonService.mHandler = new Handler();
							lessonService.mHandler.postDelayed(lessonService.mTask_playNext,
									WordStudyHelper.pauseDelayMs);
							shouldStop = false;
						} else if (lessonService.pendingTicks < WordStudyHelper.playCount) {
							// Same restart as the autoPlay branch, bounded by playCount; the two
							// branches differ only in that condition.
							lessonService.currentIndex = 0;
							String startEntry = lessonService.playlist.get(0);
							String[] startParts = startEntry.indexOf("^^") < 0
									? ReminderHelper.splitString(startEntry, ";;")
									: ReminderHelper.splitString(startEntry, "^^");
							lessonService.prepareWordAudio(startParts[0], WordStudyHelper.pauseDelayMs);
							if (startParts.length > 1) {
								String wordIdxStr = "";
								String tableId;
								if (startParts.length == 3) {
									wordIdxStr = startParts[1];
									tableId = startParts[2];
								} else {
									tableId = startParts[1];
								}
								if (lessonService.notifyEnabled && lessonService.callback != null) {
									Bundle tableBundle = new Bundle();
									tableBundle.putString("TableID", tableId);
									tableBundle.putString("WordID", wordIdxStr);
									if (lessonService.playMode == 3) {
										tableBundle.putInt("SentIndex", lessonService.currentIndex);
										lessonService.callback.dispatch(tableBundle,
												"HighlighAndScrollToDialogTable", "");
									} else {
										lessonService.callback.dispatch(tableBundle, "HighlighAndScrollToTable", "");
									}
								}
							}
							if (lessonService.mHandler != null) {
								lessonService.mHandler.removeCallbacks(lessonService.mTask_playNext);
								lessonService.mHandler = null;
							}
							lessonService.mHandler = new Handler();
							lessonService.mHandler.postDelayed(lessonService.mTask_playNext,
									WordStudyHelper.pauseDelayMs);
							shouldStop = false;
						} else {
							// Passes are used up, so pendingTicks is reset for a later run.
							// currentTrack carries currentIndex, which now points one past the
							// last entry. shouldStop stays true, so stopPlayback runs after the
							// event is dispatched.
							lessonService.pendingTicks = 0;
							if (lessonService.callback != null) {
								Bundle completeBundle = new Bundle();
								completeBundle.putInt("currentTrack", lessonService.currentIndex);
								lessonService.callback.dispatch(completeBundle, "OnCompletionListener", "");
							}
						}
					}
				} else {
					// Word-group mode: replay the current group if it still has repeats left.
					boolean replayed;
					// Part 3 of a ";;" entry tags its word group, and the lookahead asks whether
					// the next entry still belongs to wordIndex. Example: entries 4 to 6 tagged 3,
					// entry 7 tagged 4, wordIndex 3, startIndex 4, playCount 2. Finishing entry 5
					// sees tag 3 and just advances. Finishing entry 6 sees tag 4, so pendingTicks
					// goes to 1 and playSegmentAt replays from 4. The next time at entry 6 it
					// reaches 2 and playback advances to 7, unless repeat and autoPlay are both
					// set.
					if (lessonService.playMode == 2) {
						if (index + 1 < lessonService.playlist.size()) {
							String[] nextParts = lessonService.playlist.get(lessonService.currentIndex + 1)
									.split(";;");
							String nextIdxStr;
							if (nextParts.length > 3) {
								nextIdxStr = nextParts[3];
							} else {
								nextIdxStr = "";
							}
							// An empty tag counts as a group boundary; a non-numeric tag makes
							// Integer.parseInt throw NumberFormatException.
							if (nextIdxStr.length() > 0 && Integer.parseInt(nextIdxStr) == lessonService.wordIndex) {
								replayed = false;
							} else {
								lessonService.elapsedTicks = 0;
								lessonService.pendingTicks++;
								// Below playCount the group replays from startIndex. Once passes
								// are used up, replay goes on without limit only when both repeat
								// and autoPlay are set; otherwise replayed is false and the
								// advance below runs.
								if (lessonService.pendingTicks < WordStudyHelper.playCount) {
									PlayMusicService.playSegmentAt(lessonService, lessonService.startIndex);
									shouldStop = false;
									replayed = true;
								} else if (!lessonService.repeat || !lessonService.autoPlay) {
									replayed = false;
								} else {
									PlayMusicService.playSegmentAt(lessonService, lessonService.startIndex);
									shouldStop = false;
									replayed = true;
								}
							}
						} else {
							// At the last entry there is nothing to look ahead to, so the group
							// always counts as ended and the same pass counting applies.
							lessonService.elapsedTicks = 0;
							lessonService.pendingTicks++;
							if (lessonService.pendingTicks < WordStudyHelper.playCount) {
								PlayMusicService.playSegmentAt(lessonService, lessonService.startIndex);
								shouldStop = false;
								replayed = true;
							} else if (!lessonService.repeat || !lessonService.autoPlay) {
								replayed = false;
							} else {
								PlayMusicService.playSegmentAt(lessonService, lessonService.startIndex);
								shouldStop = false;
								replayed = true;
							}
						}
					} else {
						// Modes other than 2 that reach this branch skip group replay and go
						// straight to the advance.
						replayed = false;
					}
					// Advance path: the entry counter is reset and currentIndex moves one step.
					// Entries here are split on ";;" only, unlike modes 0 and 3. notifyCompletion
					// starts true and is cleared wherever playback should go on; if it stays true,
					// OnCompletionListener is dispatched and, with shouldStop also still true,
					// playback stops.
					if (!replayed) {
						lessonService.elapsedTicks = 0;
						lessonService.currentIndex++;
						int size = lessonService.playlist.size();
						boolean notifyCompletion = true;
						if (lessonService.currentIndex < size) {
							String[] playParts = lessonService.playlist.get(lessonService.currentIndex)
									.split(";;");
							lessonService.prepareWordAudio(playParts[0], WordStudyHelper.pauseDelayMs);
							// In group mode the new entry's tag decides. A tag equal to wordIndex
							// keeps playing in the same group. A different tag without repeat
							// starts a new group at this entry, updating startIndex, pendingTicks
							// and wordIndex; with repeat it leaves notifyCompletion set, so
							// leaving the repeated group ends playback.
							if (lessonService.playMode == 2) {
								String wordIdxStr;
								if (playParts.length > 3) {
									wordIdxStr = playParts[3];
								} else {
									wordIdxStr = "";
								}
								// Part 1 is read without a length check, so a group-mode entry
								// needs at least two parts.
								String tableId = playParts[1];
								int wordIdx;
								// An empty tag starts a new group at this entry without changing
								// wordIndex, or ends playback when repeat is set; WordIndex is
								// then sent as -1.
								if (wordIdxStr.length() > 0) {
									wordIdx = Integer.parseInt(wordIdxStr);
									if (wordIdx != lessonService.wordIndex) {
										if (!lessonService.repeat) {
											lessonService.startIndex = lessonService.currentIndex;
											lessonService.pendingTicks = 0;
											lessonService.wordIndex = wordIdx;
											notifyCompletion = false;
										}
									} else {
										notifyCompletion = false;
									}
								} else if (lessonService.repeat) {
									wordIdx = -1;
								} else {
									lessonService.startIndex = lessonService.currentIndex;
									lessonService.pendingTicks = 0;
									wordIdx = -1;
									notifyCompletion = false;
								}
								// The table highlight and selection go out only when playback
								// continues and notifications are on.
								if (!notifyCompletion && lessonService.notifyEnabled && lessonService.callback != null) {
									Bundle startBundle = new Bundle();
									startBundle.putString("TableID", tableId);
									startBundle.putInt("WordIndex", wordIdx);
									startBundle.putBoolean("ScrollWebView", false);
									lessonService.callback.dispatch(startBundle,
											"HighlighAndScrollToTableAndSetSelection", "");
								}
							} else {
								// Outside group mode every next entry continues, and the word list
								// row at currentIndex is selected with ScrollWebView true.
								if (lessonService.notifyEnabled && lessonService.callback != null) {
									Bundle startBundle = new Bundle();
									startBundle.putInt("WordIndex", lessonService.currentIndex);
									startBundle.putBoolean("ScrollWebView", true);
									lessonService.callback.dispatch(startBundle, "setListSelection_WordList", "");
								}
								notifyCompletion = false;
							}
							if (notifyCompletion) {
								if (lessonService.callback != null) {
									Bundle completeBundle = new Bundle();
									completeBundle.putInt("currentTrack", lessonService.currentIndex);
									lessonService.callback.dispatch(completeBundle, "OnCompletionListener", "");
								}
							} else {
								if (lessonService.mHandler != null) {
									lessonService.mHandler.removeCallbacks(lessonService.mTask_playNext);
									lessonService.mHandler = null;
								}
								lessonService.mHandler = new Handler();
								lessonService.mHandler.postDelayed(lessonService.mTask_playNext,
										WordStudyHelper.pauseDelayMs);
								shouldStop = false;
							}
						} else if (lessonService.repeat) {
							// Past the end with repeat set, the list does not wrap: completion is
							// reported and playback stops.
							if (lessonService.callback != null) {
								Bundle completeBundle = new Bundle();
								completeBundle.putInt("currentTrack", lessonService.currentIndex);
								lessonService.callback.dispatch(completeBundle, "OnCompletionListener", "");
							}
						} else {
							// Without repeat both counters are cleared. autoPlay wraps to entry 0,
							// re-seeds the group state from it and makes entry 0 the new
							// startIndex; without autoPlay completion is reported with
							// currentTrack one past the last entry.
							lessonService.elapsedTicks = 0;
							lessonService.pendingTicks = 0;
							if (lessonService.autoPlay) {
								lessonService.currentIndex = 0;
								String[] startParts = lessonService.playlist.get(0).split(";;");
								lessonService.prepareWordAudio(startParts[0], WordStudyHelper.pauseDelayMs);
								if (lessonService.playMode == 2) {
									String wordIdxStr;
									if (startParts.length > 3) {
										wordIdxStr = startParts[3];
									} else {
										wordIdxStr = "";
									}
									String tableId = startParts[1];
									int wordIdx;
									if (wordIdxStr.length() > 0) {
										wordIdx = Integer.parseInt(wordIdxStr);
										// A tag different from wordIndex becomes the new
										// wordIndex; an empty tag leaves wordIndex as it was and
										// reports WordIndex -1.
										if (wordIdx != lessonService.wordIndex) {
											lessonService.pendingTicks = 0;
											lessonService.wordIndex = wordIdx;
										}
									} else {
										lessonService.pendingTicks = 0;
										wordIdx = -1;
									}
									lessonService.startIndex = lessonService.currentIndex;
									if (lessonService.notifyEnabled && lessonService.callback != null) {
										Bundle startBundle = new Bundle();
										startBundle.putString("TableID", tableId);
										startBundle.putInt("WordIndex", wordIdx);
										startBundle.putBoolean("ScrollWebView", false);
										lessonService.callback.dispatch(startBundle,
												"HighlighAndScrollToTableAndSetSelection", "");
									}
								} else if (lessonService.notifyEnabled && lessonService.callback != null) {
									Bundle startBundle = new Bundle();
									startBundle.putInt("WordIndex", lessonService.currentIndex);
									startBundle.putBoolean("ScrollWebView", true);
									lessonService.callback.dispatch(startBundle, "setListSelection_WordList", "");
								}
								if (lessonService.mHandler != null) {
									lessonService.mHandler.removeCallbacks(lessonService.mTask_playNext);
									lessonService.mHandler = null;
								}
								lessonService.mHandler = new Handler();
								lessonService.mHandler.postDelayed(lessonService.mTask_playNext,
										WordStudyHelper.pauseDelayMs);
								shouldStop = false;
							} else if (lessonService.callback != null) {
								Bundle completeBundle = new Bundle();
								completeBundle.putInt("currentTrack", lessonService.currentIndex);
								lessonService.callback.dispatch(completeBundle, "OnCompletionListener", "");
							}
						}
					}
				}
			} else if (lessonService.playMode == 4) {
				// With no list position, playMode 4 replays entry 0 until pendingTicks reaches
				// playCount. Starting from 0 with playCount 3, completions one and two replay it;
				// the third dispatches OnCompletionReadAllExplainListener with an empty Bundle,
				// and playback stops.
				lessonService.pendingTicks++;
				if (lessonService.pendingTicks < WordStudyHelper.playCount) {
					String startEntry = lessonService.playlist.get(0);
					String[] startParts = startEntry.indexOf("^^") < 0 ? ReminderHelper.splitString(startEntry, ";;")
							: ReminderHelper.splitString(startEntry, "^^");
					lessonService.prepareWordAudio(startParts[0], WordStudyHelper.pauseDelayMs);
					if (lessonService.mHandler != null) {
						lessonService.mHandler.removeCallbacks(lessonService.mTask_playNext);
						lessonService.mHandler = null;
					}
					lessonService.mHandler = new Handler();
					lessonService.mHandler.postDelayed(lessonService.mTask_playNext, WordStudyHelper.pauseDelayMs);
					shouldStop = false;
				} else if (lessonService.callback != null) {
					Bundle completeBundle = new Bundle();
					lessonService.callback.dispatch(completeBundle, "OnCompletionReadAllExplainListener", "");
				}
			}
			if (shouldStop)
				lessonService.stopPlayback();
			break;
		}

		case KIND_WORD_STUDY_DIALOG_FRAGMENT: {
			// Repeat the quiz answer audio reading.
			boolean shouldStop = true;

			// restoreVolume and the position increment happen on every completion, including the
			// last.
			QuizDialogFragment quizDialog = (QuizDialogFragment) target;
			quizDialog.restoreVolume();
			quizDialog.audioPosition++;
			// The answer audio repeats while audioPosition is below repeatCount. cancelAnswerTimer
			// runs only once the repeats are used up.
			if (quizDialog.audioPosition < quizDialog.repeatCount) {
				// repeatTask runs after a fixed 10 ms on a newly created repeatHandler.
				quizDialog.repeatHandler = new Handler();
				quizDialog.repeatHandler.postDelayed(quizDialog.repeatTask, 10L);
				shouldStop = false;
			}
			if (shouldStop)
				quizDialog.cancelAnswerTimer();
			break;
		}
		case KIND_DICTIONARY_FRAGMENT_2: {
			// Index-based playback loop for DictionaryFragment2.
			boolean shouldSkip = true;

			// shouldSkip works as the stop flag here: a path that posts no Runnable and replays
			// nothing ends in stopPlayback(true).
			DictionaryFragment2 dictFragment = (DictionaryFragment2) target;
			// audioSplitFlag marks a volume change that is undone once. savedVolume is raised to
			// at least 5, so a saved 2 is restored as 5 while 8 stays 8, and it is written to
			// stream 3, STREAM_MUSIC, with no UI flags. Clearing the flag keeps later completions
			// from setting the volume again.
			if (dictFragment.audioSplitFlag) {
				if (dictFragment.savedVolume < 5) {
					dictFragment.savedVolume = 5;
				}
				// mActivity must be non-null here, since getSystemService is called on it
				// directly.
				AudioManager audioManager = (AudioManager) dictFragment.mActivity
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(3, dictFragment.savedVolume, 0);
				dictFragment.audioSplitFlag = false;
			}
			// playIndex -1 means no list entry is playing; the two branches after this one handle
			// a single word and the remaining repeat mode.
			if (dictFragment.playIndex != -1) {
				dictFragment.playCounter++;
				// playCounter counts plays of the current list entry against recordMode; below it,
				// playRunnable is posted again to repeat the entry.
				if (dictFragment.playCounter < WordStudyHelper.recordMode) {
					if (dictFragment.playHandler != null) {
						dictFragment.playHandler.removeCallbacks(dictFragment.playRunnable);
						dictFragment.playHandler = null;
					}
					dictFragment.playHandler = new Handler();
					dictFragment.playHandler.postDelayed(dictFragment.playRunnable, WordStudyHelper.pauseDelayMs);
					shouldSkip = false;
				} else {
					boolean synced = false;
					// Group rule of playMode 2: part 3 tags the group, selectedIndex holds the
					// current group, currentEntryIndex is its first entry, and fontSizeTick counts
					// replays of the whole group against playCount. If the group has not ended, or
					// passes are used up without both repeatFlag and loopFlag, synced stays false
					// and the list advances.
					if (dictFragment.playMode == 2) {
						if (dictFragment.playIndex + 1 < dictFragment.wordRecords.size()) {
							String nextRec = dictFragment.wordRecords.get(dictFragment.playIndex + 1);
							String[] nextParts = nextRec.split(";;");
							String dictIdxStr = "";
							if (nextParts.length > 3) {
								dictIdxStr = nextParts[3];
							}
							// An empty tag, or one different from selectedIndex, marks the end of
							// the current group; a matching tag lets the advance below continue
							// inside it.
							if (dictIdxStr.length() <= 0
									|| Integer.parseInt(dictIdxStr) != dictFragment.selectedIndex) {
								dictFragment.playCounter = 0;
								dictFragment.fontSizeTick++;
								if (dictFragment.fontSizeTick < WordStudyHelper.playCount) {
									DictionaryFragment2.playEntry(dictFragment, dictFragment.currentEntryIndex);
									shouldSkip = false;
									synced = true;
								} else if (dictFragment.repeatFlag && dictFragment.loopFlag) {
									DictionaryFragment2.playEntry(dictFragment, dictFragment.currentEntryIndex);
									shouldSkip = false;
									synced = true;
								}
							}
						} else {
							dictFragment.playCounter = 0;
							dictFragment.fontSizeTick++;
							if (dictFragment.fontSizeTick < WordStudyHelper.playCount) {
								DictionaryFragment2.playEntry(dictFragment, dictFragment.currentEntryIndex);
								shouldSkip = false;
								synced = true;
							} else if (dictFragment.repeatFlag && dictFragment.loopFlag) {
								DictionaryFragment2.playEntry(dictFragment, dictFragment.currentEntryIndex);
								shouldSkip = false;
								synced = true;
							}
						}
					}
					// playMode 1 walks wordLabels and every other mode walks wordRecords; the size
					// checked matches the list that is read.
					if (!synced) {
						dictFragment.playCounter = 0;
						dictFragment.playIndex++;
						int listSize;
						if (dictFragment.playMode == 1) {
							listSize = dictFragment.wordLabels.size();
						} else {
							listSize = dictFragment.wordRecords.size();
						}
						if (dictFragment.playIndex < listSize) {
							String selRec = null;
							if (dictFragment.playMode == 1) {
								selRec = dictFragment.wordLabels.get(dictFragment.playIndex);
							} else {
								selRec = dictFragment.wordRecords.get(dictFragment.playIndex);
							}
							String[] selParts = selRec.split(";;");
							// playAudio is called before the group check below; when the entry is
							// deferred no playRunnable follows, shouldSkip stays true and
							// stopPlayback(true) ends playback.
							dictFragment.playAudio(selParts[0], WordStudyHelper.pauseDelayMs);
							// Set when playback waits for the current word group to finish repeating.
							boolean deferred = false;
							if (dictFragment.playMode == 2) {
								String dictIdxStr = "";
								if (selParts.length > 3) {
									dictIdxStr = selParts[3];
								}
								if (dictIdxStr.length() > 0) {
									int dictIdx = Integer.parseInt(dictIdxStr);
									// A new tag without repeatFlag selects that group without
									// scrolling, makes this entry the group start and clears the
									// pass count. With repeatFlag the move is deferred and
									// playback ends, so a repeated group does not run into the
									// next one.
									if (dictIdx != dictFragment.selectedIndex) {
										if (!dictFragment.repeatFlag) {
											dictFragment.selectPosition(dictIdx, false);
											dictFragment.currentEntryIndex = dictFragment.playIndex;
											dictFragment.fontSizeTick = 0;
										} else {
											deferred = true;
										}
									}
								} else if (!dictFragment.repeatFlag) {
									// An untagged entry starts a new group at this index unless
									// repeatFlag is set.
									dictFragment.currentEntryIndex = dictFragment.playIndex;
									dictFragment.fontSizeTick = 0;
								} else {
									deferred = true;
								}
								// Highlight and scroll run only for entries that continue; both
								// use part 1, so group-mode records need at least two parts.
								if (!deferred) {
									String tableId = selParts[1];
									dictFragment.highlightTable(tableId);
									dictFragment.scrollToTable4(tableId);
								}
							} else {
								// Other modes select the row at playIndex, with true as the second
								// argument.
								dictFragment.selectPosition(dictFragment.playIndex, true);
							}
							if (!deferred) {
								if (dictFragment.playHandler != null) {
									dictFragment.playHandler.removeCallbacks(dictFragment.playRunnable);
									dictFragment.playHandler = null;
								}
								dictFragment.playHandler = new Handler();
								dictFragment.playHandler.postDelayed(dictFragment.playRunnable,
										WordStudyHelper.pauseDelayMs);
								shouldSkip = false;
							}
						} else if (!dictFragment.repeatFlag) {
							// The list is exhausted. With repeatFlag set nothing is scheduled and
							// playback stops; without it the counters reset, and loopFlag restarts
							// from index 0.
							dictFragment.playCounter = 0;
							dictFragment.fontSizeTick = 0;
							if (dictFragment.loopFlag) {
								dictFragment.playIndex = 0;
								String firstRec = null;
								if (dictFragment.playMode == 1) {
									firstRec = dictFragment.wordLabels.get(0);
								} else {
									firstRec = dictFragment.wordRecords.get(0);
								}
								String[] firstParts = firstRec.split(";;");
								// The restart waits pauseDelayMs plus 500 ms: with pauseDelayMs at
								// 1000, the first entry replays after 1500 ms.
								dictFragment.playAudio(firstParts[0],
										WordStudyHelper.pauseDelayMs + 500L);
								String dictIdxStr = null;
								if (dictFragment.playMode == 2) {
									dictIdxStr = "";
									if (firstParts.length > 3) {
										dictIdxStr = firstParts[3];
									}
									String tableId = firstParts[1];
									dictFragment.highlightTable(tableId);
									dictFragment.scrollToTable4(tableId);
									// Part 1 is highlighted before the tag check; a tag different
									// from selectedIndex selects that group, and index 0 becomes
									// the group start either way.
									if (dictIdxStr.length() > 0) {
										int dictIdx = Integer.parseInt(dictIdxStr);
										if (dictIdx != dictFragment.selectedIndex) {
											dictFragment.selectPosition(dictIdx, false);
										}
									}
									dictFragment.currentEntryIndex = dictFragment.playIndex;
								} else {
									dictFragment.selectPosition(dictFragment.playIndex, true);
								}
								if (dictFragment.playHandler != null) {
									dictFragment.playHandler.removeCallbacks(dictFragment.playRunnable);
									dictFragment.playHandler = null;
								}
								dictFragment.playHandler = new Handler();
								dictFragment.playHandler.postDelayed(dictFragment.playRunnable,
										WordStudyHelper.pauseDelayMs + 500L);
								shouldSkip = false;
							}
						}
					}
				}
			} else if (dictFragment.playingFlag && !dictFragment.autoPlayFlag) {
				// With no list entry, while playingFlag is set and autoPlayFlag is clear, the
				// single word in audioFileName repeats until fontSizeTick reaches playCount.
				dictFragment.fontSizeTick++;
				if (dictFragment.fontSizeTick < WordStudyHelper.playCount) {
					dictFragment.playAudio(dictFragment.audioFileName, WordStudyHelper.pauseDelayMs);
					if (dictFragment.playHandler != null) {
						dictFragment.playHandler.removeCallbacks(dictFragment.playRunnable);
						dictFragment.playHandler = null;
					}
					dictFragment.playHandler = new Handler();
					dictFragment.playHandler.postDelayed(dictFragment.playRunnable, WordStudyHelper.pauseDelayMs);
					shouldSkip = false;
				} else {
					// Repeats are used up: playback is stopped first, then selectedIndex moves on
					// and nextRunnable is posted. With 10 entries, index 8 moves to 9, while 9
					// wraps to 0 only with loopFlag; otherwise nothing is posted and
					// stopPlayback(true) runs again at the end.
					dictFragment.fontSizeTick = 0;
					dictFragment.stopPlayback(true);
					if (dictFragment.selectedIndex < dictFragment.wordEntries.size() - 1) {
						dictFragment.selectedIndex++;
						if (dictFragment.nextHandler != null) {
							dictFragment.nextHandler.removeCallbacks(dictFragment.nextRunnable);
							dictFragment.nextHandler = null;
						}
						dictFragment.nextHandler = new Handler();
						dictFragment.nextHandler.postDelayed(dictFragment.nextRunnable, WordStudyHelper.pauseDelayMs);
						shouldSkip = false;
					} else if (dictFragment.loopFlag) {
						dictFragment.selectedIndex = 0;
						if (dictFragment.nextHandler != null) {
							dictFragment.nextHandler.removeCallbacks(dictFragment.nextRunnable);
							dictFragment.nextHandler = null;
						}
						dictFragment.nextHandler = new Handler();
						dictFragment.nextHandler.postDelayed(dictFragment.nextRunnable, WordStudyHelper.pauseDelayMs);
						shouldSkip = false;
					}
				}
			} else {
				// This last case counts pendingCount against WordStudyHelper.repeatCount, not
				// playCount. It is not reset here, so after the limit, for example from the third
				// completion with repeatCount 3, only loopFlag keeps re-posting playRunnable.
				dictFragment.pendingCount++;
				if (dictFragment.pendingCount < WordStudyHelper.repeatCount) {
					if (dictFragment.playHandler != null) {
						dictFragment.playHandler.removeCallbacks(dictFragment.playRunnable);
						dictFragment.playHandler = null;
					}
					dictFragment.playHandler = new Handler();
					dictFragment.playHandler.postDelayed(dictFragment.playRunnable, WordStudyHelper.pauseDelayMs);
					shouldSkip = false;
				} else if (dictFragment.loopFlag) {
					if (dictFragment.playHandler != null) {
						dictFragment.playHandler.removeCallbacks(dictFragment.playRunnable);
						dictFragment.playHandler = null;
					}
					dictFragment.playHandler = new Handler();
					dictFragment.playHandler.postDelayed(dictFragment.playRunnable, WordStudyHelper.pauseDelayMs);
					shouldSkip = false;
				}
			}
			if (shouldSkip)
				dictFragment.stopPlayback(true);
			break;
		}
		case KIND_GROUP_EXPLAIN_WEB_VIEW_2: {
			// Advance the WordExplainFragment auto-read sequence.
			boolean shouldFinish = true;
			// shouldFinish leads to stopPlayback(true) at the end of the branch when no next step
			// was scheduled.
			WordExplainFragment explainFragment = (WordExplainFragment) target;
			// restoreVolume runs first on every completion.
			explainFragment.restoreVolume();
			// A scrollPosition of -1 means no item of pendingWords is being read.
			if (explainFragment.scrollPosition != -1) {
				// progressA counts plays of the current pendingWords item against recordMode;
				// below it, hideIndicatorTask is posted again after pauseDelayMs.
				explainFragment.progressA++;
				if (explainFragment.progressA < WordStudyHelper.recordMode) {
					if (explainFragment.audioHandler != null) {
						explainFragment.audioHandler.removeCallbacks(explainFragment.hideIndicatorTask);
						explainFragment.audioHandler = null;
					}
					explainFragment.audioHandler = new Handler();
					explainFragment.audioHandler.postDelayed(explainFragment.hideIndicatorTask,
							WordStudyHelper.pauseDelayMs);
					shouldFinish = false;
				} else {
					explainFragment.progressA = 0;
					explainFragment.scrollPosition++;
					if (explainFragment.scrollPosition < explainFragment.pendingWords.size()) {
						// Items are split on ";;" only; part 1, when present, is the table shown
						// and scrolled to before the audio starts.
						String explainStr = (String) explainFragment.pendingWords.get(explainFragment.scrollPosition);
						String[] explainParts = ReminderHelper.splitString(explainStr, ";;");
						String voicePath = explainParts[0];
						if (explainParts.length > 1) {
							String tableId = explainParts[1];
							explainFragment.showIndicator(tableId);
							explainFragment.scrollToTable5(tableId);
						}
						explainFragment.playWordAudio(voicePath, WordStudyHelper.pauseDelayMs);
						if (explainFragment.audioHandler != null) {
							explainFragment.audioHandler.removeCallbacks(explainFragment.hideIndicatorTask);
							explainFragment.audioHandler = null;
						}
						explainFragment.audioHandler = new Handler();
						explainFragment.audioHandler.postDelayed(explainFragment.hideIndicatorTask,
								WordStudyHelper.pauseDelayMs);
						shouldFinish = false;
					} else {
						// progressB counts passes over pendingWords. autoPlay restarts without limit,
						// otherwise restarts happen while progressB is below playCount. A restart
						// starts the first clip and then sets scrollPosition to 0.
						explainFragment.progressB++;
						if (explainFragment.autoPlay) {
							String explainStr = (String) explainFragment.pendingWords.get(0);
							String[] explainParts = ReminderHelper.splitString(explainStr, ";;");
							explainFragment.playWordAudio(explainParts[0], WordStudyHelper.pauseDelayMs + 500L);
							if (explainParts.length > 1) {
								String tableId = explainParts[1];
								explainFragment.showIndicator(tableId);
								explainFragment.scrollToTable5(tableId);
							}
							explainFragment.scrollPosition = 0;
							if (explainFragment.audioHandler != null) {
								explainFragment.audioHandler.removeCallbacks(explainFragment.hideIndicatorTask);
								explainFragment.audioHandler = null;
							}
							explainFragment.audioHandler = new Handler();
							explainFragment.audioHandler.postDelayed(explainFragment.hideIndicatorTask,
									WordStudyHelper.pauseDelayMs + 500L);
							shouldFinish = false;
						} else if (explainFragment.progressB < WordStudyHelper.playCount) {
							String explainStr = (String) explainFragment.pendingWords.get(0);
							String[] explainParts = ReminderHelper.splitString(explainStr, ";;");
							explainFragment.playWordAudio(explainParts[0], WordStudyHelper.pauseDelayMs + 500L);
							if (explainParts.length > 1) {
								String tableId = explainParts[1];
								explainFragment.showIndicator(tableId);
								explainFragment.scrollToTable5(tableId);
							}
							explainFragment.scrollPosition = 0;
							if (explainFragment.audioHandler != null) {
								explainFragment.audioHandler.removeCallbacks(explainFragment.hideIndicatorTask);
								explainFragment.audioHandler = null;
							}
							explainFragment.audioHandler = new Handler();
							explainFragment.audioHandler.postDelayed(explainFragment.hideIndicatorTask,
									WordStudyHelper.pauseDelayMs + 500L);
							shouldFinish = false;
						} else {
							// After the passes, the next entry of dataList is loaded. At the
							// last entry, presentMode 1 restarts from entry 0 when showHints is
							// set, or calls advanceToNextEntry(1) when wordPlaying is set. In
							// every other case playback stops, and outside presentMode 1
							// scrollPosition is also reset to -1.
							explainFragment.progressB = 0;
							if (explainFragment.currentIndex < explainFragment.dataList.size() - 1) {
								// The pre-increment makes loadEntry receive the new index. With 5
								// entries, currentIndex 3 loads entry 4; entry 4 is the last, so
								// its own pass end goes to the checks below.
								explainFragment.loadEntry(++explainFragment.currentIndex, 1, 2);
								shouldFinish = false;
							} else if (explainFragment.presentMode == 1) {
								if (WordStudyHelper.showHints) {
									explainFragment.currentIndex = 0;
									explainFragment.loadEntry(explainFragment.currentIndex, 1, 2);
									shouldFinish = false;
								} else if (WordStudyHelper.wordPlaying) {
									explainFragment.stopPlayback(true);
									if (explainFragment.advanceToNextEntry(1)) {
										shouldFinish = false;
									}
								}
							} else {
								explainFragment.scrollPosition = -1;
							}
						}
					}
				}
			} else if (explainFragment.contentLoaded) {
				// contentLoaded with no pendingWords item: while passes remain, the page is
				// scrolled to the top through a JavaScript URL. Nothing is posted here, so
				// shouldFinish stays true and stopPlayback(true) follows the scroll call.
				explainFragment.progressB++;
				if (explainFragment.autoPlay) {
					explainFragment.webView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
					explainFragment.wordEntry.getClass();
				} else if (explainFragment.progressB < WordStudyHelper.playCount) {
					explainFragment.webView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
					explainFragment.wordEntry.getClass();
				} else {
					// Passes are used up: progressB resets and playback stops before the next
					// entry loads with arguments 2, 2. At the last entry showHints reloads entry 0
					// with arguments 2, 1; otherwise wordPlaying lets advanceToNextEntry(2) decide
					// whether playback goes on.
					explainFragment.progressB = 0;
					explainFragment.stopPlayback(true);
					if (explainFragment.currentIndex < explainFragment.dataList.size() - 1) {
						explainFragment.loadEntry(++explainFragment.currentIndex, 2, 2);
						shouldFinish = false;
					} else if (WordStudyHelper.showHints) {
						explainFragment.currentIndex = 0;
						explainFragment.loadEntry(explainFragment.currentIndex, 2, 1);
						shouldFinish = false;
					} else if (WordStudyHelper.wordPlaying) {
						if (explainFragment.advanceToNextEntry(2)) {
							shouldFinish = false;
						}
					}
				}
			} else {
				// In the remaining case progressC counts against WordStudyHelper.repeatCount and
				// hideIndicatorTask is re-posted. progressC is not reset here, so past the limit
				// only autoPlay keeps re-posting it.
				explainFragment.progressC++;
				if (explainFragment.progressC < WordStudyHelper.repeatCount) {
					if (explainFragment.audioHandler != null) {
						explainFragment.audioHandler.removeCallbacks(explainFragment.hideIndicatorTask);
						explainFragment.audioHandler = null;
					}
					explainFragment.audioHandler = new Handler();
					explainFragment.audioHandler.postDelayed(explainFragment.hideIndicatorTask,
							WordStudyHelper.pauseDelayMs);
					shouldFinish = false;
				} else if (explainFragment.autoPlay) {
					if (explainFragment.audioHandler != null) {
						explainFragment.audioHandler.removeCallbacks(explainFragment.hideIndicatorTask);
						explainFragment.audioHandler = null;
					}
					explainFragment.audioHandler = new Handler();
					explainFragment.audioHandler.postDelayed(explainFragment.hideIndicatorTask,
							WordStudyHelper.pauseDelayMs);
					shouldFinish = false;
				}
			}
			if (shouldFinish)
				explainFragment.stopPlayback(true);
			break;
		}

		case KIND_QUIZ_FRAGMENT: {
			// Repeat the QuizFragment reading until it has been read the set number of times.
			QuizFragment quizFragment = (QuizFragment) target;
			// As with MemorizeDialog, volume is restored and repeatIndex counted on every
			// completion; reaching readRepeatCount schedules nothing and calls no stop method.
			quizFragment.restoreVolume();
			quizFragment.repeatIndex++;
			if (quizFragment.repeatIndex < quizFragment.readRepeatCount) {
				// hideRunnable runs after a fixed 10 ms on a new timerHandler.
				quizFragment.timerHandler = new Handler();
				quizFragment.timerHandler.postDelayed(quizFragment.hideRunnable, 10L);
			}
			break;
		}

		case KIND_READER_FRAGMENT: {
			// Index-based playback loop for ReaderFragment; moves on to the next lesson when the list runs out.
			boolean shouldStop = true;

			// shouldStop leads to stopPlayback(true) at the end of the branch when nothing was
			// scheduled.
			ReaderFragment dictionaryFragment = (ReaderFragment) target;
			dictionaryFragment.restoreVolume();
			// currentPlayIndex -1 means no list playback; then the single-word and repeat-count
			// branches further down apply.
			int index = dictionaryFragment.currentPlayIndex;
			if (index != -1) {
				dictionaryFragment.tableCursor++;
				// tableCursor counts plays of the current entry against recordMode; below it,
				// audioDoneRunnable is posted again.
				if (dictionaryFragment.tableCursor < WordStudyHelper.recordMode) {
					if (dictionaryFragment.wordAudioHandler != null) {
						dictionaryFragment.wordAudioHandler.removeCallbacks(dictionaryFragment.audioDoneRunnable);
						dictionaryFragment.wordAudioHandler = null;
					}
					dictionaryFragment.wordAudioHandler = new Handler();
					dictionaryFragment.wordAudioHandler.postDelayed(dictionaryFragment.audioDoneRunnable,
							WordStudyHelper.pauseDelayMs);
					shouldStop = false;
				} else {
					boolean synced;
					// This is the same group rule as the service, compared against selectedTableIndex.
					// Replays start from selectedIndex and are counted in wordCursor.
					if (dictionaryFragment.listMode == 2) {
						// The lookahead reads the entry after currentPlayIndex; at the last entry
						// there is none, so the group counts as ended.
						if (index + 1 < dictionaryFragment.wordEntries.size()) {
							String[] nextParts = ((String) dictionaryFragment.wordEntries
									.get(dictionaryFragment.currentPlayIndex + 1)).split(";;");
							String nextIdxStr;
							if (nextParts.length > 3) {
								nextIdxStr = nextParts[3];
							} else {
								nextIdxStr = "";
							}
							if (nextIdxStr.length() > 0
									&& Integer.parseInt(nextIdxStr) == dictionaryFragment.selectedTableIndex) {
								synced = false;
							} else {
								dictionaryFragment.tableCursor = 0;
								dictionaryFragment.wordCursor++;
								// After playCount passes, the group keeps replaying only when both
								// repeatOne and isShuffle are set.
								if (dictionaryFragment.wordCursor < WordStudyHelper.playCount) {
									ReaderFragment.playEntry(dictionaryFragment, dictionaryFragment.selectedIndex);
									shouldStop = false;
									synced = true;
								} else if (!dictionaryFragment.repeatOne || !dictionaryFragment.isShuffle) {
									synced = false;
								} else {
									ReaderFragment.playEntry(dictionaryFragment, dictionaryFragment.selectedIndex);
									shouldStop = false;
									synced = true;
								}
							}
						} else {
							dictionaryFragment.tableCursor = 0;
							dictionaryFragment.wordCursor++;
							if (dictionaryFragment.wordCursor < WordStudyHelper.playCount) {
								ReaderFragment.playEntry(dictionaryFragment, dictionaryFragment.selectedIndex);
								shouldStop = false;
								synced = true;
							} else if (!dictionaryFragment.repeatOne || !dictionaryFragment.isShuffle) {
								synced = false;
							} else {
								ReaderFragment.playEntry(dictionaryFragment, dictionaryFragment.selectedIndex);
								shouldStop = false;
								synced = true;
							}
						}
					} else {
						synced = false;
					}
					if (!synced) {
						dictionaryFragment.tableCursor = 0;
						dictionaryFragment.currentPlayIndex++;
						// listMode 1 reads wordNames and every other mode reads wordEntries; the
						// chosen entry is split on ";;".
						int listSize = dictionaryFragment.listMode == 1 ? dictionaryFragment.wordNames.size()
								: dictionaryFragment.wordEntries.size();
						int nextIndex = dictionaryFragment.currentPlayIndex;
						if (nextIndex < listSize) {
							String[] selParts = (dictionaryFragment.listMode == 1
									? (String) dictionaryFragment.wordNames.get(nextIndex)
									: (String) dictionaryFragment.wordEntries.get(nextIndex)).split(";;");
							// playWordAudio runs before the group check, so a deferred entry still
							// gets the audio call but no audioDoneRunnable is posted, and playback
							// stops.
							dictionaryFragment.playWordAudio(selParts[0], WordStudyHelper.pauseDelayMs);
							// Set when playback waits for the current word group to finish repeating.
							boolean deferred = false;
							if (dictionaryFragment.listMode == 2) {
								String dictIdxStr = "";
								if (selParts.length > 3) {
									dictIdxStr = selParts[3];
								}
								if (dictIdxStr.length() > 0) {
									int dictIdx = Integer.parseInt(dictIdxStr);
									// A new tag without repeatOne selects that table with false as
									// the second argument, makes this entry the group start and
									// clears wordCursor; with repeatOne the move is deferred.
									if (dictIdx != dictionaryFragment.selectedTableIndex) {
										if (!dictionaryFragment.repeatOne) {
											dictionaryFragment.selectTable(dictIdx, false);
											dictionaryFragment.selectedIndex = dictionaryFragment.currentPlayIndex;
											dictionaryFragment.wordCursor = 0;
										} else {
											deferred = true;
										}
									}
								} else if (!dictionaryFragment.repeatOne) {
									dictionaryFragment.selectedIndex = dictionaryFragment.currentPlayIndex;
									dictionaryFragment.wordCursor = 0;
								} else {
									deferred = true;
								}
								if (!deferred) {
									String tableId = selParts[1];
									dictionaryFragment.highlightTable(tableId);
									dictionaryFragment.scrollToTable6(tableId);
								}
							} else {
								dictionaryFragment.selectTable(dictionaryFragment.currentPlayIndex, true);
							}
							if (!deferred) {
								if (dictionaryFragment.wordAudioHandler != null) {
									dictionaryFragment.wordAudioHandler.removeCallbacks(dictionaryFragment.audioDoneRunnable);
									dictionaryFragment.wordAudioHandler = null;
								}
								dictionaryFragment.wordAudioHandler = new Handler();
								dictionaryFragment.wordAudioHandler.postDelayed(dictionaryFragment.audioDoneRunnable,
										WordStudyHelper.pauseDelayMs);
								shouldStop = false;
							}
						} else if (!dictionaryFragment.repeatOne) {
							// The list is exhausted and repeatOne is clear, so the counters reset.
							// isShuffle wraps to entry 0; otherwise wordPlaying may move on to the
							// next lesson row in wordRows. With repeatOne set nothing follows and
							// playback stops.
							dictionaryFragment.tableCursor = 0;
							dictionaryFragment.wordCursor = 0;
							if (dictionaryFragment.isShuffle) {
								dictionaryFragment.currentPlayIndex = 0;
								String[] firstParts = (dictionaryFragment.listMode == 1
										? (String) dictionaryFragment.wordNames.get(0)
										: (String) dictionaryFragment.wordEntries.get(0)).split(";;");
								dictionaryFragment.playWordAudio(firstParts[0], WordStudyHelper.pauseDelayMs);
								if (dictionaryFragment.listMode == 2) {
									String dictIdxStr = "";
									if (firstParts.length > 3) {
										dictIdxStr = firstParts[3];
									}
									String tableId = firstParts[1];
									dictionaryFragment.highlightTable(tableId);
									dictionaryFragment.scrollToTable6(tableId);
									if (dictIdxStr.length() > 0) {
										int dictIdx = Integer.parseInt(dictIdxStr);
										if (dictIdx != dictionaryFragment.selectedTableIndex) {
											dictionaryFragment.selectTable(dictIdx, false);
										}
									}
									// Entry 0 becomes the group start whether or not its tag
									// selected a new table.
									dictionaryFragment.selectedIndex = dictionaryFragment.currentPlayIndex;
								} else {
									dictionaryFragment.selectTable(dictionaryFragment.currentPlayIndex, true);
								}
								if (dictionaryFragment.wordAudioHandler != null) {
									dictionaryFragment.wordAudioHandler.removeCallbacks(dictionaryFragment.audioDoneRunnable);
									dictionaryFragment.wordAudioHandler = null;
								}
								dictionaryFragment.wordAudioHandler = new Handler();
								dictionaryFragment.wordAudioHandler.postDelayed(dictionaryFragment.audioDoneRunnable,
										WordStudyHelper.pauseDelayMs);
								shouldStop = false;
							} else if (WordStudyHelper.wordPlaying
									&& dictionaryFragment.globalWordIndex < dictionaryFragment.wordRows.size() - 1) {
								// The next row's id picks a WordGroup from sessionGroups, and its
								// group field picks the WordEntry2 inside it; that entry's
								// subGroup is what the limit below checks.
								SimpleItem nextItem = dictionaryFragment.wordRows
										.get(dictionaryFragment.globalWordIndex + 1);
								WordEntry2 nextEntry = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups
										.get(nextItem.id)).entries.get(nextItem.group);
								// The next lesson is only reachable when it lies within the entry limit.
								boolean unlocked = false;
								int limit;
								// With showIdioms clear and startWordNumber 20, a subGroup of 19
								// is reachable and 20 is not; a startWordNumber of 0 or less
								// removes the limit. limit is assigned only when showIdioms is
								// clear, because || stops at the first true operand.
								if (WordStudyHelper.showIdioms || (limit = WordStudyHelper.startWordNumber) <= 0
										|| nextEntry.subGroup < limit) {
									unlocked = true;
								}
								if (unlocked) {
									// Playback is stopped before the list scrolls and the new
									// lesson is selected.
									dictionaryFragment.stopPlayback(true);
									// globalWordIndex is pre-incremented so that scrollToWord and the
									// following get both see the new lesson.
									dictionaryFragment.scrollToWord(++dictionaryFragment.globalWordIndex);
									SimpleItem lessonItem = dictionaryFragment.wordRows
											.get(dictionaryFragment.globalWordIndex);
									dictionaryFragment.selectLesson(lessonItem.id, lessonItem.group);
									if (dictionaryFragment.completionHandler != null) {
										dictionaryFragment.completionHandler
												.removeCallbacks(dictionaryFragment.completionRunnable);
										dictionaryFragment.completionHandler = null;
									}
									dictionaryFragment.completionHandler = new Handler();
									// The first step of the new lesson waits an extra 500 ms
									// through completionRunnable. The same move from the single-audio
									// path goes through nextLessonRunnable instead.
									dictionaryFragment.completionHandler.postDelayed(dictionaryFragment.completionRunnable,
											WordStudyHelper.pauseDelayMs + 500L);
									shouldStop = false;
								}
							}
						}
					}
				}
			} else if (dictionaryFragment.isPlayingWord && !dictionaryFragment.isPaused) {
				// In single-word mode currentQuery is replayed until wordCursor reaches playCount;
				// then playback stops and selectedTableIndex moves to the next table. With 4
				// tables, index 2 moves to 3, while index 3 wraps to 0 with isShuffle, or tries
				// the next lesson when wordPlaying is set.
				dictionaryFragment.wordCursor++;
				if (dictionaryFragment.wordCursor < WordStudyHelper.playCount) {
					dictionaryFragment.playWordAudio(dictionaryFragment.currentQuery, WordStudyHelper.pauseDelayMs);
					if (dictionaryFragment.wordAudioHandler != null) {
						dictionaryFragment.wordAudioHandler.removeCallbacks(dictionaryFragment.audioDoneRunnable);
						dictionaryFragment.wordAudioHandler = null;
					}
					dictionaryFragment.wordAudioHandler = new Handler();
					dictionaryFragment.wordAudioHandler.postDelayed(dictionaryFragment.audioDoneRunnable,
							WordStudyHelper.pauseDelayMs);
					shouldStop = false;
				} else {
					dictionaryFragment.wordCursor = 0;
					dictionaryFragment.stopPlayback(true);
					if (dictionaryFragment.selectedTableIndex < dictionaryFragment.tableList.size() - 1) {
						dictionaryFragment.selectedTableIndex++;
						if (dictionaryFragment.nextWordHandler != null) {
							dictionaryFragment.nextWordHandler.removeCallbacks(dictionaryFragment.nextLessonRunnable);
							dictionaryFragment.nextWordHandler = null;
						}
						dictionaryFragment.nextWordHandler = new Handler();
						dictionaryFragment.nextWordHandler.postDelayed(dictionaryFragment.nextLessonRunnable,
								WordStudyHelper.pauseDelayMs);
						shouldStop = false;
					} else if (dictionaryFragment.isShuffle) {
						dictionaryFragment.selectedTableIndex = 0;
						if (dictionaryFragment.nextWordHandler != null) {
							dictionaryFragment.nextWordHandler.removeCallbacks(dictionaryFragment.nextLessonRunnable);
							dictionaryFragment.nextWordHandler = null;
						}
						dictionaryFragment.nextWordHandler = new Handler();
						dictionaryFragment.nextWordHandler.postDelayed(dictionaryFragment.nextLessonRunnable,
								WordStudyHelper.pauseDelayMs);
						shouldStop = false;
					} else if (WordStudyHelper.wordPlaying
							&& dictionaryFragment.globalWordIndex < dictionaryFragment.wordRows.size() - 1) {
						SimpleItem nextItem = dictionaryFragment.wordRows
								.get(dictionaryFragment.globalWordIndex + 1);
						WordEntry2 nextEntry = (WordEntry2) ((WordGroup) WordStudyHelper.sessionGroups
								.get(nextItem.id)).entries.get(nextItem.group);
						// The next lesson is only reachable when it lies within the entry limit.
						boolean unlocked = false;
						int limit;
						// This is the same unlock rule as the list path; when it fails nothing is
						// posted and stopPlayback(true) runs at the end of the branch.
						if (WordStudyHelper.showIdioms || (limit = WordStudyHelper.startWordNumber) <= 0
								|| nextEntry.subGroup < limit) {
							unlocked = true;
						}
						if (unlocked) {
							dictionaryFragment.stopPlayback(true);
							// As in the list path, the pre-increment lets scrollToWord and the row
							// lookup both use the new lesson.
							dictionaryFragment.scrollToWord(++dictionaryFragment.globalWordIndex);
							SimpleItem lessonItem = dictionaryFragment.wordRows
									.get(dictionaryFragment.globalWordIndex);
							dictionaryFragment.selectLesson(lessonItem.id, lessonItem.group);
							if (dictionaryFragment.nextWordHandler != null) {
								dictionaryFragment.nextWordHandler.removeCallbacks(dictionaryFragment.nextLessonRunnable);
								dictionaryFragment.nextWordHandler = null;
							}
							dictionaryFragment.nextWordHandler = new Handler();
							dictionaryFragment.nextWordHandler.postDelayed(dictionaryFragment.nextLessonRunnable,
									WordStudyHelper.pauseDelayMs + 500L);
							shouldStop = false;
						}
					}
				}
			} else {
				// The remaining case counts pendingTaskCount against repeatCount; it is not reset
				// here, so past the limit only isShuffle keeps re-posting audioDoneRunnable.
				dictionaryFragment.pendingTaskCount++;
				if (dictionaryFragment.pendingTaskCount < WordStudyHelper.repeatCount) {
					if (dictionaryFragment.wordAudioHandler != null) {
						dictionaryFragment.wordAudioHandler.removeCallbacks(dictionaryFragment.audioDoneRunnable);
						dictionaryFragment.wordAudioHandler = null;
					}
					dictionaryFragment.wordAudioHandler = new Handler();
					dictionaryFragment.wordAudioHandler.postDelayed(dictionaryFragment.audioDoneRunnable,
							WordStudyHelper.pauseDelayMs);
					shouldStop = false;
				} else if (dictionaryFragment.isShuffle) {
					if (dictionaryFragment.wordAudioHandler != null) {
						dictionaryFragment.wordAudioHandler.removeCallbacks(dictionaryFragment.audioDoneRunnable);
						dictionaryFragment.wordAudioHandler = null;
					}
					dictionaryFragment.wordAudioHandler = new Handler();
					dictionaryFragment.wordAudioHandler.postDelayed(dictionaryFragment.audioDoneRunnable,
							WordStudyHelper.pauseDelayMs);
					shouldStop = false;
				}
			}
			if (shouldStop)
				dictionaryFragment.stopPlayback(true);
			break;
		}

		case KIND_MAIN_WEB_VIEW: {
			// WordsFragment auto-play continuation.
			boolean shouldClear = true;

			// shouldClear leads to clearPlayback(true) at the end of the branch when no
			// continuation was scheduled.
			WordsFragment wordsFragment = (WordsFragment) target;
			// hasAudioVariant marks a temporary volume change and is undone the same way: the saved
			// volume is raised to at least 5 and restored on STREAM_MUSIC.
			if (wordsFragment.hasAudioVariant) {
				if (wordsFragment.volumeLevel < 5) {
					wordsFragment.volumeLevel = 5;
				}
				// hostActivity must be non-null here, since getSystemService is called on it
				// directly.
				AudioManager audioManager = (AudioManager) wordsFragment.hostActivity
						.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(3, wordsFragment.volumeLevel, 0);
				wordsFragment.hasAudioVariant = false;
			}
			// highlightIndex -1 means no item of highlightTableIds is being read; verbHighlightPos
			// counts plays of the current item against recordMode.
			if (wordsFragment.highlightIndex != -1) {
				wordsFragment.verbHighlightPos++;
				if (wordsFragment.verbHighlightPos < WordStudyHelper.recordMode) {
					if (wordsFragment.audioHandler != null) {
						wordsFragment.audioHandler.removeCallbacks(wordsFragment.playbackTask);
						wordsFragment.audioHandler = null;
					}
					wordsFragment.audioHandler = new Handler();
					wordsFragment.audioHandler.postDelayed(wordsFragment.playbackTask, WordStudyHelper.pauseDelayMs);
					shouldClear = false;
				} else {
					wordsFragment.verbHighlightPos = 0;
					wordsFragment.highlightIndex++;
					// The next item is split on ";;"; when it has a part 1, that table is
					// indicated and scrolled to before the audio starts after pauseDelayMs.
					if (wordsFragment.highlightIndex < wordsFragment.highlightTableIds.size()) {
						String idLine = (String) wordsFragment.highlightTableIds.get(wordsFragment.highlightIndex);
						String[] parts = ReminderHelper.splitString(idLine, ";;");
						String voicePath = parts[0];
						if (parts.length > 1) {
							String tableId = parts[1];
							wordsFragment.showIndicator(tableId);
							wordsFragment.scrollToTable(tableId);
						}
						wordsFragment.playWordAudio(voicePath, WordStudyHelper.pauseDelayMs);
						if (wordsFragment.audioHandler != null) {
							wordsFragment.audioHandler.removeCallbacks(wordsFragment.playbackTask);
							wordsFragment.audioHandler = null;
						}
						wordsFragment.audioHandler = new Handler();
						wordsFragment.audioHandler.postDelayed(wordsFragment.playbackTask,
								WordStudyHelper.pauseDelayMs);
						shouldClear = false;
					} else {
						// phraseHighlightPos counts passes over the list. autoPlay restarts without
						// limit; otherwise restarts happen while phraseHighlightPos is below playCount.
						wordsFragment.phraseHighlightPos++;
						if (wordsFragment.autoPlay) {
							String[] parts = ReminderHelper.splitString(
									(String) wordsFragment.highlightTableIds.get(0), ";;");
							wordsFragment.playWordAudio(parts[0], WordStudyHelper.pauseDelayMs + 500L);
							if (parts.length > 1) {
								String tableId = parts[1];
								wordsFragment.showIndicator(tableId);
								wordsFragment.scrollToTable(tableId);
							}
							wordsFragment.highlightIndex = 0;
							if (wordsFragment.audioHandler != null) {
								wordsFragment.audioHandler.removeCallbacks(wordsFragment.playbackTask);
								wordsFragment.audioHandler = null;
							}
							wordsFragment.audioHandler = new Handler();
							wordsFragment.audioHandler.postDelayed(wordsFragment.playbackTask,
									WordStudyHelper.pauseDelayMs + 500L);
							shouldClear = false;
						} else if (wordsFragment.phraseHighlightPos < WordStudyHelper.playCount) {
							String[] parts = ReminderHelper.splitString(
									(String) wordsFragment.highlightTableIds.get(0), ";;");
							wordsFragment.playWordAudio(parts[0], WordStudyHelper.pauseDelayMs + 500L);
							if (parts.length > 1) {
								String tableId = parts[1];
								wordsFragment.showIndicator(tableId);
								wordsFragment.scrollToTable(tableId);
							}
							wordsFragment.highlightIndex = 0;
							if (wordsFragment.audioHandler != null) {
								wordsFragment.audioHandler.removeCallbacks(wordsFragment.playbackTask);
								wordsFragment.audioHandler = null;
							}
							wordsFragment.audioHandler = new Handler();
							wordsFragment.audioHandler.postDelayed(wordsFragment.playbackTask,
									WordStudyHelper.pauseDelayMs + 500L);
							shouldClear = false;
						} else {
							// Passes are used up and phraseHighlightPos resets. With wordPlaying,
							// playback is cleared and showNextResult(1) decides whether it goes
							// on; when it returns false, or wordPlaying is clear,
							// clearPlayback(true) runs at the end.
							wordsFragment.phraseHighlightPos = 0;
							if (WordStudyHelper.wordPlaying) {
								wordsFragment.clearPlayback(true);
								if (wordsFragment.showNextResult(1)) {
									shouldClear = false;
								}
							}
						}
					}
				}
			} else if (wordsFragment.pageLoaded) {
				// pageLoaded without a list item: while passes remain, the page is scrolled to the
				// top through JavaScript, but nothing is posted, so clearPlayback(true) still runs
				// at the end of the branch.
				wordsFragment.phraseHighlightPos++;
				if (wordsFragment.autoPlay) {
					wordsFragment.contentWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
					wordsFragment.lookupState.getClass();
				} else if (wordsFragment.phraseHighlightPos < WordStudyHelper.playCount) {
					wordsFragment.contentWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
					wordsFragment.lookupState.getClass();
				} else {
					// After playCount passes the page moves on through showNextResult(2) only when
					// wordPlaying is set.
					wordsFragment.phraseHighlightPos = 0;
					wordsFragment.clearPlayback(true);
					if (WordStudyHelper.wordPlaying) {
						if (wordsFragment.showNextResult(2)) {
							shouldClear = false;
						}
					}
				}
			} else if (wordsFragment.autoPlay) {
				// With neither a list item nor a loaded page, only autoPlay keeps re-posting
				// playbackTask; this branch has no counter.
				if (wordsFragment.audioHandler != null) {
					wordsFragment.audioHandler.removeCallbacks(wordsFragment.playbackTask);
					wordsFragment.audioHandler = null;
				}
				wordsFragment.audioHandler = new Handler();
				wordsFragment.audioHandler.postDelayed(wordsFragment.playbackTask, WordStudyHelper.pauseDelayMs);
				shouldClear = false;
			}
			if (shouldClear)
				wordsFragment.clearPlayback(true);
			break;
		}
		default: {
			// DictionaryFragment auto-play continuation.
			boolean shouldClear = true;

			// DictionaryFragment follows the WordsFragment rules. It restores volume through
			// restoreVolume, and its last branch counts pendingScroll against repeatCount.
			DictionaryFragment readingFragment = (DictionaryFragment) target;
			readingFragment.restoreVolume();
			// playingIndex -1 means no pageLinks item is being read. lastScrollY counts plays of
			// the current item against recordMode, and lastScrollX counts passes over the list.
			if (readingFragment.playingIndex != -1) {
				readingFragment.lastScrollY++;
				if (readingFragment.lastScrollY < WordStudyHelper.recordMode) {
					if (readingFragment.scrollHandler != null) {
						readingFragment.scrollHandler.removeCallbacks(readingFragment.scrollRunnable);
						readingFragment.scrollHandler = null;
					}
					readingFragment.scrollHandler = new Handler();
					readingFragment.scrollHandler.postDelayed(readingFragment.scrollRunnable,
							WordStudyHelper.pauseDelayMs);
					shouldClear = false;
				} else {
					readingFragment.lastScrollY = 0;
					readingFragment.playingIndex++;
					// Items are split on ";;"; part 1, when present, is highlighted and scrolled
					// to before the audio starts.
					if (readingFragment.playingIndex < readingFragment.pageLinks.size()) {
						String[] parts = ReminderHelper.splitString(
								(String) readingFragment.pageLinks.get(readingFragment.playingIndex), ";;");
						String voicePath = parts[0];
						if (parts.length > 1) {
							String tableId = parts[1];
							readingFragment.highlightIndicator(tableId);
							readingFragment.scrollToTable3(tableId);
						}
						readingFragment.playWordAudio(voicePath, WordStudyHelper.pauseDelayMs);
						if (readingFragment.scrollHandler != null) {
							readingFragment.scrollHandler.removeCallbacks(readingFragment.scrollRunnable);
							readingFragment.scrollHandler = null;
						}
						readingFragment.scrollHandler = new Handler();
						readingFragment.scrollHandler.postDelayed(readingFragment.scrollRunnable,
								WordStudyHelper.pauseDelayMs);
						shouldClear = false;
					} else {
						// At the end of pageLinks, autoPlay restarts from item 0 every time;
						// otherwise the restart happens while lastScrollX is below playCount. Both
						// restarts wait an extra 500 ms.
						readingFragment.lastScrollX++;
						if (readingFragment.autoPlay) {
							String[] parts = ReminderHelper.splitString(
									(String) readingFragment.pageLinks.get(0), ";;");
							readingFragment.playWordAudio(parts[0], WordStudyHelper.pauseDelayMs + 500L);
							if (parts.length > 1) {
								String tableId = parts[1];
								readingFragment.highlightIndicator(tableId);
								readingFragment.scrollToTable3(tableId);
							}
							readingFragment.playingIndex = 0;
							if (readingFragment.scrollHandler != null) {
								readingFragment.scrollHandler.removeCallbacks(readingFragment.scrollRunnable);
								readingFragment.scrollHandler = null;
							}
							readingFragment.scrollHandler = new Handler();
							readingFragment.scrollHandler.postDelayed(readingFragment.scrollRunnable,
									WordStudyHelper.pauseDelayMs + 500L);
							shouldClear = false;
						} else if (readingFragment.lastScrollX < WordStudyHelper.playCount) {
							String[] parts = ReminderHelper.splitString(
									(String) readingFragment.pageLinks.get(0), ";;");
							readingFragment.playWordAudio(parts[0], WordStudyHelper.pauseDelayMs + 500L);
							if (parts.length > 1) {
								String tableId = parts[1];
								readingFragment.highlightIndicator(tableId);
								readingFragment.scrollToTable3(tableId);
							}
							readingFragment.playingIndex = 0;
							if (readingFragment.scrollHandler != null) {
								readingFragment.scrollHandler.removeCallbacks(readingFragment.scrollRunnable);
								readingFragment.scrollHandler = null;
							}
							readingFragment.scrollHandler = new Handler();
							readingFragment.scrollHandler.postDelayed(readingFragment.scrollRunnable,
									WordStudyHelper.pauseDelayMs + 500L);
							shouldClear = false;
						} else {
							// Passes are used up and lastScrollX resets; with wordPlaying,
							// resetPlayback runs before lookupAdjacent(1) decides whether playback
							// continues.
							readingFragment.lastScrollX = 0;
							if (WordStudyHelper.wordPlaying) {
								readingFragment.resetPlayback(true);
								if (readingFragment.lookupAdjacent(1)) {
									shouldClear = false;
								}
							}
						}
					}
				}
			} else if (readingFragment.isPageFinished) {
				// isPageFinished without a list item: the page is scrolled to the top through
				// JavaScript while passes remain, and the count resets after playCount passes.
				readingFragment.lastScrollX++;
				if (readingFragment.autoPlay) {
					readingFragment.mainWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
					readingFragment.lookupState.getClass();
				} else if (readingFragment.lastScrollX < WordStudyHelper.playCount) {
					readingFragment.mainWebView.loadUrl("javascript:window.scrollTo(0.0, 0.0)");
					readingFragment.lookupState.getClass();
				} else {
					readingFragment.lastScrollX = 0;
					readingFragment.resetPlayback(true);
					// resetPlayback runs before lookupAdjacent(2). A false result leaves
					// shouldClear set, so it runs again.
					if (WordStudyHelper.wordPlaying && readingFragment.lookupAdjacent(2)) {
						shouldClear = false;
					}
				}
			} else {
				readingFragment.pendingScroll++;
				if (readingFragment.pendingScroll < WordStudyHelper.repeatCount) {
					if (readingFragment.scrollHandler != null) {
						readingFragment.scrollHandler.removeCallbacks(readingFragment.scrollRunnable);
						readingFragment.scrollHandler = null;
					}
					readingFragment.scrollHandler = new Handler();
					readingFragment.scrollHandler.postDelayed(readingFragment.scrollRunnable,
							WordStudyHelper.pauseDelayMs);
					shouldClear = false;
				} else if (readingFragment.autoPlay) {
					// Past repeatCount only autoPlay keeps re-posting scrollRunnable, because
					// pendingScroll is not reset here.
					if (readingFragment.scrollHandler != null) {
						readingFragment.scrollHandler.removeCallbacks(readingFragment.scrollRunnable);
						readingFragment.scrollHandler = null;
					}
					readingFragment.scrollHandler = new Handler();
					readingFragment.scrollHandler.postDelayed(readingFragment.scrollRunnable,
							WordStudyHelper.pauseDelayMs);
					shouldClear = false;
				}
			}
			// Reached when nothing was posted and no adjacent lookup took over.
			if (shouldClear)
				readingFragment.resetPlayback(true);
			break;
		}
		}
	}
}
