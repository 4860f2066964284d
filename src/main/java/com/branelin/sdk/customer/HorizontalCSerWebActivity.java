package com.branelin.sdk.customer;

/**
 * 横屏使用的客服页面
 */
public class HorizontalCSerWebActivity extends CSerWebActivity {
}
