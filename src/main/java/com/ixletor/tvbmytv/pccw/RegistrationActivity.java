/*
 * Hosts a registration web page in a WebView and turns the page's JavaScript calls into native
 * dialogs. init binds the container and builds the WebView, which exposes WebAppInterface as
 * "Android", loads the URL and clears its cache after every finished page. The page reports
 * through onComplete or onError, and both hop to the main thread through handler before showing a
 * dialog. Success and failure dialogs finish the activity when dismissed; the error dialog leaves
 * it open. The back key walks the WebView history first, and onDestroy detaches and destroys the
 * WebView.
 */
package com.ixletor.tvbmytv.pccw;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cydara.vod.R;

public class RegistrationActivity extends Activity {

    public static final String URL = "https://partner-registration.example/partner/join_plan.php";

    private FrameLayout webViewContainer = null;
    private WebView webView = null ;

    /**
     * Created with the activity so it already exists when initWebView registers it.
     */
    private WebAppInterface webAppInterface = new WebAppInterface();
    private WebViewClient webviewClient = new WebViewClient(){

        @Override
        public void onPageFinished(WebView view, String url){

            super.onPageFinished(view, url);
            view.clearCache(true);
        }
    };

    private DialogInterface.OnDismissListener defaultDismissListener =  new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    };

    /**
     * Created on the main thread along with the activity, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    public class WebAppInterface {
        public static final String INTERFACE_NAME = "Android";

        /**
         * Page script calls this as Android.onComplete(success, msg). The WebView runs interface
         * methods on a background thread, so the dialog work is posted to the UI thread.
         */
        @JavascriptInterface
        public void onComplete(final boolean success, final String msg){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(success)
                        PccwRegAPI.showSuccessfulDialog(RegistrationActivity.this, msg, defaultDismissListener);
                    else
                        PccwRegAPI.showFailureDialog(RegistrationActivity.this, msg, defaultDismissListener);
                }
            });
        }

        @JavascriptInterface
        public void onError(final String msg){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PccwRegAPI.showErrorDialog(RegistrationActivity.this, msg);
                }
            });
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_reg_pccw);
        init();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        destroyWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean isHandled;
        // Consumes the back key only while there is page history; otherwise the activity's normal
        // back handling runs.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            isHandled = true;
        }
        else{
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    private void init(){
        bindUIComponents();
        initWebView();
    }

    private void bindUIComponents(){
        webViewContainer = (FrameLayout) findViewById(R.id.webview_container);
    }

    private void initWebView(){

        webView = new WebView(this);
        webView.addJavascriptInterface(webAppInterface, WebAppInterface.INTERFACE_NAME);

        webView.setBackgroundColor(0x00000000); // transparent
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webviewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.loadUrl(URL);

        this.webViewContainer.addView(webView);
    }

    private void destroyWebView(){

        if(webViewContainer != null){
            // Detaches the WebView from its parent before destroying it.
            webViewContainer.removeAllViews();
            if(webView != null){
                webView.destroy();
                webView = null;
            }
        }

        System.gc();

    }

}
