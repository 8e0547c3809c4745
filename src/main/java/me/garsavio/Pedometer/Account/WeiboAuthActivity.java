/*
 * Runs Sina Weibo single sign-on as soon as the screen is built and reports the outcome through
 * the activity result. onContinueCreate calls showAuthPage, which keeps an SsoHandler in
 * mSsoHandler. onActivityResult hands the returned intent to that handler, which then reports to
 * AuthListener. On a valid token the listener stores it, with uid and user name, in sAccessToken
 * and AccessTokenKeeper, then sets RESULT_OK and finishes. Error or cancel just finishes, and
 * Flurry sessions span onStart to onStop.
 */
package me.garsavio.Pedometer.Account;

import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.AccessTokenKeeper;
import me.garsavio.G7Annotation.Activities.G7Activity;
import me.garsavio.G7Annotation.Annotation.ContentView;
import me.garsavio.Pedometer.R;

@ContentView(id = R.layout.activity_weibo_auth)
public class WeiboAuthActivity extends G7Activity {
	/**
	 * Kept so onActivityResult can forward the sign-on reply; it is null until showAuthPage runs.
	 */
	private SsoHandler mSsoHandler;
	/**
	 * Static, so the last token built by onComplete stays readable from other classes after this
	 * activity finishes.
	 */
	public static Oauth2AccessToken sAccessToken;

	private void showAuthPage() {
		WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://auth-callback.example/", "statuses/update,statuses/upload");
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The handler exists only after showAuthPage, so results that arrive earlier go only to
		// super.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private class AuthListener implements WeiboAuthListener {

		WeiboAuthActivity activity;

		private AuthListener() {
			activity = WeiboAuthActivity.this;
		}

		@Override
		public final void onWeiboException() {
			activity.showToast("验证失败，请稍后重试");
			// Finishing without setResult leaves the caller with the default canceled result, the
			// same as onCancel.
			activity.finish();
		}

		@Override
		public final void onComplete(Bundle bundle) {
			String token = bundle.getString("access_token");
			String expires_in = bundle.getString("expires_in");
			String uid = bundle.getString("uid");
			String userName = bundle.getString("userName");
			sAccessToken = new Oauth2AccessToken(token, expires_in);
			// Only a token the SDK reports as valid is saved and returned with RESULT_OK;
			// otherwise nothing is stored and the activity stays open.
			if (sAccessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(activity, sAccessToken, uid,
						userName);
				activity.setResult(RESULT_OK);
				activity.finish();
			}
		}

		@Override
		public final void onCancel() {
			activity.finish();
		}
	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		// Sign-on starts on every creation, including recreation from saved state, before the
		// title is set.
		showAuthPage();

		setTitle(getString(R.string.account_login_weibo));
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.b(getClass().getSimpleName());
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, getString(R.string.flurry_api_key));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
