package com.veldania.souyue.trade.activity;

import android.app.Activity;

/**
 * 会员详情 (extra igid): what the page shows is not in this code.
 */
public class ContactDetailActivity extends Activity {
}
