package com.valderia.ui.listener;

public interface UICommonListener<S, E> {
    void success(S result);

    void failure(E error);
}
