/*
 * Drives the news detail page, the comments page and the general web view page against a local
 * backend server that setUp starts for each test and points the network config at. Screens are
 * opened through show, which keeps their controllers so tearDown can destroy them. await polls a
 * condition while running main-looper work. open also waits until the page's two news requests are
 * answered and the HTTP client's pools are idle. Tests then act through views,
 * shouldOverrideUrlLoading and share panels, and check both the screen and the requests the server
 * recorded.
 */
package me.garsavio.Pedometer.Base.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.AccessTokenKeeper;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkConfig;
import me.garsavio.Pedometer.wxapi.WXEntryActivity;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.weibohelper.WeiboShareActivity;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = NewsScreensTest.App.class)
public class NewsScreensTest {

    /** The app base, as the app's own Application extends it. */
    public static class App extends GarsavioApp {
    }

    /**
     * Started in setUp and stopped in tearDown. put and putMedia seed its routes, get reads a
     * route's current JSON, and calls lists the requests received on a path, with their form and
     * query fields.
     */
    private BackendServer mBackend;
    private Application mApp;
    /** Closed after each test, so no screen keeps listening for the next one's broadcasts. */
    private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The permission is granted before any screen is created, so the screens run with it
        // already in place.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FileUtility.setAppStorageDir("Pedometer");
        ToastHelper.init(mApp);
        mBackend = BackendServer.start();
        // Seeds news 7 with 2 comments, 3 shares and 4 favours. Later tests expect these numbers
        // on screen and expect them to change on the server.
        mBackend.put("/api/news/7/", "{\"news_id\": 7, \"title\": \"Walk more\", \"date\": \"2024-05-01\","
                + " \"digest\": \"Ten thousand steps\", \"comment_num\": 2, \"share_num\": 3, \"favor_num\": 4,"
                + " \"need_comment\": true}");
        // From here on, every request the client builds goes to the local server rather than a
        // real host.
        NetworkConfig.getInstance(mApp).switchHost(mBackend.hostContext(mApp), false);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : mScreens) {
            // The lifecycle is unwound in order, pause, then stop, then destroy, so each screen
            // releases whatever it holds before the next test begins.
            screen.pause().stop().destroy();
        }
        mBackend.stop();
    }

    /**
     * setup() runs create, start and resume with the given intent. The returned activity is live
     * and resumed, and its controller stays available for newIntent and teardown.
     */
    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mScreens.add(controller);
        return controller.get();
    }

    /**
     * Loops for up to 10 s. Each pass runs the main looper so that results posted back from worker
     * threads are handled, then sleeps 10 ms to let those threads progress. The condition is
     * checked once more after the loop, and the assertion fails if it still does not hold.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private NewsDetailActivity open() throws Exception {
        // The news id travels in the int extra "z0", which is 7 here.
        NewsDetailActivity activity = show(NewsDetailActivity.class,
                new Intent(mApp, NewsDetailActivity.class).putExtra("z0", 7));
        // The page asks for its news on create and again on resume: both answers are in before a test acts.
        await(() -> activity.sNews != null && mBackend.calls("/api/news/7/").size() == 2 && requestsAnswered());
        // A final idle runs whatever handling the last answers posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads G7HttpClient's private mExecutors array by reflection. Requests count as answered only
     * when no pool has a running task or a queued one. If any pool is busy, a response may still
     * be on its way to the page.
     */
    private boolean requestsAnswered() throws Exception {
        Field field = G7HttpClient.class.getDeclaredField("mExecutors");
        field.setAccessible(true);
        for (ThreadPoolExecutor pool : (ThreadPoolExecutor[]) field.get(G7HttpClient.getInstance(mApp))) {
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private void logIn() {
        // Stores a user JSON under "wechat_user", the same step CompetitionTest uses to log in, so
        // comment actions run as a logged-in user.
        PreferenceUtils.set(mApp, "wechat_user", "{\"union_id\": \"u1\"}");
    }

    private String lastLoadedUrl(CommonWebViewActivity40 activity) {
        // The shadow WebView records the last URL passed to loadUrl, including javascript: calls,
        // so this reads both page loads and script injections.
        return shadowOf(activity.getWebViewFragment().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void newsIdOpensItsPageWithTheCountsFromTheServer() throws Exception {
        NewsDetailActivity activity = open();

        assertTrue(lastLoadedUrl(activity).startsWith(mBackend.url() + "/webapp/news/7/detail/?w="));
        // The right-hand buttons show the seeded share count (3) and favour count (4), and the
        // comments entry shows the comment count (2).
        assertEquals("3", activity.mComponent.mTextRightBtn.getText().toString());
        assertEquals("4", activity.mComponent.mTextRightBtn2.getText().toString());
        // The counts draw in the colour of the dark bar's own title.
        int barText = ((TextView) activity.findViewById(R.id.action_bar_textview_title)).getCurrentTextColor();
        assertEquals(barText, activity.mComponent.mTextRightBtn.getCurrentTextColor());
        assertEquals(barText, activity.mComponent.mTextRightBtn2.getCurrentTextColor());
        assertEquals("2", activity.mTextComments.getText().toString());
        // Opening the page must also mark the news as read for its id and publication date.
        assertTrue(NewsStatusRecord.isNewsRead(activity, 7, "2024-05-01"));
    }

    @Test
    public void postedCommentReachesTheServerAndIsInsertedInThePage() throws Exception {
        logIn();
        final NewsDetailActivity activity = open();
        // Tapping the hint reveals the comment area that holds the real input.
        activity.mCommentInputHint.performClick();
        assertEquals(View.VISIBLE, activity.mCommentArea.getVisibility());
        activity.mCommentInput.setText("Nice walk's end");
        activity.findViewById(R.id.news_comment_ok).performClick();

        await(() -> lastLoadedUrl(activity).startsWith("javascript:insert_comment_body("));
        // The comment text reaches the page form-encoded: spaces become + and the apostrophe
        // becomes %27. The id 7 is the news id. The address field is matched literally as given.
        assertEquals("javascript:insert_comment_body(1, 'Nice+walk%27s+end', '127.0.0.*', 7, 0);", lastLoadedUrl(activity));
        assertEquals("Nice walk's end", mBackend.calls("/api/v4/news/7/add_comment/").get(0).form.get("content"));
        // The server route added one comment to the seeded 2, and the input must be cleared after
        // posting.
        assertEquals(3, ((JSONObject) mBackend.get("/api/news/7/")).getInt("comment_num"));
        assertEquals("", activity.mCommentInput.getText().toString());
    }

    @Test
    public void emptyCommentIsRefusedWithoutAPost() throws Exception {
        logIn();
        NewsDetailActivity activity = open();
        activity.mCommentInputHint.performClick();
        activity.findViewById(R.id.news_comment_ok).performClick();

        // An empty input is refused locally: a suggestion toast appears and no add_comment request
        // reaches the server.
        assertEquals(activity.getString(R.string.newsdetail_reply_content_sugg), ShadowToast.getTextOfLatestToast());
        assertTrue(mBackend.calls("/api/v4/news/7/add_comment/").isEmpty());
    }

    @Test
    public void favourTogglesOnTheServerAndInTheLocalList() throws Exception {
        final NewsDetailActivity activity = open();
        final NewsFavorManager40 favors = NewsFavorManager40.getInstance(activity);
        // The starting favour state is read from the local manager rather than assumed, so the
        // checks hold either way.
        boolean before = favors.isFavored("7");

        activity.mComponent.mTextRightBtn2.performClick();
        // The button is disabled while the request is in flight, so waiting for it to be enabled
        // again means the answer has been handled.
        await(() -> activity.mComponent.mTextRightBtn2.isEnabled());
        assertEquals(!before, favors.isFavored("7"));
        // If the news was not favoured, the first click favours it and the count goes from 4 to 5.
        // If it was favoured, the click unfavours it and the count drops to 3.
        assertEquals(before ? 3 : 5, ((JSONObject) mBackend.get("/api/news/7/")).getInt("favor_num"));
        assertEquals(before ? "3" : "5", activity.mComponent.mTextRightBtn2.getText().toString());

        activity.mComponent.mTextRightBtn2.performClick();
        await(() -> activity.mComponent.mTextRightBtn2.isEnabled());
        assertEquals(before, favors.isFavored("7"));
        // One of the two clicks is always an unfavour, so the unfavor path has been called by the
        // end whatever the starting state.
        assertFalse(mBackend.calls("/api/news/7/unfavor/").isEmpty());
    }

    @Test
    public void commentsEntryOpensTheCommentsPageWhereAReplyLinkPostsAReply() throws Exception {
        logIn();
        NewsDetailActivity detail = open();
        detail.findViewById(R.id.media_share_layout_comments).performClick();
        // Tapping the comments entry starts the comments screen, and that recorded intent is used
        // to open it.
        Intent comments = shadowOf(mApp).getNextStartedActivity();
        final NewsCommentActivity activity = show(NewsCommentActivity.class, comments);
        assertEquals(mBackend.url() + "/webapp/news/7/comments/", lastLoadedUrl(activity));

        // Following a reply link for comment 5 sets the reply target before posting, so the posted
        // form must carry comment_id 5.
        activity.shouldOverrideUrlLoading(activity.getWebViewFragment().getWebView(),
                mBackend.url() + "/webapp/news/7/comments/5/reply/");
        activity.mCommentInput.setText("Agreed");
        activity.findViewById(R.id.news_comment_ok).performClick();
        await(() -> lastLoadedUrl(activity).startsWith("javascript:insert_comment_body("));
        assertEquals("5", mBackend.calls("/api/v4/news/7/add_comment/").get(0).form.get("comment_id"));
    }

    @Test
    public void aSecondNewsPageLeavesTheFirstCommentingOnItsOwnNews() throws Exception {
        logIn();
        // A second news item, 8, is seeded with fewer fields than news 7.
        mBackend.put("/api/news/8/", "{\"news_id\": 8, \"title\": \"Sleep well\", \"date\": \"2024-05-01\"}");
        final NewsDetailActivity first = open();
        final NewsDetailActivity second = show(NewsDetailActivity.class,
                new Intent(mApp, NewsDetailActivity.class).putExtra("z0", 8));
        // Only the second page's news is awaited; its requests may still be running when the first
        // page posts.
        await(() -> second.sNews != null);

        first.mCommentInputHint.performClick();
        first.mCommentInput.setText("Mine");
        first.findViewById(R.id.news_comment_ok).performClick();
        // Opening news 8 must not redirect the first page's comment: the post has to arrive on
        // news 7's path.
        await(() -> !mBackend.calls("/api/v4/news/7/add_comment/").isEmpty());
    }

    @Test
    public void anotherNewsSentToTheOpenPageIsShownThere() throws Exception {
        NewsDetailActivity activity = open();
        // newIntent is delivered to the screen that is already open, as Android does when it
        // reuses a running activity.
        mScreens.get(0).newIntent(new Intent(mApp, NewsDetailActivity.class).putExtra("z0", 8));

        // The new news id is expected to be loaded immediately, with no waiting.
        assertTrue(lastLoadedUrl(activity).startsWith(mBackend.url() + "/webapp/news/8/detail/?w="));
    }

    @Test
    public void newsLinkWithALetterInItsIdDoesNotCloseThePage() throws Exception {
        NewsDetailActivity activity = open();

        activity.shouldOverrideUrlLoading(activity.getWebViewFragment().getWebView(),
                mBackend.url() + "/webapp/news/walk7/detail/");
        // A news link whose id is not all digits must leave the page on news 7's detail rather
        // than close it.
        assertTrue(lastLoadedUrl(activity).startsWith(mBackend.url() + "/webapp/news/7/detail/"));
    }

    @Test
    public void followLinkWithoutASuccessFlagIsTakenByTheApp() throws Exception {
        NewsDetailActivity activity = open();

        // Returning true from shouldOverrideUrlLoading means the app handles the URL itself and
        // the WebView does not load it.
        assertTrue(activity.shouldOverrideUrlLoading(activity.getWebViewFragment().getWebView(),
                mBackend.url() + "/webapp/doctor/follow/12/"));
    }

    @Test
    public void openWebViewActionShowsARelativePageOnTheAppHost() {
        // The action string and the "z5" path extra are resolved through the manifest, the same
        // way any other app component would reach the page.
        NV.openWithFlags(mApp, Intent.FLAG_ACTIVITY_NEW_TASK, "me.garsavio.Pedometer.ACTION_OPEN_WEBVIEW", "z5", "/webapp/news/7/comments/");
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        ActivityInfo target = mApp.getPackageManager().resolveActivity(intent, 0).activityInfo;
        assertEquals(CommonWebViewActivity40.class.getName(), target.name);

        CommonWebViewActivity40 activity = show(CommonWebViewActivity40.class, intent);
        // The relative path must be joined to the app host, which is the local server here.
        assertEquals(mBackend.url() + "/webapp/news/7/comments/", lastLoadedUrl(activity));
    }

    @Test
    public void statQueryIsAddedOnceToAnAppHostNewsPage() {
        // This test switches the host with the flag set to true, unlike setUp.
        NetworkConfig.getInstance(mApp).switchHost(mApp, true);
        // Only get() is called, so the activity is constructed but never created; the test calls
        // the URL helpers directly.
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class).get();
        activity.mNewsId = 7;

        String url = activity.preprocessUrl(activity.buildWapUrl());
        // The count is the number of split parts minus one. For example, "u?platform=android&w=1"
        // splits into 2 parts, which gives 1. The URL is also the failure message, so a failure
        // shows it.
        assertEquals(url, 1, url.split("platform=android").length - 1);
    }

    @Test
    public void shareThroughThePanelReachesWeChatAndTheServerCountsIt() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40 by 30 PNG is served so that the share panel can decode the picture it fetches.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        mBackend.putMedia("/media/image/app_share.png", png.toByteArray());
        final NewsDetailActivity activity = open();
        activity.mComponent.mTextRightBtn.performClick();
        // Tapping the share count button opens the panel as a fragment tagged "shareDialog";
        // idling commits it so it can be found.
        shadowOf(Looper.getMainLooper()).idle();
        GarsavioShareDialog panel = (GarsavioShareDialog) activity.getSupportFragmentManager().findFragmentByTag("shareDialog");
        panel.getView().findViewById(R.id.sns_weixin_session).performClick();

        // The panel fetches the share picture, then WeChat is opened with the message.
        await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        assertFalse(mBackend.calls("/media/image/app_share.png").isEmpty());
        // Creating the WeChat entry activity with the intent that was started completes the share.
        // That is what the share count checks below wait on.
        Robolectric.buildActivity(WXEntryActivity.class, wechat).create();

        // The screen count and the server count both go from the seeded 3 to 4, each waited on
        // separately because they update independently.
        await(() -> "4".equals(activity.mComponent.mTextRightBtn.getText().toString()));
        await(() -> ((JSONObject) mBackend.get("/api/news/7/")).getInt("share_num") == 4);
    }

    @Test
    public void qzoneShareGivesTheNoticeAndTheServerCountsIt() throws Exception {
        final NewsDetailActivity activity = open();
        activity.mComponent.mTextRightBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GarsavioShareDialog) activity.getSupportFragmentManager().findFragmentByTag("shareDialog")).getView()
                .findViewById(R.id.sns_qzone).performClick();

        await(() -> "4".equals(activity.mComponent.mTextRightBtn.getText().toString()));
        // The QZone path shows the success toast using the WeChat success string.
        assertEquals(activity.getString(R.string.weixin_share_success), ShadowToast.getTextOfLatestToast());
        await(() -> ((JSONObject) mBackend.get("/api/news/7/")).getInt("share_num") == 4);
    }

    @Test
    public void weiboShareFromTheNewsRegistersTheWeiboAccount() throws Exception {
        // A stored Weibo token and uid let the share go ahead without an authorisation step.
        AccessTokenKeeper.keepAccessToken(mApp, new Oauth2AccessToken("token1", "3600"), "123", "walker");
        NewsDetailActivity activity = open();
        activity.mComponent.mTextRightBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GarsavioShareDialog) activity.getSupportFragmentManager().findFragmentByTag("shareDialog")).getView()
                .findViewById(R.id.sns_weibo).performClick();
        // The Weibo share is started for a result. Its content must begin with the news title
        // followed by "#".
        Intent weibo = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(weibo.getStringExtra(WeiboShareActivity.ARG_CONTENT).startsWith("Walk more#"));

        // Returning RESULT_OK to the detail page is what triggers registering the Weibo account
        // with the server.
        shadowOf(activity).receiveResult(weibo, Activity.RESULT_OK, null);
        await(() -> !mBackend.calls("/api/news/reg_weibo_info/").isEmpty());
        Map<String, String> form = mBackend.calls("/api/news/reg_weibo_info/").get(0).form;
        assertEquals("7", form.get("news_id"));
        assertEquals("token1", form.get("sina_token"));
        // The user id is sent as "@sina@" followed by the stored uid, 123.
        assertEquals("@sina@123", form.get("user_id"));
    }

    @Test
    public void shareKeyLoadsTheShareContentFromTheServer() throws Exception {
        // The share info route's key includes its query string, so it only matches a request for
        // share_key k1.
        mBackend.put("/api/v5/wap_share_info?share_key=k1",
                "{\"title\": \"Steps\", \"desc\": \"My day\", \"image\": \"/media/image/s.png\", \"url\": \"http://x.example/s\"}");
        final CommonWebViewActivity40 activity = show(CommonWebViewActivity40.class, new Intent(mApp,
                CommonWebViewActivity40.class).putExtra("z5", "/webapp/capture/").putExtra("share_key", "k1"));

        // The title is awaited because the share content arrives asynchronously after the page
        // opens.
        await(() -> "Steps".equals(activity.mShareContent.mTitle));
        assertEquals("My day", activity.mShareContent.mDesc);
        assertEquals("http://x.example/s", activity.mShareContent.mPageUrl);
    }

    @Test
    public void imageLinkIsDownloadedAndShownByAViewer() throws Exception {
        mBackend.putMedia("/media/image/walk.png", new byte[]{1, 2, 3});
        CommonWebViewActivity40 activity = show(CommonWebViewActivity40.class,
                new Intent(mApp, CommonWebViewActivity40.class).putExtra("z5", "/webapp/news/7/detail/"));
        // Starts recorded while the page was opening are cleared, so the next recorded start is
        // the viewer's.
        shadowOf(mApp).clearNextStartedActivities();

        // An image link is taken by the app (true) and downloaded instead of being shown in the
        // WebView.
        assertTrue(activity.shouldOverrideUrlLoading(activity.getWebViewFragment().getWebView(),
                mBackend.url() + "/media/image/walk.png"));
        await(() -> shadowOf(mApp).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/*", viewer.getType());
        // The viewer receives a local file holding exactly the 3 bytes that were served.
        assertEquals(3, new File(viewer.getData().getPath()).length());
    }

    @Test
    public void choiceRowsHaveNoGapAsTallAsARow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChoiceDialogFragment dialog = new ChoiceDialogFragment().addButton("WeChat");
        dialog.show(activity.getSupportFragmentManager(), "choice");
        activity.getSupportFragmentManager().executePendingTransactions();

        View row = ((ViewGroup) dialog.getView().findViewById(R.id.dialog_choice_layout_buttons)).getChildAt(0);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) row.getLayoutParams();
        // The first choice row's bottom margin must be smaller than the row's height.
        assertTrue(params.bottomMargin < params.height);
    }
}
