/*
 * Hosts a pager whose scrolling drives an indicator view and the main activity's background, and
 * starts and binds PlayService during setup. Each scroll step passes the page index and offset to
 * both PaniViewPager.move and MainActivity.changeBg. When the fragment becomes visible, it sets
 * the manager to RGB mode and resyncs the background with the indicator's page. The service is
 * bound in initAllMembersData and unbound in onDestroy with the same connection.
 */
package com.quavidex.hzrgb.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.activity.MainActivity;
import com.quavidex.hzrgb.adapter.MusicFragmentPagerAdapter;
import com.quavidex.hzrgb.service.PlayService;
import com.quavidex.hzrgb.widget.PaniViewPager;

public class MusicFragment extends BaseHomeFragment {
    @BindView(R.id.ViewPager)
    ViewPager mViewPager;
    @BindView(R.id.paniViewPager)
    PaniViewPager mPaniViewPager;
    @Override
    public int getContentViewId() {
        return R.layout.fragment_music;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        intiPageView();
    }

    private void intiPageView() {
        mPaniViewPager.setNum(2f);
        mViewPager.setAdapter(new MusicFragmentPagerAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        Intent intent = new Intent(getActivity(), PlayService.class);
        // The service is started as well as bound, so unbinding in onDestroy does not by itself
        // stop it.
        getActivity().startService(intent);
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The offset runs from 0 to 1 between a page and the next, so halfway from page 0 to
            // page 1 gives (0, 0.5). The activity may be absent, hence the null check.
            mPaniViewPager.move(position, positionOffset);
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().changeBg(position, positionOffset);
            }

        }

        @Override
        public void onPageSelected(int position) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Both callbacks are empty; the connection exists only so the bind and unbind calls have
        // an object to pair on.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void onShowFragment(boolean isVisibleToUser) {
        super.onShowFragment(isVisibleToUser);
        if (isVisibleToUser){
            mBleManager.setRGB(true);
            if(MainActivity.getInstance()!=null){
                // Passes offset 1 on page 1 and 0 otherwise, so the background snaps to the
                // indicator's page without any scroll.
                MainActivity.getInstance().changeBg(mPaniViewPager.getPosition(),mPaniViewPager.getPosition()==1?1:0);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }
}
