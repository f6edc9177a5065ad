package com.elnoren.library.network;

/**
 * 网络请求状态
 */
public enum Status {
    IDLE,
    LOADING,
    SUCCESS,
    ERROR
}
