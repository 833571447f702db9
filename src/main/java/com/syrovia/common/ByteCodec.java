/*
 * Routes every message of every state straight to the subclass's handleCommandWithData with
 * unchanged arguments. This includes enter and exit events and timer events.
 */
package com.syrovia.common;

/**
 * 由子类在 handleCommandWithData 中处理各状态消息的 MessageFsm
 */
public abstract class ByteCodec extends MessageFsm {

    protected ByteCodec(String name) {
        super(name);
    }

    public abstract int handleCommandWithData(int state, int what, int arg, Object obj);

    @Override
    public int dispatchMessage(int state, int what, int arg, Object obj) {
        return handleCommandWithData(state, what, arg, obj);
    }
}
