/*
 * Counts down with Android's CountDownTimer. It turns each remaining-time tick into an MM:SS
 * string for the CountDownIntfc callback, and passes the finish event to the same callback. The
 * callback is called on every tick, so it must be non-null when the timer starts.
 */
package com.nordalix.android.dlgico.view;

import android.os.CountDownTimer;

public class MyCountDownTimer extends CountDownTimer {
    private Long         millisInFuture;
    private Long         countDownInterval;
    private CountDownIntfc countDownIntfc;

    public MyCountDownTimer(Long millisInFuture,
                            Long countDownInterval, CountDownIntfc countDownIntfc) {
        super(millisInFuture, countDownInterval);
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.countDownIntfc = countDownIntfc;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Integer division truncates, so 9999 ms shows "00:09"; 75000 ms gives "01:15" and
        // 120000 ms "02:00".
        int seconds = (int) (millisUntilFinished / 1000);

        // Minutes are not capped, so 3600000 ms shows "60:00". Below 60 seconds the minutes field
        // is always "00".
        if (seconds >= 60) {
            countDownIntfc.onTick((seconds / 60 < 10 ? "0" : "") + seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60);
        } else if (seconds < 10) {
            countDownIntfc.onTick("00:0" + seconds);
        } else {
            countDownIntfc.onTick("00:" + seconds);
        }
    }

    @Override
    public void onFinish() {
        countDownIntfc.onFinish();
    }


    public interface CountDownIntfc {
        void onTick(String tick);

        void onFinish();
    }
}
