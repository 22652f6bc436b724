package com.veldania.souyue.trade.activity;

import android.app.Activity;

/**
 * 供应详情 (extra id): what the page shows is not in this code.
 */
public class SupplyDetailActivity extends Activity {
}
