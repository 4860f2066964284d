package com.valderia.ui.listener;

public interface ViewConfigurationChange {
    void landscape();

    void portrait();
}
