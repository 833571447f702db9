/*
 * The three states a Resource can be in.
 */
package cn.rongcloud.im.model;

public enum Status {
    SUCCESS, ERROR, LOADING
}
