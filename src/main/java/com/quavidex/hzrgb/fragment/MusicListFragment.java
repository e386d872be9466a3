/*
 * Shows the local music list with a playback bar, controls a bound PlayService through its binder,
 * and turns the playing audio into light colours. initAllMembersData builds the adapter and
 * seekbar listener first, then starts and binds the service and registers a receiver for
 * BROADCAST_UPDATAUI. onServiceConnected loads the track list and restores the most recent track's
 * index. Each update broadcast while a track is prepared runs updataUI, which attaches a
 * Visualizer and Equalizer to the service's audio session and restarts a one-second loop that
 * mirrors the playback position. Item clicks, seekbar release and the position loop use
 * mPlayBinder directly, so they rely on onServiceConnected having run.
 */
package com.quavidex.hzrgb.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.adapter.MusicPlaylistAdapter;
import com.quavidex.hzrgb.entity.MusicInfo;
import com.quavidex.hzrgb.service.PlayService;
import com.quavidex.hzrgb.utils.Constants;
import com.quavidex.hzrgb.utils.MusicUtils;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;
import com.quavidex.hzrgb.utils.SqlUtil;
import com.quavidex.hzrgb.utils.Timefont;

public class MusicListFragment extends BaseHomeFragment {
    @BindView(R.id.list_playlist)
    ListView mListPlaylist;
    @BindView(R.id.tv_startime)
    TextView mStartime;
    @BindView(R.id.music_seekbar)
    SeekBar mMusicSeekbar;
    @BindView(R.id.tv_endtime)
    TextView mEndtime;
    @BindView(R.id.img_play)
    ImageView mPlay;
    private MusicPlaylistAdapter mMusicPlaylistAdapter;
    private PlayService.PlayBinder mPlayBinder;
    private MusicInfo musicInfo;
    /**
     * True while the user drags the seekbar; the position loop skips its update then, so the thumb
     * is not pulled back under the finger.
     */
    private boolean isTouch;
    private Visualizer mVisualizer;
    private Equalizer mEqualizer;
    private final int PLAYMILLIS = 1 * 1000;//seekbar更新的时间间隔
    private Handler mPlayHandler = new Handler();
    private AudioManager mAudioManager;
    /**
     * Colour passed to MusicUtils with each audio capture; readColor replaces it from preferences
     * whenever the fragment is shown.
     */
    private String mColor = "ffffff";
    private PlayReceiver mPlayReceiver;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_musiclist;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The adapter must exist before binding, because PlayReceiver calls notifyDataSetChanged
        // on it without a null check.
        initData();
        bindPlayService();
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        // Re-read on every show, so a colour stored since the last showing is used for the next
        // captures.
        readColor();
    }

    //注册监听器和初始化适配器
    private void initData() {
        mAudioManager = (AudioManager) getActivity()
                .getSystemService(Context.AUDIO_SERVICE);
        mMusicSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // Created once and backed by the static Constants.mLocationMusicInfo list, so intiMusic
        // only needs notifyDataSetChanged after that list is reloaded.
        if (mMusicPlaylistAdapter == null) {
            mMusicPlaylistAdapter = new MusicPlaylistAdapter(getActivity(), Constants.mLocationMusicInfo);
            mListPlaylist.setAdapter(mMusicPlaylistAdapter);
            mListPlaylist.setOnItemClickListener(mOnItemClickListener);
        }
    }

    //绑定服务和注册广播接收器
    private void bindPlayService() {
        Intent intent = new Intent(getActivity(), PlayService.class);
        // Starting as well as binding keeps the service alive after unbindService in onDestroy,
        // until it is stopped elsewhere.
        getActivity().startService(intent);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        mPlayReceiver = new PlayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_UPDATAUI);
        // Paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(mPlayReceiver, filter);
    }
    //音乐播放
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            reMusic(position);

        }
    };

    //歌曲重复点击判断
    private void reMusic(int position) {
        // Compares the tapped row's URL with the service's current one. For example, tapping the
        // row that is already prepared and playing pauses it, while tapping another row starts
        // that row.
        String oldMusicUrl = mPlayBinder.getMusicUrl();
        String newMusicUrl = mPlayBinder.getPlayList().get(position).getMusicUrl();
        if (mPlayBinder.isPrepare()) {
            // The index is set before the URL check so the service's index matches the tapped row
            // even when the tap only toggles pause and start.
            mPlayBinder.setMusicIndex(position);
            if (newMusicUrl.equals(oldMusicUrl)) {
                if (mPlayBinder.isPlaying()) {
                    mPlayBinder.pause();
                } else {
                    mPlayBinder.start();
                }
            } else {
                mPlayBinder.playMusic(position);
            }
        } else {
            mPlayBinder.playMusic(position);
        }
    }

    //播放服务开启，初始化本地歌曲信息
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casting works because the service returns its own PlayBinder from onBind in this
            // process.
            mPlayBinder = (PlayService.PlayBinder) service;
            intiMusic();
            if (mPlayBinder.isPlaying()) {
                mPlay.setImageResource(R.drawable.ic_music_pause);
            } else {
                mPlay.setImageResource(R.drawable.ic_music_start);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    //初始化列表
    private void intiMusic() {
        if (mPlayBinder != null) {
            // The recent track is read before the list is reloaded, so its URL can be matched
            // against the fresh rows.
            MusicInfo musicInfo = SharePreferecnceUtil.getRecentMusic();
            SqlUtil.search(Constants.mLocationMusicInfo);
            mPlayBinder.setMusicList(Constants.mLocationMusicInfo);
            // Nothing is prepared after a reload, so the next play tap goes through playMusic in
            // setPlay rather than start.
            mPlayBinder.setPrepare(false);
            // An empty list disables seeking because there is no track to seek in.
            if (Constants.mLocationMusicInfo.size() <= 0) {
                mMusicSeekbar.setEnabled(false);
            } else {
                mMusicSeekbar.setEnabled(true);
            }
            if (musicInfo != null) {
                // The loop does not break, so with duplicate URLs the last match sets the index.
                // If nothing matches, the musicInfo field keeps its previous value.
                for (int i = 0; i < Constants.mLocationMusicInfo.size(); i++) {
                    if (Constants.mLocationMusicInfo.get(i).getMusicUrl().equals(musicInfo.getMusicUrl())) {
                        mPlayBinder.setMusicIndex(i);
                        this.musicInfo = mPlayBinder.getMusicInfo();
                        mListPlaylist.setSelection(i);
                    }
                }
            } else {
                this.musicInfo = mPlayBinder.getMusicInfo();

            }
            if (mMusicPlaylistAdapter != null) {
                mMusicPlaylistAdapter.notifyDataSetChanged();
            }
        }
    }

    //UI更新
    private void updataUI() {
        // Only reached from PlayReceiver when the service reports a prepared track.
        musicInfo = mPlayBinder.getMusicInfo();
        if (musicInfo != null) {
            setupVisualizer();
            setupEqualize();
            mEqualizer.setEnabled(true);
            // Max is the duration divided by 1000, e.g. 215000 gives 215, the same value formatted
            // as the end time.
            mMusicSeekbar.setMax((int) (musicInfo.getDuration() / 1000));
            mEndtime.setText(Timefont.timeFont((int) (musicInfo.getDuration() / 1000)));
            // Removing before posting keeps exactly one loop running however many update
            // broadcasts arrive.
            mPlayHandler.removeCallbacks(mPlayMusicRunnable);//这里先取消上一次循环
            mPlayHandler.post(mPlayMusicRunnable);
            if (mPlayBinder.isPlaying()) {
                mPlay.setImageResource(R.drawable.ic_music_pause);
            } else {
                mPlay.setImageResource(R.drawable.ic_music_start);
            }
        }
    }

    //进度条监听
    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for both user drags and loop updates, so the start label follows either source.
            mStartime.setText(Timefont.timeFont(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress is in the same units as the seekbar max set in updataUI.
            mPlayBinder.seekTo(seekBar.getProgress());
            isTouch = false;
        }
    };

    //进度条更新线程
    private Runnable mPlayMusicRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouch) {
                int progress = mPlayBinder.getCurrentPosition();
                mMusicSeekbar.setProgress(progress);
                mStartime.setText(Timefont.timeFont(progress));
            }
            // The loop reposts itself every PLAYMILLIS until updataUI or onDestroy removes it.
            mPlayHandler.postDelayed(this, PLAYMILLIS);
        }
    };

    //广播接收器，用于更新UI
    public class PlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.BROADCAST_UPDATAUI)) {
                // The list is refreshed and scrolled to the service's index even when no track is
                // prepared.
                int index = mPlayBinder.getMusicIndex();
                if (mPlayBinder.isPrepare()) {
                    updataUI();
                }
                mMusicPlaylistAdapter.notifyDataSetChanged();
                mListPlaylist.setSelection(index);

            }
        }
    }

    //视图点击监听器
    @OnClick({R.id.img_pre, R.id.img_play, R.id.img_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_pre:
                // Null checks let previous and next taps before the service connects do nothing.
                if (mPlayBinder != null)
                    mPlayBinder.playPre();
                break;
            case R.id.img_play:
                setPlay();
                break;
            case R.id.img_next:
                if (mPlayBinder != null)
                    mPlayBinder.playNext();
                break;
        }
    }

    //播放/暂停设置
    private void setPlay() {
        // Prepared tracks toggle; an unprepared but non-empty list plays the current index and
        // shows the pause icon first; an empty list just shows the start icon.
        if (mPlayBinder != null)
            if (mPlayBinder.isPrepare()) {
                if (mPlayBinder.isPlaying()) {
                    mPlayBinder.pause();
                    mPlay.setImageResource(R.drawable.ic_music_start);
                } else {
                    mPlayBinder.start();
                    mPlay.setImageResource(R.drawable.ic_music_pause);
                }
            } else if (mPlayBinder.getPlayList().size() > 0) {
                mPlay.setImageResource(R.drawable.ic_music_pause);
                mPlayBinder.playMusic(mPlayBinder.getMusicIndex());
            } else {
                mPlay.setImageResource(R.drawable.ic_music_start);
            }
    }

    //设置均值器
    private void setupEqualize() {
        if (mEqualizer == null) {
            // Created on the first updataUI with priority 0 and reused afterwards.
            mEqualizer = new Equalizer(0, mPlayBinder.getAudioSessionId());
        }
    }

    //设置可视化
    private void setupVisualizer() {
        if (mVisualizer == null) {
            mVisualizer = new Visualizer(mPlayBinder.getAudioSessionId());
        }
        // The Visualizer must be disabled while its capture size and listener change, and is
        // enabled again at the end.
        mVisualizer.setEnabled(false);
        // Index 0 of the range is the smallest capture size the device allows.
        mVisualizer.setCaptureSize(Visualizer
                .getCaptureSizeRange()[0]);
        // Requests FFT data only, at half the maximum capture rate.
        mVisualizer.setDataCaptureListener(mVisualizerListener,
                Visualizer.getMaxCaptureRate() / 2, false, true);
        mVisualizer.setEnabled(true);
    }

    //傅里叶转换监听
    private Visualizer.OnDataCaptureListener mVisualizerListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            // Colours are sent only while the service plays and the main activity reports TAB_3.
            if (mPlayBinder != null)
                if (mPlayBinder.isPlaying())
                    if (MainActivity.getInstance() != null)
                        if (MainActivity.getInstance().getTitlePosition() == Constants.TAB_3) {
                            MusicUtils.setColor(fft, mColor, mBleManager);
                        }

        }

        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            if (mPlayBinder != null)
                if (mPlayBinder.isPlaying())
                    if (MainActivity.getInstance() != null)
                        if (MainActivity.getInstance().getTitlePosition() == Constants.TAB_3) {
                            MusicUtils.setColorByWave(bytes, mAudioManager, mColor, mBleManager);
                        }
        }
    };

    //读取颜色
    private void readColor() {
        // The stored colour is used only when a BLE manager is present; an empty value falls back
        // to white.
        if (mBleManager != null) {
            mColor = SharePreferecnceUtil.getRecordRGBBright();
        }
        if (TextUtils.isEmpty(mColor)) {
            mColor = "FFFFFF";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in order: the service's exit handling, unbinding, the receiver, the position
        // loop, then the audio effects.
        if (mPlayBinder != null)
            mPlayBinder.onExit();
        if (serviceConnection != null)
            getActivity().unbindService(serviceConnection);
        if (mPlayReceiver != null)
            getActivity().unregisterReceiver(mPlayReceiver);
        if (mPlayMusicRunnable != null)
            mPlayHandler.removeCallbacks(mPlayMusicRunnable);
        if (mPlayBinder != null && mVisualizer != null)
            mVisualizer.release();
        if (mEqualizer != null)
            mEqualizer.release();
    }
}
