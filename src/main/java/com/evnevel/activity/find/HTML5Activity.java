package com.evnevel.activity.find;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnevel.R;
import com.evnevel.model.FindMenuModel;
import com.zenmelia.teamlibrary.activity.BaseActivity;

/**
 * 网页界面: shows the page of the menu model in "data" (its url, titled with its name until the
 * page brings its own title). Links open in the same view; back goes back through the pages.
 */
public class HTML5Activity extends BaseActivity {
	/** Set once a run started from a web page is saved: the page reloads when it shows again. */
	public static boolean needRefresh = false;
	private WebView wv_html5;
	private FindMenuModel menu;

	public HTML5Activity() {
		super(R.layout.act_html5);
	}

	@Override
	public void getIntentData() {
		menu = (FindMenuModel) getIntent().getSerializableExtra("data");
	}

	@Override
	public void findIds() {
		wv_html5 = (WebView) findViewById(R.id.wv_html5);
	}

	@Override
	public void initViews() {
		initTitle(menu.getName());
		wv_html5.getSettings().setJavaScriptEnabled(true);
		wv_html5.getSettings().setDomStorageEnabled(true);
		wv_html5.setWebViewClient(new WebViewClient());
		wv_html5.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String text) {
				initTitle(text);
			}
		});
		needRefresh = false;
		wv_html5.loadUrl(menu.getUrl());
	}

	@Override
	public void other() {
		if (needRefresh) {
			needRefresh = false;
			wv_html5.reload();
		}
	}

	@Override
	public void onBackPressed() {
		if (wv_html5.canGoBack()) {
			wv_html5.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
