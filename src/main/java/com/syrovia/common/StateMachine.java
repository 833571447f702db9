/*
 * Keeps the current state under the object's lock and runs transitions and handlers synchronously
 * on the calling thread. The HandlerThread made for each instance only delivers timer events and
 * posted messages, by calling sendMessage when they come due. A transition exits states upward to
 * the common ancestor and enters downward from it. It stops early if a handler has already moved
 * the machine.
 */
package com.syrovia.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 分层状态机。状态是一个整数，去掉最低的非零十六进制位就是父状态（0x10100000 的父状态是 0x10000000），
 * 只有一个非零位的状态没有父状态。消息先交给当前状态，返回 0 时依次交给父状态。
 * 进入、离开状态时分别收到 EVENT_ENTER、EVENT_EXIT；定时器到期时收到对应事件。定时器在自己的线程上计时。
 */
public abstract class StateMachine {
    /**
     * These share the timer handler's what values with posted messages, so a posted message with
     * one of these values is counted and removed together with that timer.
     */
    public static final int EVENT_ENTER = 2130706673;
    public static final int EVENT_EXIT = 2130706674;
    public static final int EVENT_TIMER = 2130706675;
    public static final int EVENT_STEP_TIMER = 2130706676;
    public static final int EVENT_DELAY_TIMER = 2130706677;
    public static final int EVENT_STATE_TIMEOUT = 2130706678;

    private final Handler timerHandler;
    private int state;

    protected StateMachine(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        timerHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the timer thread and waits on the machine's lock if a transition is in
                // progress.
                StateMachine.this.sendMessage(msg.what, msg.arg1, msg.obj);
            }
        };
    }

    /**
     * 处理 state 状态下的消息；返回 0 表示没有处理
     */
    public abstract int handleMessage(int state, int what, int arg, Object obj);

    /**
     * The method clears the lowest non-zero hex digit. For 0x10100000, the search finds 0x00F00000
     * at shift 20 and returns 0x10000000. For 0x12 it returns 0x10.
     */
    public static int parentOf(int state) {
        for (int shift = 0; shift < 32; shift += 4) {
            int mask = 0xF << shift;
            if ((state & mask) != 0) {
                return state & ~mask;
            }
        }
        return 0;
    }

    public final synchronized int getState() {
        return state;
    }

    public final synchronized boolean isInState(int target) {
        // With state 0 nothing matches, not even a target of 0.
        for (int s = state; s != 0; s = parentOf(s)) {
            if (s == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从当前状态逐级离开到与目标的共同祖先，再逐级进入目标。转到当前状态时离开后重新进入。
     */
    public final void transitionTo(int target) {
        transitionTo(target, 0, null);
    }

    /**
     * arg 和 obj 随每个被离开状态的 EVENT_EXIT 及目标状态的 EVENT_ENTER 一起交给它
     */
    public final synchronized void transitionTo(int target, int arg, Object obj) {
        // Re-entering works because the first exit drops state to the parent, so enterDown then
        // enters the target again.
        boolean reenter = state == target;
        // From 0x11 to 0x12: 0x11 is exited and state becomes 0x10, an ancestor of 0x12, so
        // enterDown enters 0x12 alone. Going to an ancestor only exits down to it and does not
        // re-enter it.
        while (state != 0 && (reenter || (state != target && !isAncestor(state, target)))) {
            reenter = false;
            int leaving = state;
            // The lock is reentrant, so an exit handler may itself call transitionTo.
            handleMessage(leaving, EVENT_EXIT, arg, obj);
            if (state != leaving) {
                // A nested transition has already moved the machine.
                return;
            }
            state = parentOf(leaving);
        }
        enterDown(target, arg, obj);
    }

    private void enterDown(int target, int arg, Object obj) {
        if (target == state || target == 0) {
            return;
        }
        // Ancestors are entered outermost first, each with arg 0 and null obj. Only the target
        // gets the caller's arg and obj.
        enterDown(parentOf(target), 0, null);
        if (state != parentOf(target)) {
            // Entering a parent has already moved the machine elsewhere.
            return;
        }
        state = target;
        handleMessage(target, EVENT_ENTER, arg, obj);
    }

    private static boolean isAncestor(int ancestor, int s) {
        // The walk starts at s's parent, so a state is not its own ancestor.
        for (int p = parentOf(s); p != 0; p = parentOf(p)) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把消息交给当前状态及其父状态，返回第一个非 0 的结果
     */
    public final synchronized int sendMessage(int what, int arg, Object obj) {
        // In state 0 no handler runs and the result is 0.
        for (int s = state; s != 0; s = parentOf(s)) {
            int result = handleMessage(s, what, arg, obj);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * 停止所有定时器
     */
    public final void reset() {
        // EVENT_DELAY_TIMER and posted messages stay queued, and the state is unchanged.
        stopTimer();
        stopStepTimer();
        stopStateTimeout();
    }

    final void startEventTimer(int event, long delayMillis) {
        // A delay of 0 still fires on the timer thread, after messages that are already queued
        // there.
        timerHandler.removeMessages(event);
        timerHandler.sendEmptyMessageDelayed(event, delayMillis);
    }

    final void stopEventTimer(int event) {
        timerHandler.removeMessages(event);
    }

    final boolean isEventTimerRunning(int event) {
        return timerHandler.hasMessages(event);
    }

    /**
     * 在状态机的线程上稍后处理这条消息
     */
    final void post(int what, int arg, Object obj) {
        // arg2 is always 0, and the timer thread does not read it.
        timerHandler.obtainMessage(what, arg, 0, obj).sendToTarget();
    }

    public final void postMessage(int what, int arg) {
        post(what, arg, null);
    }

    /**
     * 在状态机的线程上稍后运行
     */
    public final void postRunnable(Runnable runnable) {
        // The runnable runs on the timer thread without the machine's lock.
        timerHandler.post(runnable);
    }

    public final void startTimer(long delayMillis) {
        startEventTimer(EVENT_TIMER, delayMillis);
    }

    public final void stopTimer() {
        stopEventTimer(EVENT_TIMER);
    }

    public final boolean isTimerRunning() {
        return isEventTimerRunning(EVENT_TIMER);
    }

    public final void startStepTimer(long delayMillis) {
        startEventTimer(EVENT_STEP_TIMER, delayMillis);
    }

    public final void stopStepTimer() {
        stopEventTimer(EVENT_STEP_TIMER);
    }

    public final void startStateTimeout(long delayMillis) {
        startEventTimer(EVENT_STATE_TIMEOUT, delayMillis);
    }

    public final void stopStateTimeout() {
        stopEventTimer(EVENT_STATE_TIMEOUT);
    }
}
