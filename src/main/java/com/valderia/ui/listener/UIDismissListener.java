package com.valderia.ui.listener;

public interface UIDismissListener<T> {
    void onDismiss(T data);
}
