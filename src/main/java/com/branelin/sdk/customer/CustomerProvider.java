package com.branelin.sdk.customer;

import branelin.androidx.core.content.FileProvider;

public class CustomerProvider extends FileProvider {
}
