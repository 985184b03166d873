/*
 * Shows a pushed news article in a WebView. onCreate takes a CommonNews from the intent and starts
 * a thread that loads the article detail by its id. The thread answers through the handler with
 * message 0, which stores the loaded news in the page's script object and fills an HTML template
 * from the assets with its title, time, source and body. The page can call the script object under
 * the name "news", and play opens a video player. The toolbar only acts on back and share; share
 * passes the news to ShareConfig.
 */
package com.calvivio.lndangzheng.taining.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.olive.commonframework.util.ActivityManager;
import com.olive.tools.FileUtility;
import com.calvivio.dangzheng.UINineBaseActivity;
import com.calvivio.dangzheng.entity.CommonNews;
import com.calvivio.lndangzheng.taining.R;
import com.calvivio.lndangzheng.taining.thread.PushNewsDetailRunnable;
import com.calvivio.lndangzheng.utils.ShareConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class PushMessageActivity extends UINineBaseActivity implements View.OnClickListener {
    protected DisplayMetrics dm;
    protected FragmentManager fragmentManager;
    protected CommonNews news;
    private ImageView iv_back;
    private ImageView iv_share;
    private ImageView iv_more;
    private ImageView iv_commit;
    private CheckBox cb_collect;
    public WebView webView;
    public MyJavaScript javaScript;
    /**
     * Kept as a field so onActivityResult can pass login results back to the share service's SSO
     * handler.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    public String html = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_message);
        // Must be present, since initview reads its article id right away.
        news = (CommonNews) getIntent().getExtras().get("news");
        initview();
    }

 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    	if (ssoHandler != null) {
    		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    	}
    }


    /**
     * Created on the thread that builds the activity, so handleMessage, and the WebView update
     * inside it, run there rather than on the loader thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 文章详情加载完成
                    news = (CommonNews) msg.obj;
                    // setCursor must come before bindData, because bindData reads every field
                    // through the script object's getters.
                    javaScript.setCursor(news);
                    bindData(news);
                    break;
            }
        }
    };
    
    protected void bindData(CommonNews news) {
        // Reads the template again on each call and keeps it in html; tmpHtml gets the filled
        // copy.
        html = FileUtility.readStringfromFile(FileUtility.getAssetsFileStream(
                ActivityManager.getInstance().getApplicationContext(), "contentDew.html"), "utf-8");
        String tmpHtml = html;
        // Title, time and source are HTML-escaped, but the body goes in as raw HTML so its markup
        // renders.
        tmpHtml = tmpHtml.replace("{title}", TextUtils.htmlEncode(javaScript.getTitle()));
        tmpHtml = tmpHtml.replace("{ptime}", TextUtils.htmlEncode(javaScript.getTime()));
        tmpHtml = tmpHtml.replace("{source}", TextUtils.htmlEncode(javaScript.getSource()));
        tmpHtml = tmpHtml.replace("{article_body}", javaScript.getBody());

        // With a null base URL, relative links in the body have no base to resolve against.
        webView.loadDataWithBaseURL(null, tmpHtml, "text/html", "utf-8", null);
    }

    public void initview() {

        // 顶部工具条
        iv_back = (ImageView) findViewById(R.id.iv_tool_back);
        cb_collect = (CheckBox) findViewById(R.id.iv_tool_collect);
        cb_collect.setVisibility(View.INVISIBLE);
        iv_commit = (ImageView) findViewById(R.id.iv_tool_commit);
        iv_share = (ImageView) findViewById(R.id.iv_tool_share);
        iv_commit.setVisibility(View.GONE);
        iv_more = (ImageView) findViewById(R.id.iv_tool_more);
        iv_more.setVisibility(View.GONE);
        setOnClicks(iv_back, iv_commit, iv_share, iv_more);
        webView = (WebView) findViewById(R.id.wv_push_news);
        // JavaScript is switched on so the page can call MyJavaScript's methods under the name
        // "news".
        webView.getSettings().setJavaScriptEnabled(true);
        javaScript = new MyJavaScript();
        webView.addJavascriptInterface(javaScript, "news");

        // The article id goes to the loader as a string; the result comes back as message 0 to the
        // handler.
        final PushNewsDetailRunnable runnable = new PushNewsDetailRunnable(handler, String.valueOf(news.getArtID()));
        new Thread(runnable).start();
    }

    /**
     * Attaches this activity as the click listener for every view passed in.
     */
    private void setOnClicks(View... views) {
        for (View mview : views) {
            mview.setOnClickListener(this);
        }
    }

    /**
     * Hands the current article's fields to the page and to bindData; it holds its own news, set
     * by setCursor.
     */
    public class MyJavaScript {
        private CommonNews news;

        /**
         * Until this is called, every getter that reads news would throw because news is null.
         */
        public void setCursor(CommonNews n) {
            news = n;
        }

        // 标题
        public String getTitle() {
            return news.getArtName();
        }

        // 来源
        public String getSource() {
            return news.getSource();
        }

        // 发布时间
        public String getTime() {
            return news.getPublishDate();
        }

        // 相关阅读
        public String getMore() {
            // The related-reading getters and the reply count always return an empty string.
            return "";
        }

        // 相关阅读内容
        public String getMoreBody() {
            return "";
        }

        // 文章 内容
        public String getBody() {
            return news.getContents();
        }

        public String getReplyCount() {
            return "";
        }

        /**
         * 接受在Html中点击视频动画的链接去调用本地的播放器
         * 
         * @param videourl 视频动画的链接地址
         */
        public void play(String videourl) {
            Intent startVideoPlay = new Intent(Intent.ACTION_VIEW);
            startVideoPlay.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            String type = "video/*";
            Uri uri = Uri.parse(videourl);
            startVideoPlay.setDataAndType(uri, type);
            startActivity(startVideoPlay);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tool_back: //返回
            	finish();
                break;
            case R.id.iv_tool_share: //分享
    			configSso();
                break;
        }
    }
    
	/**
	 * Builds the share setup from the current news, which becomes the fully loaded article once
	 * message 0 arrives.
	 */
	private void configSso() {
		ShareConfig shareConfig = new ShareConfig(this,news);
		shareConfig.shareNews();
	}

}
