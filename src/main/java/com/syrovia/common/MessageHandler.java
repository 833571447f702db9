package com.syrovia.common;

/**
 * 由子类在 dispatchMessage 中处理各状态消息的 MessageFsm
 */
public abstract class MessageHandler extends MessageFsm {

    protected MessageHandler(String name) {
        super(name);
    }
}
