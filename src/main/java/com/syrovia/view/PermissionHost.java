package com.syrovia.view;

/**
 * 能发起运行时权限请求的界面（Activity 实现它）
 */
public interface PermissionHost {
}
