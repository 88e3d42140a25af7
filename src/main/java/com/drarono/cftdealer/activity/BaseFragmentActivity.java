package com.drarono.cftdealer.activity;

/**
 * Base of the screens that host support fragments (SaleDataActivity). It offers the same user,
 * loading indicator and permission checker as BaseActivity, which is already a FragmentActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
