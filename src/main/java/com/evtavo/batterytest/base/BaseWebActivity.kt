/*
 * Hosts a full-screen WebView that opens the URL passed in the launching intent and shows a
 * progress bar while pages load. onCreate reads the URL and title extras first and only then calls
 * super.onCreate. initView finds the views, runs initWebViewSettings and loads mUrl.
 * initWebViewSettings sets rendering, zoom, storage and cache options, and installs the page and
 * progress clients. onPageFinished overwrites mUrl with each finished URL, so a later start()
 * reloads the page the user last reached rather than the one from the intent.
 */
package com.evtavo.batterytest.base

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.renvenix.baselib.R

import java.io.File

class BaseWebActivity : BaseActivity() {
    protected lateinit var mWebView: WebView
    private var mProgressBar: ProgressBar? = null
    private var mUrl: String? = null
    private var mTitle: String? = ""

    companion object {
        /**
         * Extra keys a caller puts into the launching intent to pass the page URL and title.
         */
        const val BUNDLE_PARAMS_WEB_URL = "web_url"
        const val BUNDLE_PARAMS_WEB_TITLE = "web_title"
    }

    override fun layoutId(): Int {
        return R.layout.activity_base_webview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate so mUrl and mTitle are already set when the
        // base class takes over.
        intent?.let {
            mUrl = intent.getStringExtra(BUNDLE_PARAMS_WEB_URL)
            mTitle = intent.getStringExtra(BUNDLE_PARAMS_WEB_TITLE)
            Log.e("TSWebFragment", "mUrl == $mUrl mTitle == $mTitle")
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        mWebView = findViewById(R.id.webview_base)
        mProgressBar = findViewById(R.id.pb_bar)
        initWebViewSettings()
        mWebView.loadUrl(mUrl)
    }

    override fun initData() {
    }

    private fun initWebViewSettings() {
        val webSettings = mWebView.settings
        webSettings.domStorageEnabled = true;
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true

        // 设置允许JS弹窗
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.setSupportZoom(true);
        webSettings.builtInZoomControls = true;
        // Images load automatically only on KitKat and later; on older versions they are left for
        // the page to request.
        webSettings.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        // 加载图片
        webSettings.blockNetworkImage = false

        // The check is strictly greater, so API 21 itself keeps the WebView default for mixed
        // content.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            webSettings.setAllowContentAccess(true)
        }
        // The cache mode is chosen once, at setup. With an active connection, normal HTTP caching
        // rules apply; with none, cached copies are used even if stale, and the network is tried
        // only for uncached resources.
        val connectivityManager: ConnectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            Log.e("TSWebFragment", "current network: " + networkInfo.typeName)
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            Log.e("TSWebFragment", "No network is connected, use cache")
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        // 开启DOM storge缓存
        webSettings.domStorageEnabled = true

        // 开启数据库缓存
        webSettings.databaseEnabled = true

        // 开启缓存 setAppCacheEnabled 支持AppCache
        // 单位为字节，应用缓存内容的最大值，这里设为8M（1024 * 1024 * 8）
        val cacheSize = 1024 * 1024 * 8
        // 1024 * 1024 * 8 gives 8388608 bytes.
        webSettings.setAppCacheMaxSize(cacheSize.toLong())

        val parentFile: File = applicationContext.cacheDir
        //存储路径
        val cachePath = parentFile.absolutePath + "/H5Cache"
        Log.e("TSWebFragment", "cachePath == $cachePath")
        webSettings.databasePath = cachePath
        webSettings.setAppCachePath(cachePath)
        webSettings.setAppCacheEnabled(true);


        mWebView.webViewClient = object : WebViewClient() {
            //页面开始加载时调用
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.e("TSWebFragment", "onPageFinished    url == $url")
            }

            //页面结束加载时调用
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.e("TSWebFragment", "onPageFinished    url == $url")
                // Keeping the last finished URL, including one reached by a redirect or a link, is
                // what lets start() return to the current page.
                mUrl = url
            }

            //证书无效时由默认处理取消加载
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler,
                error: SslError
            ) {
                super.onReceivedSslError(view, handler, error)
                Log.e("TSWebFragment", "onReceivedSslError    SslError == $error")

            }

            // Returning false lets the WebView load every navigation itself, so links stay inside
            // this activity.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return false;
            }
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            // At 100 the bar is hidden only if it is currently shown. Any other value shows the
            // bar and sets its progress. For example, 40 gives a visible bar at 40, and a later
            // 100 then hides it.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    if (mProgressBar!!.isShown) {
                        mProgressBar!!.visibility = View.GONE
                    }
                } else {
                    mProgressBar!!.visibility = View.VISIBLE
                    mProgressBar!!.progress = newProgress
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                Log.e("TSWebFragment", "onReceivedTitle    title == $title")
            }
        }
    }

    override fun start() {
        // This reloads mUrl, which equals the intent extra only until the first page finishes
        // loading.
        mWebView.loadUrl(mUrl)
    }
}
