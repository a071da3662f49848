/*
 * Shows a web page in a WebView, using the URL and title passed in the intent, with the login
 * token and uid appended to the URL as query parameters. initView configures the WebView in
 * several ways: JavaScript and DOM storage on, cache off, a script bridge named "evnevel", a
 * progress bar with a wait overlay, a file chooser, an error page, and URL interception. initData
 * then loads the page. A file chooser request stores its callback until onActivityResult answers
 * it. The page can show a top icon through the bridge, and clicking the icon calls the page's
 * topIconButton function. The back key walks the web history before it closes the screen.
 */
package com.evnevel.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevel.R;
import com.ralverel.lib.base.BaseActivity;
import com.evnevel.db.dao.LoginDao;
import com.evnevel.utils.ImgUtils;
import com.evnevel.view.WebLoadProgressBar;
import com.ralverel.lib.helper.IntentHelper;
import com.ralverel.lib.utils.LogUtils;

public class HtmlAct extends BaseActivity {
    private static final String KEY_TAG = "HtmlAct";
    private static final int REQUEST_CODE_FILE_CHOSE = 33;
    private TextView mTitleText;
    private ImageView mSpecificImage;
    private WebView mBodyWeb;
    private ImageView mBackImage;
    private WebLoadProgressBar mLoadProgressView;
    private LinearLayout mWaitLayout;
    private String mHtmlUrlExtra = "";
    private String mHtmlTitleExtra = "";
    private ValueCallback<Uri[]> mFilePathCallback;

    @Override
    protected void initIntent() {
        Intent intent = getIntent();
        // The parameters are joined with "&", so the passed URL is expected to already have a
        // query string. If the extra is absent, string concatenation makes the URL start with
        // "null".
        mHtmlUrlExtra = intent.getStringExtra("extra_html_url") + "&token=" + LoginDao.getToken()+"&uid="+LoginDao.getUID();
        mHtmlTitleExtra = intent.getStringExtra("extra_html_title");
    }

    @Override
    protected void initData() {
        mBodyWeb.loadUrl(mHtmlUrlExtra);
    }

    @Override
    protected void initView() {
        mTitleText = $(R.id.tv_title_htmlact);
        mSpecificImage = $(R.id.img_specific_htmlact);
        mBackImage = $(R.id.img_back_htmlact);
        mBodyWeb = $(R.id.wv_body_htmlact);
        mLoadProgressView = $(R.id.wpv_loadprogress_htmlact);
        mWaitLayout = $(R.id.ll_wait_common);
        initWebView();
        $click(mBackImage);
        $click(mSpecificImage);
        bindText(mTitleText, mHtmlTitleExtra);
        // the loaded url carries the login token, so only the passed-in url is logged
        LogUtils.e(KEY_TAG, "mHtmlTitleExtra = "+mHtmlTitleExtra+", mHtmlUrlExtra = "+getIntent().getStringExtra("extra_html_url"));
    }

    private void initWebView() {
        // JavaScript is needed both for the bridge below and for the javascript: URL that
        // specificImageClick loads.
        mBodyWeb.getSettings().setJavaScriptEnabled(true);
        mBodyWeb.getSettings().setDomStorageEnabled(true);
        // With LOAD_NO_CACHE, every load goes to the network and ignores any cached copy.
        mBodyWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page script reaches JsInterfaceImpl under this name, for example as
        // evnevel.showTopIcon(url).
        mBodyWeb.addJavascriptInterface(new JsInterfaceImpl(), "evnevel");
        mBodyWeb.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtils.e(KEY_TAG, "当前已加载"+newProgress);
                mLoadProgressView.setProgress(newProgress);
                // The overlay fades out when loading completes, and fades back in when a new load
                // is part way (between 1 and 99) while the overlay is hidden. Example: progress 10
                // while hidden shows it, and 100 then hides it.
                if(newProgress == 100 && mWaitLayout.getVisibility() == View.VISIBLE) {
                    Animation outAnimation = AnimationUtils.loadAnimation(HtmlAct.this, R.anim.alpha_out500);
                    mWaitLayout.setAnimation(outAnimation);
                    mWaitLayout.setVisibility(View.GONE);
                } else if(mWaitLayout.getVisibility() == View.GONE && newProgress < 100 && newProgress > 0 ) {
                    Animation inAnimation = AnimationUtils.loadAnimation(HtmlAct.this, R.anim.alpha_in500);
                    mWaitLayout.setAnimation(inAnimation);
                    mWaitLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept until onActivityResult answers it. Returning true tells the
                // WebView the app will deliver the result.
                mFilePathCallback = filePathCallback;
                LogUtils.e(KEY_TAG, "onShowFileChooser被执行");
                IntentHelper.openFileManager(HtmlAct.this, REQUEST_CODE_FILE_CHOSE);
                return true;
            }
        });
        mBodyWeb.setWebViewClient(new WebViewClient(){
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // With a non-empty description, the failed page is replaced by a minimal HTML page
                // that shows the description as a heading. The failure is logged either way.
                if(!TextUtils.isEmpty(description)) {
                    String data = "<html>\n" +
                            "<body>\n" +
                            "\n" +
                            "<h3>" + description + "</h3>\n" +
                            "\n" +
                            "</body>\n" +
                            "</html>";
                    mBodyWeb.loadData(data, "text/html; charset=UTF-8", null);
                }
                LogUtils.e(KEY_TAG, "网页加载失败");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e(KEY_TAG, "当前网址"+url);
                String prefixTag = "newtab:";
                // A "newtab:" prefix is stripped and the rest is loaded in this same WebView. For
                // example, "newtab:page.html" loads "page.html".
                if(url.startsWith(prefixTag)) {
                    int index = prefixTag.length();
                    String loadTarget = url.substring(index);
                    LogUtils.e(KEY_TAG, "裁剪后的网址为"+loadTarget);
                    mBodyWeb.loadUrl(loadTarget);
                    return true;
                }
                // Payment URLs with this scheme are handed to the system as ACTION_VIEW. If no app
                // can open them, the failure is only logged, and returning true stops the WebView
                // from trying to load the scheme itself.
                if(url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.e(KEY_TAG, "no app to open " + url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked file is passed back as a one-element array. The callback is then cleared so a
        // later result cannot answer a chooser that has already been answered.
        if(requestCode == REQUEST_CODE_FILE_CHOSE) {
            Uri fileUri = data == null ? null : data.getData();
            LogUtils.e(KEY_TAG, "获取到的fileUri = "+fileUri);
            if(mFilePathCallback != null) {
                // a cancelled chooser must still be answered, otherwise the page cannot open it again
                mFilePathCallback.onReceiveValue(fileUri == null ? null : new Uri[]{fileUri});
                mFilePathCallback = null;
            }
        }
    }

    class JsInterfaceImpl {
        @JavascriptInterface
        public void showTopIcon(final String iconUrl) {
            if(!TextUtils.isEmpty(iconUrl)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImgUtils.loadNormal(HtmlAct.this, iconUrl, mSpecificImage);
                        // The fade-in runs only when the icon is hidden, so repeated calls just
                        // load the new image.
                        if(mSpecificImage.getVisibility() == View.GONE){
                            Animation inAnimation = AnimationUtils.loadAnimation(HtmlAct.this, R.anim.alpha_in500);
                            mSpecificImage.setAnimation(inAnimation);
                            mSpecificImage.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_htmlact:
                closeActClick();
                break;
            case R.id.img_specific_htmlact:
                specificImageClick();
                break;
        }
    }

    private void specificImageClick() {
        LogUtils.e(KEY_TAG, "specificImageClick被点击");
        if(null != mBodyWeb){
            // This calls a global topIconButton function that the loaded page is expected to
            // define.
            mBodyWeb.loadUrl("javascript:topIconButton()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Going back resets the progress bar and hides the top icon, which the previous page
            // must request again through showTopIcon. The back key is consumed in both branches.
            if(mBodyWeb.canGoBack()) {
                mLoadProgressView.init();
                mSpecificImage.setVisibility(View.GONE);
                mBodyWeb.goBack();
            } else {
                closeActClick();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
