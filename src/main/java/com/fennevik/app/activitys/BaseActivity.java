/*
 * Base for screens that close on a swipe from the left edge; every subclass must implement the
 * abstract hook.
 */
package com.fennevik.app.activitys;

import com.geejoe.edgeslidingback.EdgeSlidingBackActivity;

/**
 * 页面基类：从左边缘滑动返回
 */
public abstract class BaseActivity extends EdgeSlidingBackActivity {

    protected abstract void isEnableSlidingBack();
}
