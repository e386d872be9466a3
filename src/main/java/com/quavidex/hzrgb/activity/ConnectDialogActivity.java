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

/**
 * Dialog-style screen that picks one of two checkboxes and stores the choice through
 * SharePreferecnceUtil.setLedSelect. The listeners keep the boxes mutually exclusive, with exactly
 * one checked.
 */
public class ConnectDialogActivity extends Activity implements View.OnClickListener {
    private TextView mCancel;
    private TextView mSure;
    private CheckBox ckLiftFood;
    private CheckBox ckRightFood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside does not dismiss the dialog. Only cancel or done closes it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_connect_dialog);
        ckLiftFood = (CheckBox) findViewById(R.id.lift_food);
        ckRightFood = (CheckBox) findViewById(R.id.right_food);

        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(this);

        mSure = (TextView) findViewById(R.id.tv_done);
        mSure.setOnClickListener(this);

        // Restores the stored choice. The right box is always set to the opposite, so exactly one
        // starts checked.
        ckLiftFood.setChecked(SharePreferecnceUtil.getLedSelect());
        ckRightFood.setChecked(!ckLiftFood.isChecked());


        ckLiftFood.setTextColor(ContextCompat.getColor(this,ckLiftFood.isChecked()? R.color.seek_bar_greed:R.color.check_gray));
        ckRightFood.setTextColor(ContextCompat.getColor(this, ckRightFood.isChecked()?R.color.seek_bar_greed:R.color.check_gray));

        // Listeners are attached after the initial setChecked calls, so restoring the state does
        // not run them.
        ckLiftFood.setOnCheckedChangeListener(liftOnCheckedChangeListener);
        ckRightFood.setOnCheckedChangeListener(rightOnCheckedChangeListener);

        
    }

    /**
     * If right is unchecked while left is also unchecked, right is checked again, so the pair
     * never ends with nothing selected. Checking right clears left, which re-enters the left
     * listener with false.
     */
    CompoundButton.OnCheckedChangeListener rightOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckLiftFood.isChecked()) {
                ckRightFood.setChecked(true);
            }
            if (isChecked) {
                ckLiftFood.setChecked(!isChecked);
            }
            // The checked box gets the seek_bar_greed colour and the unchecked box gets
            // check_gray.
            ckLiftFood.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this,ckLiftFood.isChecked()?R.color.seek_bar_greed:R.color.check_gray));
            ckRightFood.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this, ckRightFood.isChecked()?R.color.seek_bar_greed:R.color.check_gray));

        }
    };

    CompoundButton.OnCheckedChangeListener liftOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ckRightFood.isChecked()) {
                ckLiftFood.setChecked(true);
            }
            if (isChecked) {
                ckRightFood.setChecked(!isChecked);
            }
            ckLiftFood.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this,ckLiftFood.isChecked()?R.color.seek_bar_greed:R.color.check_gray));
            ckRightFood.setTextColor(ContextCompat.getColor(ConnectDialogActivity.this, ckRightFood.isChecked()?R.color.seek_bar_greed:R.color.check_gray));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_done:
                // Only done sets RESULT_OK. Cancel finishes without setResult, so the caller sees
                // RESULT_CANCELED and skips its refresh.
                if (ckLiftFood.isChecked()) {
                    SharePreferecnceUtil.setLedSelect(true);
                    //改变Tab的图标
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                } else if (ckRightFood.isChecked()) {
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
