/*
 * Shows a dialog-style screen where the user picks one of two channel options, three or four,
 * stored as a boolean through SharePreferecnceUtil.getLedSelect and setLedSelect, with true
 * meaning three. The two check boxes start from the stored value, and their listeners keep exactly
 * one checked and recolour both labels. The choice is saved only when done is pressed, which also
 * returns RESULT_OK to the caller; cancel closes without saving or setting a result.
 */
package com.quavidex.hzrgb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quavidex.hzrgb.R;
import com.quavidex.hzrgb.utils.SharePreferecnceUtil;

public class ConnectDialogActivity extends Activity implements View.OnClickListener {
    private TextView mCancel;
    private TextView mSure;
    private CheckBox ckThreeChannel;
    private CheckBox ckFourChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not close this screen, so it only ends through cancel or done.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_connect_dialog);
        ckThreeChannel = (CheckBox) findViewById(R.id.lift_food);
        ckFourChannel = (CheckBox) findViewById(R.id.right_food);

        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(this);

        mSure = (TextView) findViewById(R.id.tv_done);
        mSure.setOnClickListener(this);

        // Restores the stored choice. The four-channel box is always set to the opposite, so
        // exactly one starts checked.
        ckThreeChannel.setChecked(SharePreferecnceUtil.getLedSelect());
        ckFourChannel.setChecked(!ckThreeChannel.isChecked());


        // The checked box's label takes seek_bar_greed and the other check_gray; both listeners
        // repeat this after every change.
        ckThreeChannel.setTextColor(ContextCompat.getColor(this,ckThreeChannel.isChecked()? R.color.seek_bar_greed:R.color.check_gray));
        ckFourChannel.setTextColor(ContextCompat.getColor(this, ckFourChannel.isChecked()?R.color.seek_bar_greed:R.color.check_gray));

        ckThreeChannel.setOnCheckedChangeListener(threeChannelCheckedChangeListener);
        ckFourChannel.setOnCheckedChangeListener(fourChannelCheckedChangeListener);

        
    }

    /**
     * If four channels is unchecked while three channels is also unchecked, four channels is
     * checked again, so the pair never ends with nothing selected. Checking four channels clears
     * three channels, which re-enters the three-channel listener with false.
     */
    CompoundButton.OnCheckedChangeListener fourChannelCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckThreeChannel.isChecked()) {
                ckFourChannel.setChecked(true);
            }
            if (isChecked) {
                ckThreeChannel.setChecked(!isChecked);
            }
            ckThreeChannel.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this,ckThreeChannel.isChecked()?R.color.seek_bar_greed:R.color.check_gray));
            ckFourChannel.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this, ckFourChannel.isChecked()?R.color.seek_bar_greed:R.color.check_gray));

        }
    };

    /**
     * Mirror of the four-channel listener. Tapping the already checked three box: isChecked is
     * false and four is unchecked, so three is checked again at once. That setChecked(true) fires
     * this listener again, which finds four still unchecked and re-sets three to a value it
     * already has; that does not fire, so three stays checked. Tapping three while four is checked
     * clears four instead.
     */
    CompoundButton.OnCheckedChangeListener threeChannelCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckFourChannel.isChecked()) {
                ckThreeChannel.setChecked(true);
            }
            if (isChecked) {
                ckFourChannel.setChecked(!isChecked);
            }
            ckThreeChannel.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this,ckThreeChannel.isChecked()?R.color.seek_bar_greed:R.color.check_gray));
            ckFourChannel.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this, ckFourChannel.isChecked()?R.color.seek_bar_greed:R.color.check_gray));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Finishing without setResult leaves the result as RESULT_CANCELED, which the
                // caller ignores.
                finish();
                break;
            case R.id.tv_done:
                // Because the listeners keep exactly one box checked, the else branch is reached
                // only for four; if neither were checked, nothing would be saved and no result
                // set.
                if (ckThreeChannel.isChecked()) {
                    SharePreferecnceUtil.setLedSelect(true);
                    //改变Tab的图标
                    Intent intent = new Intent();
                    // Empty intent: the caller reads the new choice from SharePreferecnceUtil, not
                    // from the result data.
                    setResult(RESULT_OK, intent);
                } else if (ckFourChannel.isChecked()) {
                    SharePreferecnceUtil.setLedSelect(false);
                    //改变Tab的图标
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }

}
