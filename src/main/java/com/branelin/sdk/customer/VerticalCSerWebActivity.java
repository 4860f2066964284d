package com.branelin.sdk.customer;

/**
 * 竖屏使用的客服页面
 */
public class VerticalCSerWebActivity extends CSerWebActivity {
}
