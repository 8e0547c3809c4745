/*
 * Shows a news item's comment list in the comment web page. It intercepts reply links to open a
 * comment editor for the chosen comment. The URL comes from the intent, or is built from the host
 * and the news id.
 */
package me.garsavio.Pedometer.Base.Web;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.g7anno.annotation.IntentArgs;

@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
public class NewsCommentActivity extends CommonCommentActivity {

    @IntentArgs(key = "z5")
    protected String mCommentsUrl;

    private int mProgramId;
    private int mTipId;

    @Override
    protected void resetCommentView() {
        super.resetCommentView();
        mLayoutAllComments.setVisibility(View.GONE);
    }

    @Override
    protected String buildWapUrl() {
        // The built URL is stored back in mCommentsUrl, so later calls reuse it; for news id 42 it
        // is the online host followed by "/webapp/news/42/comments/".
        if (TextUtils.isEmpty(mCommentsUrl)) {
            mCommentsUrl = buildCommentListUrl(sNews.getNewsId());
        }
        return mCommentsUrl;
    }

    private String buildCommentListUrl(int id){
        return String.format("%s/webapp/news/%d/comments/",
                NetworkConfig.getInstance().onlineHost(), id);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The $ anchor requires the URL to end in "reply/", so a query string prevents a match;
        // for ".../webapp/news/42/comments/7/reply/", the news id becomes 42 and startComment
        // receives "7".
        Pattern pattern = Pattern.compile("/webapp/news/([0-9]+)/comments/([0-9]+)/reply/$");
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            sNews.setNewsId(Integer.valueOf(matcher.group(1)));
            startComment(matcher.group(2));
            return true;
        }

        Pattern p = Pattern.compile("/webapp/health_program/([a-z0-9]+)/tip/([0-9]+)/comment/([0-9]+)/reply/$");
        Matcher m = p.matcher(url);
        if (m.find()) {
            // The program segment may contain letters; only an all-digit value such as "12" is
            // stored, while "ab3" leaves mProgramId unchanged and the tip and comment are still
            // handled.
            if (TextUtils.isDigitsOnly(m.group(1))) {
                mProgramId = Integer.valueOf(m.group(1));
            }
            mTipId = Integer.valueOf(m.group(2));
            startComment(m.group(3));
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
