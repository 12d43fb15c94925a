/*
 * Countdown callbacks: a remaining-millisecond tick and the finish.
 */
package com.telvoza.helpers;

public interface DRObserver {
    void onTimeTick(long millisUntilFinished);

    void onTimeFinish();
}
