package com.veldania.souyue.trade.activity;

import android.app.Activity;

/**
 * 资讯详情 (extra id): what the page shows is not in this code.
 */
public class NewsDetailActivity extends Activity {
}
