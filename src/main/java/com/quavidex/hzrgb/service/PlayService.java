/*
 * Plays a playlist of music URLs in the background through one MediaPlayer, and exposes all
 * control through PlayBinder, which onBind hands to clients. playMusic resets the player, loads
 * the URL at musicIndex and prepares it asynchronously; onPrepared then starts it, records the
 * track as recent and broadcasts BROADCAST_UPDATAUI. On completion the index moves according to
 * mode and playMusic runs again. Losing audio focus pauses playback and remembers in
 * mIbinderPlaying whether it was playing, so a later gain can resume it. NotifyReceiver pauses for
 * ISRECORD_REC and restores the earlier state on ISPLAYING. exitNotification releases the player
 * and stops the service, after which the calls that check mediaPlayer for null do nothing.
 */
package com.quavidex.hzrgb.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quavidex.hzrgb.entity.MusicInfo;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayService extends Service {

    private NotifyReceiver mReceiver;
    private MediaPlayer mediaPlayer;
    /**
     * Compared with Constants.MODLE_ORDER, MODLE_RANDOM and MODLE_SINGLE. Any other value leaves
     * the index unchanged in setNextIndex and setPreIndex, so completion replays the same track.
     */
    public int mode = 0; // 顺序：0 随机：1 单曲：2

    /**
     * isplaying holds whether music was playing when ISRECORD_REC paused it, and ISPLAYING reads
     * it once. isprepare is true only from onPrepared until the next reset or stop, or until a
     * client sets it.
     */
    private boolean isplaying = false, isprepare;
    /**
     * Set by onBind and null until a client binds; requstAudioFocus and the focus listener check
     * for null before using it.
     */
    private PlayBinder Ibinder;
    private boolean isMedia;
    private boolean callisplaying;
    private boolean inRingisplaying;

    private ArrayList<MusicInfo> musiclists = new ArrayList<>();

    /**
     * Position in musiclists. The setters do not bound it, so each guarded read first checks it
     * against the list size.
     */
    private int musicIndex;
    private boolean isPause;
    private AudioManager mAudioManager;
    /**
     * Whether music was playing when focus was lost; AUDIOFOCUS_GAIN resumes playback only if it
     * is true.
     */
    private boolean mIbinderPlaying;
    private boolean mOffhook;
    private boolean mRinging;
    private McOnAudioFocusChangeListener mOnAudioFocusChangeListener;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Single-track mode replays the same index. Order and random modes move it first;
                // for example, order mode with 3 tracks goes from index 2 to 0.
                if (Constants.MODLE_SINGLE != mode) {
                    setNextIndex();
                }
                playMusic();
            }
        });
        // A track that fails is handled here, so the player does not report it as completed and
        // nothing plays on by itself.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        // Registered here and unregistered in onDestroy. The highest priority places it first
        // among the receivers of an ordered broadcast.
        mReceiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_UPDATAUI);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Constants.ISRECORD_REC);
        filter.addAction(Constants.ISPLAYING);
        registerReceiver(mReceiver, filter);
        initAudioFocus();
    }

    /**
     * Creates the manager and listener only once; requstAudioFocus and onDestroy skip focus
     * handling while mAudioManager is null.
     */
    private void initAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            mOnAudioFocusChangeListener = new McOnAudioFocusChangeListener();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new PlayBinder and replaces Ibinder; every binder works on the same
        // service fields.
        Ibinder = new PlayBinder();
        return Ibinder;
    }

    /**
     * When focus is granted and a client is bound, this either saves the current playing state and
     * pauses (mIbinderPlaying false) or starts the player (mIbinderPlaying true, left over from an
     * earlier focus loss). A refused request is only logged, and the caller carries on anyway.
     */
    private void requstAudioFocus() {
        if (mAudioManager != null) {
            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.i("cxj", "requestAudioFocus successfully.");
                if (Ibinder != null) {
                    if (!mIbinderPlaying) {
                        getIsPlaying();
                    }else{
                        musicStart();
                    }
                }
            } else {
                Log.i("cxj", "requestAudioFocus failed.");
            }
        }
    }

    /**
     * Starts without preparing, so the player must already hold a prepared track; the broadcast
     * lets the UI refresh.
     */
    private void musicStart() {
        mediaPlayer.start();
        Intent managerintent = new Intent(Constants.BROADCAST_UPDATAUI);
        sendBroadcast(managerintent);
    }

    /**
     * Records in mIbinderPlaying whether the bound player was playing, then pauses it, so a later
     * focus gain resumes only what this paused.
     */
    private void getIsPlaying() {
        mIbinderPlaying = Ibinder.isPlaying();
        if (mIbinderPlaying) {
            Ibinder.pause();
        }
    }

    public void playMusic() {
        // An empty list, an index past the end or a released player does nothing.
        if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {
            try {
                // Focus is requested first. The saved playing state is cleared before, so the
                // request cannot restart the old track, and after, since the new track replaces
                // it. The player is then reset, and counts as unprepared, so setDataSource is
                // allowed whatever state the previous track left it in.
                mIbinderPlaying = false;
                requstAudioFocus();
                mIbinderPlaying = false;
                mediaPlayer.reset();
                isprepare = false;
                mediaPlayer.setDataSource(musiclists.get(musicIndex).getMusicUrl());
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // isprepare turns true only here, so getMusicUrl and the record receiver
                        // treat a track as loaded only after preparation has finished.
                        mediaPlayer.start();
                        isprepare = true;
                        SharePreferecnceUtil.setRecentMusic(musiclists.get(musicIndex));
                        Intent intent = new Intent(Constants.BROADCAST_UPDATAUI);
                        sendBroadcast(intent);
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for null or the empty string; a string of spaces counts as non-empty.
     */
    public boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Order and single modes step forward and wrap: with 3 tracks, index 2 becomes 3 and then 0.
     * Random mode picks any index, including the current one, and leaves the index alone on an
     * empty list.
     */
    private void setNextIndex() {
        if (mode == Constants.MODLE_ORDER || mode == Constants.MODLE_SINGLE) {
            musicIndex++;
            if (musicIndex > musiclists.size() - 1) {
                musicIndex = 0;
            }
        } else if (mode == Constants.MODLE_RANDOM) {
            if (musiclists.size() > 0) {
                Random random = new Random();
                musicIndex = random.nextInt(musiclists.size());
            }
        }
    }

    /**
     * Mirror of setNextIndex: index 0 wraps to size - 1, which is 2 for 3 tracks. On an empty list
     * it becomes -1.
     */
    private void setPreIndex() {
        if (mode == Constants.MODLE_ORDER || mode == Constants.MODLE_SINGLE) {
            musicIndex--;
            if (musicIndex < 0) {
                musicIndex = musiclists.size() - 1;
            }
        } else if (mode == Constants.MODLE_RANDOM) {
            if (musiclists.size() > 0) {
                Random random = new Random();
                musicIndex = random.nextInt(musiclists.size());
            }
        }
    }

    /**
     * The receiver and audio focus are given up before exitNotification releases the player.
     */
    @Override
    public void onDestroy() {
        if (noNull(mReceiver))
            unregisterReceiver(mReceiver);
        if (mAudioManager != null)
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        super.onDestroy();
        exitNotification();
    }

    private boolean noNull(Object t) {
        return t != null;
    }

    /**
     * Client-facing controls. They read and write the service's own fields, so changes made here
     * are seen by the receiver and the focus listener too.
     */
    public class PlayBinder extends Binder {
        public void onExit() {
            exitNotification();
        }

        /**
         * Takes pos unchecked; an index past the end makes playMusic do nothing.
         */
        public void playMusic(int pos) {
            musicIndex = pos;
            PlayService.this.playMusic();
        }

        public boolean isPlaying() {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
            return false;
        }
        /**
         * Reads the player directly, so it needs a player that exitNotification has not released.
         */
        public int getAudioSessionId(){
            return mediaPlayer.getAudioSessionId();
        }
        /**
         * Resumes the loaded track: focus is requested first, then the player starts and the UI is
         * notified.
         */
        public void start() {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {
                requstAudioFocus();
                musicStart();
            }
        }

        public void stop() {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // A stopped player has to be prepared again before it starts.
                isprepare = false;
            }
        }

        /**
         * Pauses only when a valid track is selected; the broadcast lets the UI show the paused
         * state.
         */
        public void pause() {
            if (musiclists.size() > 0 && musicIndex < musiclists.size() && mediaPlayer != null) {
                mediaPlayer.pause();
                Intent managerintent = new Intent(Constants.BROADCAST_UPDATAUI);
                sendBroadcast(managerintent);
            }
        }

        public boolean isPrepare() {
            return isprepare;
        }

        /**
         * Lets a client mark the loaded track as prepared or unprepared without touching the
         * player.
         */
        public void setPrepare(boolean prepared) {
            isprepare = prepared;
        }

        /**
         * Returns whole seconds, truncated: 125,900 ms gives 125. Returns 0 once the player is
         * released.
         */
        public int getCurrentPosition() {
            return mediaPlayer != null ? mediaPlayer.getCurrentPosition() / 1000 : 0;
        }

        /**
         * Takes milliseconds, unlike seekTo below, which takes seconds: seekTo(90) seeks to 90,000
         * ms.
         */
        public void SeekTo(int millis) {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(millis);
        }

        public void seekTo(int seconds) {
            if (mediaPlayer != null)
                mediaPlayer.seekTo(seconds * 1000);
        }

        /**
         * Copies the entries into the service's own list; a null or empty list leaves the current
         * list in place and returns false. musicIndex is not reset, so an index beyond the new
         * size makes the guarded methods do nothing until it is set again.
         */
        public boolean setMusicList(List<MusicInfo> musiclist) {
            boolean isSet = false;
            if (musiclist != null && musiclist.size() > 0) {
                musiclists.clear();
                musiclists.addAll(musiclist);
                isSet = true;
            }
            return isSet;
        }

        public int getMusicIndex() {
            return musicIndex;
        }

        public MusicInfo getMusicInfo() {
            return musiclists != null
                    && musiclists.size() > 0
                    && musicIndex < musiclists.size() ? musiclists
                    .get(musicIndex) : null;
        }

        /**
         * playNext and playPre move the index even in single mode, unlike track completion.
         */
        public void playNext() {
            if (musiclists.size() > 0) {
                setNextIndex();
                PlayService.this.playMusic();
            }
        }

        public void playPre() {
            if (musiclists.size() > 0) {
                setPreIndex();
                PlayService.this.playMusic();
            }
        }

        public int getMode() {
            return mode;
        }

        /**
         * Returns the empty string until the current track is prepared.
         */
        public String getMusicUrl() {
            return isprepare && musiclists.size() > 0
                    && musicIndex < musiclists.size() ? musiclists.get(musicIndex).getMusicUrl() : "";
        }

        public void setMusicIndex(int id) {
            musicIndex = id;
        }

        /**
         * Returns the live list, so changes made by the caller change what plays next.
         */
        public ArrayList<MusicInfo> getPlayList() {
            return musiclists;
        }

        public void setMode(int mode) {
            PlayService.this.mode = mode;
        }
    }

    /**
     * 释放播放器并停止服务
     */
    public void exitNotification() {
        // Only the first call acts. The player is released and set to null, so a later call, for
        // example from onDestroy after onExit, finds null and does nothing.
        if (noNull(mediaPlayer)) {
            mediaPlayer.release();
            stopSelf();//停止服务
            mediaPlayer = null;
        }
    }

    /**
     * Handles the record and play actions only after it has seen BROADCAST_UPDATAUI once; the
     * service itself sends that action when it starts, prepares or pauses.
     */
    class NotifyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.BROADCAST_UPDATAUI)) {
                // Nothing clears isMedia, so once set it stays set for the life of the service.
                isMedia = true;
            }
            if (isMedia) {
                if (action.equals(Constants.ISRECORD_REC)) {
                    // Saves whether music was playing and pauses it, but only if a track is
                    // prepared.
                    if (isprepare) {
                        isplaying = Ibinder.isPlaying();
                        Log.e("cxj", "isplaying==NotifyReceiver====" + isplaying);
                        if (isplaying) {
                            Ibinder.pause();
                        }
                    }
                } else if (action.equals(Constants.ISPLAYING)) {
                    // Resumes only if ISRECORD_REC paused a playing track, and otherwise pauses.
                    // Because isplaying is then cleared, a repeated ISPLAYING pauses.
                    if (isplaying) {
                        Log.e("xch", "start");
                        Ibinder.start();
                    } else {
                        Log.e("xch", "pause");
                        Ibinder.pause();
                    }
                    isplaying = false;
                }
            }

        }
    }

    /**
     * Each kind of loss pauses playback and remembers the state; gain resumes only what was
     * playing. Nothing happens before a client binds.
     */
    private class McOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e("cxj","focusChange=="+focusChange);
            if (Ibinder != null) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        if (mIbinderPlaying) {
                            musicStart();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        getIsPlaying();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        getIsPlaying();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        getIsPlaying();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
