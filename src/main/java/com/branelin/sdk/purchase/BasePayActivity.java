/*
 * Payment activity on BaseMaskActivity whose layout id is looked up by the resource name
 * "payment_progress".
 */
package com.branelin.sdk.purchase;

import com.valderia.core.utils.io.ReflectUtil;
import com.branelin.sdk.base.BaseMaskActivity;

public class BasePayActivity extends BaseMaskActivity {
    @Override
    public int getLayoutId() {
        return  ReflectUtil.getBaseViewLayoutId(this,"payment_progress");
    }
}
