package com.quavidex.hzrgb.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavidex.hzrgb.fragment.MusicListFragment;
import com.quavidex.hzrgb.fragment.RecordFragment;

/**
 * The two music pages: page 0 the song list, page 1 the microphone.
 */
public class MusicFragmentPagerAdapter extends FragmentPagerAdapter {

    public MusicFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Called only when the manager holds no page for this position yet.
     */
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new MusicListFragment() : new RecordFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
