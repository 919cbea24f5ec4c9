/*
 * WebView configured from layout attributes and usable as a mapping target whose value is either a
 * URL or an HTML string. Construction runs ViewLoader.init and then, outside the layout editor,
 * reads five boolean attributes and turns them into WebSettings in one pass. setMappingValue
 * chooses between loadUrl and loadDataWithBaseURL by the HTML flag, while custom attributes follow
 * the same store-and-load plus first-measure screen-array pattern as the other custom views.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Xml;
import android.webkit.WebSettings;
import android.webkit.WebView;

import bind.obj.BindAttrs;

import com.hugh.clibrary.R;

import interfaces.IView;

import obj.CustomAttrs;

@SuppressLint("SetJavaScriptEnabled")
public class CWebView extends WebView implements IView.IMapping, IView.ICustomAttrs, IView.IBindAttrs {
    private boolean once = true;
    private boolean isHtmlText;
    private boolean jsEnabled;
    private boolean textAutoSize;
    private boolean zoomSupport;
    private boolean cacheEnabled;

    private CustomAttrs customAttrs;
    private BindAttrs bindAttrs;

    public CWebView(Context context) {
        super(context);
        init(context, null);
    }

    public CWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        ViewLoader.init(context, attrs, this);
        setWebViewAttr(context, attrs);
    }

    private void setWebViewAttr(Context context, AttributeSet attrs) {
        // In the layout editor no attributes are read and no settings changed, so every flag keeps
        // its field default of false.
        if (isInEditMode()) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CWebView);
        isHtmlText = ta.getBoolean(R.styleable.CWebView_wv_isHtmlText, false);
        jsEnabled = ta.getBoolean(R.styleable.CWebView_cjsEnabled, false);
        textAutoSize = ta.getBoolean(R.styleable.CWebView_textAutoSize, false);
        // Only zoom support defaults to true; the other flags stay off unless set in XML.
        zoomSupport = ta.getBoolean(R.styleable.CWebView_czoomSupport, true);
        cacheEnabled = ta.getBoolean(R.styleable.CWebView_cacheEnabled, false);
        ta.recycle();
        setWebViewEnables(context);
    }

    private void setWebViewEnables(Context context) {
        final WebSettings settings = getSettings();
        // Flags only ever switch features on; a false flag leaves that WebSettings value as the
        // WebView created it.
        if (jsEnabled) {
            settings.setJavaScriptEnabled(true);
        }
        if (zoomSupport) {
            settings.setSupportZoom(true);
            // NORMAL layout is set here first; the auto-size step below runs later so it can
            // replace it.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
        }

        // On API 19 and up, textAutoSize overrides the NORMAL algorithm chosen for zoom; below
        // that level the flag has no effect.
        if (textAutoSize && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//自动适应文字大小
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        if (cacheEnabled) {//开启缓存
            settings.setAllowFileAccess(true);
            String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
            settings.setAppCachePath(appCachePath);
            setDrawingCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
        }
    }


    @Override
    public CustomAttrs getCustomAttrs() {
        return customAttrs;
    }

    @Override
    public void setCustomAttrs(CustomAttrs mAttrs) {
        customAttrs = mAttrs;
        customAttrs.loadCustomAttrs();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        once = ViewLoader.loadCustomAttrs(customAttrs, once);
    }

    @Override
    public void setMappingValue(String v) {
        // Example: with wv_isHtmlText true, a value such as <b>hi</b> is rendered as UTF-8 HTML;
        // with it false, the same string is passed to loadUrl.
        if (isHtmlText) {
            loadRichText(v, Xml.Encoding.UTF_8.toString());
        } else {
            loadUrl(v);
        }
    }

    public void loadRichText(String data, String encoding) {
        // Passes empty strings as base URL and history URL, with the MIME type fixed to text/html
        // and the caller's encoding.
        loadDataWithBaseURL("", data, "text/html", encoding, "");
    }

    @Override
    public String getMappingValue() {
        return null;
    }

    @Override
    public void setBindAttrs(BindAttrs attrs) {
        this.bindAttrs = attrs;
    }

    @Override
    public BindAttrs getBindAttrs() {
        return bindAttrs;
    }

}
