/*
 * A bound Android service that plays a list of entries one word at a time and reports each step to
 * a CommandListener. startPlayback copies the caller's list, prepares the starting entry's audio
 * and posts mTask_playNext on a fresh Handler after 500 ms. playSegmentAt prepares one entry,
 * sends its table and word index to the callback, and reposts the same task. Both paths go through
 * prepareWordAudio, which loads one fixed mp3 path into a single shared MediaPlayer. stopPlayback
 * and onDestroy cancel the pending task, and restoreVolumeIfNeeded resets the music stream volume
 * when the entry carried a volume flag.
 */
package com.selvilia.xyword2000library;

import app.graphics.ReminderHelper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import app.dictionary.CommandListener;
import app.dictionary.CompletionDispatcher;
import app.dictionary.MusicTask;
import app.dictionary.PlaybackPreparedListener;
import app.dictionary.PreparedListener;
import app.dictionary.ServiceBinder;
import app.dictionary.WordStudyHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.words.WordRepository;

/**
 * This class is mainly for playing a list of words.
 */
public class PlayMusicService extends Service
{
    /**
     * Holds a copy of the caller's entries; it is null after startPlayback receives an empty list.
     */
    public ArrayList<String> playlist = new ArrayList<String>();
    public MediaPlayer mediaPlayer = null;
    public ServiceBinder m_serviceBinder = null;
    // mode of playing
    public int playMode;
    public static final int STATE_IDLE=0;
    public int savedVolume;

    public int startIndex = 0;
    /**
     * -1 means no entry is current; it is set at start and stop, and to -1 again in mode 4.
     */
    public int currentIndex=-1;
    public int wordIndex=0;

    public int elapsedTicks=0;
    public int pendingTicks=0;
    /**
     * Start offset chosen by prepareWordAudio for the prepared listener: 0, 1 or the requested
     * milliseconds.
     */
    public long seekPosition=0;
    public boolean autoPlay=false;
    public boolean repeat=false;
    public boolean notifyEnabled = true;
    public boolean activityVisible;

    public boolean volumeBoosted=false;
    public CommandListener callback = null;
    public final PlayMusicService self; //To point to this class

    /**
     * A non-null handler means a next step is scheduled, and isAudioPlaying counts that as
     * playing.
     */
    public Handler mHandler = null;

    public final MusicTask mTask_measureLength = new MusicTask(this,0);
    public final PlaybackPreparedListener playbackPreparedListener = new PlaybackPreparedListener(this);
    public final PreparedListener scrollPlayListener = new PreparedListener(0);
    public final MusicTask mTask_playNext = new MusicTask(this,1);
    public final CompletionDispatcher completionDispatcher;

    public PlayMusicService()
    {
        // this task is created but not kept
        new MusicTask(this, 2);
        this.completionDispatcher = new CompletionDispatcher(this, 1);
        this.self = this;
    }

    @Override
    public final IBinder onBind(Intent arg0)
    {
        // Null until onCreate has built the binder.
        return this.m_serviceBinder;
    }

    public final boolean isAudioPlaying()
    {
        // True while sound is playing or while a step is still queued between entries.
        return mediaPlayer != null && (mediaPlayer.isPlaying() || mHandler !=null);
    }

    @Override
    public final void onCreate() {
        this.m_serviceBinder = new ServiceBinder(this);
    }

    @Override
    public final void onDestroy()
    {
        restoreVolumeIfNeeded();
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId)
    {
        // Asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public final void onStart(Intent intent, int startId) {
    }

    /**
     * Play a list of segmented words.
     */
    public final void startPlayback(final ArrayList<String> items, final int mode, final int startIndex, final boolean autoPlay, final boolean repeat, final CommandListener callback) {
    	this.autoPlay = autoPlay;//save it as reference for useage after playing
        this.playMode = mode;
        this.callback = callback;
        this.repeat=repeat;

        this.elapsedTicks=0;
        this.pendingTicks=0;
        this.currentIndex =-1;

        String file = "";
        if (this.playlist !=null) {
            this.playlist.clear();
            this.playlist = null;
        }

        // On an empty list the playlist stays null, currentIndex stays -1, and no audio is
        // prepared or posted.
        if (items.size()<=0)
            return;

        // keep a copy of the caller's list
        this.playlist = new ArrayList<String>(items);

        this.currentIndex = startIndex;
        // startIndex must be within the list, or get throws.
        file = this.playlist.get(startIndex);

        String arr[];
        if(file.indexOf("^^") >= 0)
            arr = app.graphics.ReminderHelper.splitString(file, "^^");
        else arr = app.graphics.ReminderHelper.splitString(file, ";;");

        prepareWordAudio(arr[0],500);

        // Mode 4 prepares the entry but then leaves no entry marked as current.
        if(mode==4)
            this.currentIndex = -1;

        // In mode 2 the entry is split on ";;" even if it used "^^"; for example "w;;T;;x;;7"
        // stores wordIndex 7.
        if(mode==2)
        {
            this.startIndex = this.currentIndex;
            arr = this.playlist.get(this.startIndex).split(";;");
            if (arr.length>3)
                this.wordIndex = Integer.parseInt(arr[3]); //index of the word in its table
        }

        //----release resource
        if(mHandler!=null)
        {
            // Cancelling first keeps only one mTask_playNext pending on this service's handler.
            mHandler.removeCallbacks(mTask_playNext);
            mHandler = null;
        }
        //----start a timer
        mHandler = new Handler();
        mHandler.postDelayed(mTask_playNext,500);
    }

    public final String prepareWordAudio(String word,long startMs)
    {
        // Any ";" suffix marks the word for a volume boost: "apple;x" plays "apple" and sets
        // volumeBoosted to true.
        String arr[] = app.graphics.ReminderHelper.splitString(word,";");
        word = arr[0];

        if(arr.length>1) this.volumeBoosted=true;
        else this.volumeBoosted=false;

        app.words.WordRepository mp3Lib_DbFile = new app.words.WordRepository( this.self,WordStudyHelper.imagePath);
        mp3Lib_DbFile.saveWordAudio(word);

        // A reused player is stopped and reset so it can accept a new data source.
        if (this.mediaPlayer == null)
            this.mediaPlayer = new MediaPlayer();
        else {
            if (this.mediaPlayer.isPlaying())
                this.mediaPlayer.stop();
            this.mediaPlayer.reset();
        }

        String fn = app.dictionary.WordStudyHelper.baseDir + "word_audio_file.mp3";
        File f = new File(fn);
        // If the file is missing, the player is left reset with no source, and the path is still
        // returned.
        if (f.exists())
        {
            seekPosition = 0;
            try {
                this.mediaPlayer.setDataSource(fn);
                // Outside mode 1 the start offset is the caller's value, or 1 when none is given
                // (500 gives 500, 0 gives 1); mode 1 keeps 0 and uses the scroll listener.
                if(WordStudyHelper.playMode != 1)
                {
                    if(startMs>0) seekPosition = startMs; //use the parameter over spcified mode
                    else seekPosition = 1;
                    this.mediaPlayer.setOnPreparedListener(this.playbackPreparedListener);
                }
                else
                    this.mediaPlayer.setOnPreparedListener(scrollPlayListener);
                // Any failure here is only printed, so the caller gets the same path as when it
                // succeeds.
                this.mediaPlayer.prepare();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return app.dictionary.WordStudyHelper.baseDir + "word_audio_file.mp3";
    }

    /**
     * Play the segment at the given index, notify the callback and schedule the next segment.
     */
    public static void playSegmentAt(PlayMusicService service, int index)
    {
        service.currentIndex = index;
        // Each entry needs at least two ";;" fields, because fields[1] is read as the table ID.
        String[] fields = service.playlist.get(index).split(";;");
        service.prepareWordAudio(fields[0], WordStudyHelper.pauseDelayMs);
        int wordIndex = service.wordIndex;
        if (fields.length > 3) {
            wordIndex = Integer.parseInt(fields[3]);
        }
        String tableID = fields[1];
        if (service.notifyEnabled && service.callback != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("TableID",tableID);
            // WordIndex is this entry's fourth field; an entry without one sends the group's
            // stored word index.
            bundle.putInt("WordIndex",wordIndex);
            bundle.putBoolean("ScrollWebView",false);
            service.callback.dispatch(bundle, "HighlighAndScrollToTableAndSetSelection", "");
        }

        if (service.mHandler != null)
        {
            // The pending task is removed before the handler is replaced, so steps do not run
            // twice.
            service.mHandler.removeCallbacks(service.mTask_playNext);
            service.mHandler = null;
        }
        service.mHandler = new Handler();
        // The same pauseDelayMs serves as the start position above and as the wait before the
        // next segment.
        service.mHandler.postDelayed(service.mTask_playNext, WordStudyHelper.pauseDelayMs);
    }

    public final void stopPlayback() {

        // clear timer
        if (mHandler != null) {
            mHandler.removeCallbacks(mTask_playNext);
            mHandler = null;
        }

        if (mediaPlayer != null) {
            // Volume is restored before the stop, while the boost flag is still set.
            this.restoreVolumeIfNeeded();
            this.mediaPlayer.stop();
        }

        // Playback state goes back to what it was before any list was started, and repeat is
        // turned off.
        this.currentIndex=-1;


        this.elapsedTicks=0;
        this.pendingTicks=0;
        this.repeat=false;
    }

    public final void restoreVolumeIfNeeded()
        {
            if ( this.volumeBoosted ) {
                // The restored volume is never below 5: a saved 3 becomes 5.
                if(this.savedVolume<5) this.savedVolume=5;
                AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                // Flags 0 changes the volume without showing any volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, 0);
                this.volumeBoosted=false;
            }
        }
}
