/*
 * Wraps a StateMachine so that subclasses handle each state's messages in dispatchMessage.
 * dispatch and dispatchEvent pass through the overridable onMessage and dispatchCommand,
 * synchronously on the caller's thread. Timer events and postEvent messages go from the machine's
 * own thread straight into the states, so they bypass both hooks. sendEmptyMessage and sendMessage
 * change state rather than deliver a message. Their arg and obj reach the exit and enter events.
 */
package com.syrovia.common;

/**
 * 打印机用的分层状态机，规则同 StateMachine。每个状态的消息交给 dispatchMessage(state, what, arg, obj)。
 * 事件：2130706673 进入，2130706674 离开，2130706675 setTimeout 超时，2130706676 startTimer 定时器，
 * 2130706677 startDelayTimer 延时定时器。dispatch、dispatchEvent 经 onMessage 和 dispatchCommand 交给当前状态。
 */
public abstract class MessageFsm {
    private final StateMachine machine;
    /**
     * 状态之间传递的一个数值，由各状态自行解释（如扫描阶段、请求类型）
     */
    public int param;

    protected MessageFsm(String name) {
        // A 0 returned from dispatchMessage lets the parent state try the same message.
        machine = new StateMachine(name) {
            @Override
            public int handleMessage(int state, int what, int arg, Object obj) {
                return dispatchMessage(state, what, arg, obj);
            }
        };
    }

    public abstract int dispatchMessage(int state, int what, int arg, Object obj);

    /**
     * The result is the first non-zero value returned by the current state or its ancestors, or 0
     * when none handles the message.
     */
    public int onMessage(int what, int arg, Object obj) {
        return dispatchCommand(what, arg, obj);
    }

    public int dispatchCommand(int what, int arg, Object obj) {
        // Takes the machine's lock, so this waits for any transition running on another thread.
        return machine.sendMessage(what, arg, obj);
    }

    public final int dispatch(int what, int arg, Object obj) {
        return onMessage(what, arg, obj);
    }

    public final int dispatchEvent(int what) {
        return onMessage(what, 0, null);
    }

    /**
     * 在状态机的线程上稍后处理
     */
    public final void postEvent(int what, int arg, Object obj) {
        // This is delivered later on the timer thread, through StateMachine.sendMessage without
        // onMessage. A posted what equal to a timer event is also cancelled by that timer's stop
        // method.
        machine.post(what, arg, obj);
    }

    public final boolean isInState(int state) {
        return machine.isInState(state);
    }

    public final void transitionTo(int state) {
        machine.transitionTo(state);
    }

    public final void transitionWithArg(int state, int arg) {
        machine.transitionTo(state, arg, null);
    }

    public final void transitionWithData(int state, int arg, Object obj) {
        machine.transitionTo(state, arg, obj);
    }

    /**
     * Transitions to state. When state is already current, it is exited and entered again.
     */
    public final void sendEmptyMessage(int state) {
        transitionTo(state);
    }

    public final void sendMessage(int state, int arg, Object obj) {
        transitionWithData(state, arg, obj);
    }

    public final void setTimeout(long delayMillis) {
        // Each start first removes the pending event of the same kind, so repeated calls leave
        // only the latest deadline.
        machine.startEventTimer(StateMachine.EVENT_TIMER, delayMillis);
    }

    public final void cancelTimeout() {
        machine.stopEventTimer(StateMachine.EVENT_TIMER);
    }

    public final void startTimer(long delayMillis) {
        machine.startEventTimer(StateMachine.EVENT_STEP_TIMER, delayMillis);
    }

    public final void stopTimer() {
        machine.stopEventTimer(StateMachine.EVENT_STEP_TIMER);
    }

    public final boolean isTimerRunning() {
        return machine.isEventTimerRunning(StateMachine.EVENT_STEP_TIMER);
    }

    public final void startDelayTimer(long delayMillis) {
        machine.startEventTimer(StateMachine.EVENT_DELAY_TIMER, delayMillis);
    }

    public final void stopDelayTimer() {
        machine.stopEventTimer(StateMachine.EVENT_DELAY_TIMER);
    }

    public final boolean isDelayTimerRunning() {
        return machine.isEventTimerRunning(StateMachine.EVENT_DELAY_TIMER);
    }
}
