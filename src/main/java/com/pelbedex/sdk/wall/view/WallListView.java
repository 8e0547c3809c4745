/*
 * Builds an offer-wall screen as a JumpView: a title bar with a back button and a title, a centred
 * progress spinner, and then, once icons are loaded off the main thread, a row of category tabs, a
 * shadow strip and a ListView of offers. After the view tree is built on the main thread,
 * startGetWallAd requests ad type "7". Its completion callback groups the returned contents by
 * category name into an insertion-ordered map, builds one tab per category and fills MyAdapter
 * with the first category's items. A tab click swaps the adapter's list. Row and button clicks
 * share clickListener, which reads the row position from the view tag and then opens an installed
 * app, starts a download, or opens a link in a browser activity.
 */
package com.pelbedex.sdk.wall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbedex.sdk.base.data.CyContent;
import com.pelbedex.sdk.base.data.CyContentList;
import com.pelbedex.sdk.base.log.LogUtil;
import com.pelbedex.sdk.base.request.BaseReqService;
import com.pelbedex.sdk.base.request.CompleteCallback;
import com.pelbedex.sdk.base.request.ErrorCallback;
import com.pelbedex.sdk.base.request.SdkRequest;
import com.pelbedex.sdk.base.sys.BaseActivity;
import com.pelbedex.sdk.base.sys.BaseService;
import com.pelbedex.sdk.base.task.Task;
import com.pelbedex.sdk.base.tool.Tool;
import com.pelbedex.sdk.base.view.JumpView;
import com.pelbedex.sdk.tool.ResourcesUtil;
import com.pelbedex.sdk.tool.bitmap.BitmapUtil;
import com.pelbedex.sdk.tool.device.DeviceUtil;
import com.pelbedex.sdk.tool.file.FileSdUtil;
import com.pelbedex.sdk.tool.sys.PkgUtil;
import com.pelbedex.sdk.tool.sys.UiUtil;
import com.pelbedex.sdk.wall.data.WallRequest;
import com.pelbedex.sdk.wall.task.OfferTaskProcesser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WallListView extends JumpView {
	private static final String tag = "WallListView";
	/**
	 * Path of a "download" folder on external storage, ending with a separator.
	 */
	public static final String downloadCachePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;

	private ImageView backBtn;
	private FrameLayout offerInfoPanel;
	private FrameLayout titleBanner;
	private LinearLayout groupLayout;
	private TextView title;
	private ProgressBar gettingLabel;
	/**
	 * Ids for the RelativeLayout BELOW rules. They are assigned in initContent before any view
	 * that uses them is added.
	 */
	private int titlaBannerId, listId, groupLayoutId;

	/**
	 * Passed to each category tab as its paint colour when the tabs are built. setTopColor also
	 * repaints the title banner.
	 */
	private int topColor = 0xFFFF790B; // 默认标题栏颜色

	/**
	 * The bitmap-loading thread posts all later view construction through this handler, because
	 * views may only be touched on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Row button icons: downPic for an APK that is not installed, openPic otherwise. Both are
	 * filled by the background thread and recycled in hadDismiss.
	 */
	private Bitmap downPic, openPic;
	/**
	 * titleShadowPic fills the strip under the tabs, listDividerPic is the ListView divider, and
	 * titleDividerPic both separates the tabs and serves as each row's divider.
	 */
	private Bitmap titleShadowPic, listDividerPic, titleDividerPic;
	private Bitmap backPic;
	
	public WallListView(Context context) {
		super(context);
	}

	public WallListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WallListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 优惠墙列表项的点击事件
	 */
	private final OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The position comes from the tag that MyAdapter.getView sets on the row and on its
			// button. A missing or non-Integer tag, or an index outside the adapter's current
			// list, is ignored. Because a tab switch replaces that list, the index refers to the
			// category currently shown.
			if (v != null && v.getTag() != null && v.getTag() instanceof Integer) {
				Integer postion = (Integer) v.getTag();

				if (postion >= 0 && postion < adapter.list.size()) {
					CyContent content = adapter.list.get(postion);

					if (content != null) {
						if (content.isApk()) {
							String pkg = content.getPkgName();

							LogUtil.d(tag, postion, " ", pkg);
							// An installed app is launched, and a cpatype(4) stat task is
							// processed only when openApp reports success.
							if (PkgUtil.isAppInstalled(getContext(), pkg)) {
								if (PkgUtil.openApp(getContext(), pkg)) {
									Task openTask = new Task("2", content.getAdStatUrl2(), Tool.cpatype(4), 0);
									OfferTaskProcesser.tryToProcessTask(getContext(), openTask);
								}
							} else { // 没安装
								// A download needs writable SD storage. The first click processes
								// a cpatype(2) click task, then sends the download details to
								// ServiceTaskOfferApkInstall, including the whole content
								// serialised as JSON under the CyContent class name.
								if (FileSdUtil.canSdWrite()) {
									if (!content.isDownloading()) {
										Task clickTask = new Task("2", content.getAdStatUrl2(), Tool.cpatype(2), 0);
										OfferTaskProcesser.tryToProcessTask(getContext(), clickTask);

										Bundle b = new Bundle();
										b.putString("downloadclickstat", content.getAdStatUrl2());
										b.putString("downloadpkgname", pkg);
										b.putString("downloadtitle", content.getAdViewParam1());
										b.putString("downloadurl", content.getAdClickUrl1());
										b.putString(CyContent.class.getName(), CyContent.jsonStrWithObject(content));
										BaseService.sendIntent(getContext(), b, ServiceTaskOfferApkInstall.class);
										// Set after the intent is sent, so a later click on the
										// same item shows the "downloading" toast instead of
										// sending a second request.
										content.setDownloading(true);
									} else {
										Toast.makeText(getContext(), ResourcesUtil.getString(getContext(),"hqsb_fail_app_downloading"), Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getContext(), ResourcesUtil.getString(getContext(), "hqsb_fail_sdcard_error"), Toast.LENGTH_SHORT).show();
								}
							}
						} else { // 非apk 打开连接处理
							// Non-APK content opens ActivityAdapterWallBrowser with the click URL
							// and the stat URL. No stat task is processed on this path.
							Bundle b = new Bundle();
							b.putString("url", content.getAdClickUrl1());
							b.putString("clickstaturl", content.getAdStatUrl2());
							BaseActivity.sendIntent(getContext(), b, ActivityAdapterWallBrowser.class, 0);
						}
					}
				}
			}
		}
	};

	@Override
	protected void initContent(Context context, AttributeSet attrs) {
		// Only the banner and the spinner are built synchronously. Everything that needs bitmaps
		// waits for the background thread.
		setBackgroundColor(Color.WHITE);

		// Fixed ids 100, 104 and 111 let the RelativeLayout rules refer to the banner, the list
		// and the tab row.
		titlaBannerId = 100;
		listId = 100 + 4;
		groupLayoutId = 100 + 11;

		titleBanner = new FrameLayout(context);
		titleBanner.setId(titlaBannerId);
		titleBanner.setBackgroundColor(0xFFFF790B);
		// Must run after titleBanner is created, because initTitle adds its children to it.
		initTitle(context, attrs);
		// The banner is 42dp tall, converted to pixels: for example 84 px at density 2.
		RelativeLayout.LayoutParams  titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics()));
		titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(titleBanner, titleLayoutParams);

		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		vp.addRule(RelativeLayout.CENTER_IN_PARENT);
		gettingLabel = new ProgressBar(context);
		addView(gettingLabel, vp);

		// 在后台线程加载并缩放图片
		new Thread() {
			public void run() {
				long startLoadTs = System.currentTimeMillis();
				// The value the bitmaps are scaled against is the screen height reported by
				// DeviceUtil.
				int width = DeviceUtil.getScreenHeight(getContext());

				downPic = BitmapUtil.readBitmapFromAssets(getContext(), "wall", "icon_download.png");
				openPic = BitmapUtil.readBitmapFromAssets(getContext(), "wall", "icon_check.png");
				titleShadowPic = BitmapUtil.readBitmapFromAssets(getContext(), "wall", "shadow_title.png");
				listDividerPic = BitmapUtil.readBitmapFromAssets(getContext(), "wall", "line_item.png");
				titleDividerPic = BitmapUtil.readBitmapFromAssets(getContext(), "wall", "line_right.png");
				backPic = BitmapUtil.readBitmapFromAssets(getContext(), "wall", "icon_return.png");

				// All six bitmaps are scaled by that value over 960. A height of 1280 gives a
				// factor of about 1.333 and 720 gives 0.75. At exactly 960 the bitmaps are kept as
				// read.
				if (width != 960) {
					float f = width / 960f;
					downPic = BitmapUtil.scaleBitmap(downPic, f, true);
					openPic = BitmapUtil.scaleBitmap(openPic, f, true);
					titleShadowPic = BitmapUtil.scaleBitmap(titleShadowPic, f, true);
					listDividerPic = BitmapUtil.scaleBitmap(listDividerPic, f, true);
					titleDividerPic = BitmapUtil.scaleBitmap(titleDividerPic, f, true);
					backPic = BitmapUtil.scaleBitmap(backPic, f, true);
				}

				new StringBuilder().append("load bitmap cost ").append((System.currentTimeMillis() - startLoadTs));
				// On the main thread, the tab row goes below the banner and the shadow and list
				// both go below the tab row. The request starts only after list and groupLayout
				// exist, because the completion callback uses both.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						groupLayout = new LinearLayout(getContext());
						groupLayout.setId(groupLayoutId);
						groupLayout.setGravity(Gravity.CENTER);
						groupLayout.setBackgroundColor(Color.WHITE);
						RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.BELOW, titlaBannerId);
						addView(groupLayout, layoutParams);

						View shadow = new View(getContext());
						// The shadow strip is 7.5dp tall.
						shadow.setBackgroundDrawable(new BitmapDrawable(getResources(), titleShadowPic));

						RelativeLayout.LayoutParams  shadowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) UiUtil.getDip(getContext(), 7.5f));
						shadowLayoutParams.addRule(RelativeLayout.BELOW, groupLayoutId);
						addView(shadow, shadowLayoutParams);

					    list = new ListView(getContext());
					    list.setId(listId);
					    list.setDivider(new BitmapDrawable(getResources(), listDividerPic));
					    list.setDividerHeight((int) UiUtil.getDip(getContext(), 1f));
					    list.setVerticalFadingEdgeEnabled(false);
					    list.setFocusable(false);
					    list.setFocusableInTouchMode(false);
					    list.setBackgroundColor(0xFFF5F5F5);

						// The list width is the smaller screen dimension, for example 720 on a
						// 720x1280 screen in either orientation.
						RelativeLayout.LayoutParams  listParams = new RelativeLayout.LayoutParams(Math.min(DeviceUtil.getScreenWidth(getContext()), DeviceUtil.getScreenHeight(getContext())), LayoutParams.MATCH_PARENT);
						listParams.addRule(RelativeLayout.BELOW, groupLayoutId);
						// The list's top margin is half the shadow height, so the list covers the
						// lower half of the strip. At density 2 the shadow is 15 px and the margin
						// truncates to 7 px.
						listParams.topMargin = (int) (shadowLayoutParams.height * 0.5);
						addView(list, listParams);

						// backBtn is created in initTitle before backPic is loaded, so its icon is
						// set again here.
						backBtn.setImageDrawable(new BitmapDrawable(getResources(), backPic));
						startGetWallAd();
					}
				});
			}
		}.start();
	}

	private void initTitle(Context context, AttributeSet attrs) {
		int width = DeviceUtil.getScreenWidth(context);
		int k = 18;
		// Text size in dip scales with screen width: 720 wide gives 720*18/640 = 20.
		int tip2textsize = width * k / 640;

		backBtn = new ImageView(context);
		backBtn.setImageDrawable(new BitmapDrawable(getResources(), backPic));
		backBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int pad = (int) UiUtil.getDip(getContext(), 10f);
		backBtn.setPadding(pad, pad, pad, pad);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When an offer info panel is visible and the list is hidden, the back button
				// restores the list. Otherwise it asks jumpListener to dismiss this view.
				if (list != null && list.getVisibility() == View.GONE && offerInfoPanel != null && offerInfoPanel.getVisibility() == View.VISIBLE) {
					list.setVisibility(View.VISIBLE);
					offerInfoPanel.setVisibility(View.GONE);
				} else {
					if (jumpListener != null) {
						jumpListener.onJumpViewDismiss(WallListView.this);
					}
				}
			}
		});

		FrameLayout.LayoutParams  lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The side margin is one fiftieth of the width, for example 14 px on a 720-wide screen.
		int margin = (width / 50);
		lp.setMargins(margin, 0, margin, 0);
		titleBanner.addView(backBtn, lp);

		title = new TextView(context);
		title.setText(ResourcesUtil.getString(getContext(), "hqsb_offerwall_title"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		titleBanner.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		userOffer = new TextView(context);
		userOffer.setTextColor(0xFF466072);
		userOffer.setGravity(Gravity.CENTER);
		userOffer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tip2textsize);
		FrameLayout.LayoutParams  offerLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// These margins are 5 raw pixels, not dip.
		offerLp.setMargins(5, 0, 5, 0);
		titleBanner.addView(userOffer, offerLp);
	}

	private FrameLayout bottomBanner;
	private TextView userOffer;
	private ListView list;

	@Override
	protected void hadDismiss() {
		super.hadDismiss();

		// Only the two row-button icons are recycled here.
		BitmapUtil.recyle(downPic);
		BitmapUtil.recyle(openPic);
	}

	@Override
	protected void hadShow() {
		super.hadShow();
	}

	public void startGetWallAd() {
		WallRequest wallRequest = new WallRequest();
		wallRequest.setAdType("7");
		SdkRequest sdkRequest = new SdkRequest(getContext(), wallRequest);
		// On error the progress bar is hidden.
		sdkRequest.setNormalCallback(null, new ErrorCallback() {
			@Override
			public void onMFReqError(BaseReqService service, int errorCode, String errorMsg) {
				if (gettingLabel != null) {
					gettingLabel.setVisibility(View.GONE);
				}
			}
		}, new CompleteCallback() {
			@Override
			public void onMFReqComplete(BaseReqService service) {
				final SdkRequest sdkRequest = (SdkRequest) service;
				// The LinkedHashMap keeps the order of apptypename, which sets the tab order. A
				// duplicate name yields one entry. tmp holds the first non-empty name, which
				// becomes the initially selected tab.
				final LinkedHashMap<String, List<CyContent>> map = new LinkedHashMap<String, List<CyContent>>();
				CyContentList wallList = sdkRequest.getContentList();
				// A failed request gives no list. Then, as with no category names, no tabs are built
				// and the progress bar is hidden.
				if (wallList == null || wallList.apptypename == null || wallList.apptypename.size() <= 0) {
					if (gettingLabel != null) {
						gettingLabel.setVisibility(View.GONE);
					}
					return;
				}

				String tmp = null;
				for (String s : wallList.apptypename) {
					if (TextUtils.isEmpty(s)) continue;
					if (map.get(s) == null) {
						if (tmp == null) tmp = s;
						map.put(s, new ArrayList<CyContent>(20));
					}
				}

				List<CyContent> array = sdkRequest.getContents();
				// With no contents the callback returns before any tab or adapter is created.
				if (array == null || array.size() <= 0) return;
				// 一个应用可归入多个分类
				for (CyContent i : array) {
					String tt = i.getAppType();
					if (TextUtils.isEmpty(tt)) continue;
					for (String s : wallList.apptypename) {
						if (TextUtils.isEmpty(s)) continue;
						// Matching is by substring. An app type such as "game,tool" joins both
						// "game" and "tool", and a category name contained in another name matches
						// both. The local list here shadows the ListView field.
						if (tt.indexOf(s) != -1) {
							List<CyContent> list = map.get(s);
							if (list == null) {
								list = new ArrayList<CyContent>(20);
								map.put(s, list);
							}
							list.add(i);
						}
					}
				}
				
				// One tab is built per map entry, including categories with no items. Each tab has
				// equal weight and a height of screen height / 16, for example 80 px on a 1280
				// screen. A divider 2dp wide and screen height / 20 tall follows each tab.
				for (Map.Entry<String, List<CyContent>> entry : map.entrySet()) {
					WallSelectTitle t = new WallSelectTitle(getContext());
					t.setPaintColor(topColor);
					t.setGravity(Gravity.CENTER);
					t.setBackgroundColor(Color.TRANSPARENT);
					t.setLayoutParams(new LinearLayout.LayoutParams(0, DeviceUtil.getScreenHeight(getContext()) / 16, 1));
					t.setText(entry.getKey());
					if (TextUtils.equals(entry.getKey(), tmp)) t.setSelect(true);
					t.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tab's tag is its category key, set just after addView. A click
							// deselects every tab, selects this one and loads that category's
							// list. updateList ignores null, so a key with no list keeps the
							// current rows.
							Object tag = v.getTag();
							if (tag instanceof String) {
								String key = (String) tag;
								int size = groupLayout.getChildCount();
								for (int i = 0; i < size; ++i) {
									View view = groupLayout.getChildAt(i);
									if (view instanceof WallSelectTitle) ((WallSelectTitle) view).setSelect(false);
								}
								if (v instanceof WallSelectTitle) ((WallSelectTitle) v).setSelect(true);
								adapter.updateList(map.get(key)); 
							}
						}
					});
					groupLayout.addView(t);
					t.setTag(entry.getKey());
					
					View divider = new View(getContext());
					divider.setBackgroundDrawable(new BitmapDrawable(getResources(), titleDividerPic));
					groupLayout.addView(divider, new LinearLayout.LayoutParams((int) UiUtil.getDip(getContext(), 2f), DeviceUtil.getScreenHeight(getContext()) / 20));
				}
				
				// 去掉最后一个分隔线
				if (groupLayout.getChildCount() > 0) {
					// Each tab is followed by a divider, so when there are children the last one
					// is a divider.
					groupLayout.removeViewAt(groupLayout.getChildCount() - 1);
				}
				
				// If every category name was empty, tmp stays null, map.get returns null and the
				// adapter starts empty.
				adapter = new MyAdapter(map.get(tmp));
				list.setAdapter(adapter);

				if (bottomBanner != null) {
					bottomBanner.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				if (gettingLabel != null) {
					gettingLabel.setVisibility(View.GONE);
				}
			}
		}, null, null);
		sdkRequest.startAsync();
	}

	/**
	 * Tabs already built keep the colour they were given. titleBanner is created in initContent,
	 * so this must be called after it.
	 */
	public void setTopColor(int color) {
		this.topColor = color;
		titleBanner.setBackgroundColor(color);
	}

	@Override
	protected boolean isFullScreenShow() {
		// Tells JumpView to show this view not in full screen.
		return false;
	}
	
	private MyAdapter adapter;

	/**
	 * Copies the given items into its own LinkedList, so updateList changes never touch the lists
	 * held in the category map. getItem walks the linked list for each index.
	 */
	public final class MyAdapter extends BaseAdapter {
		private final List<CyContent> list;

		public MyAdapter(List<CyContent> initList) {
			list = new LinkedList<CyContent>();

			if (initList != null) {
				list.addAll(initList);
			}
		}

		public final void updateList(List<CyContent> newlist) {
			// A null list is ignored and leaves the current rows shown.
			if (newlist != null) {
				list.clear();
				list.addAll(newlist);
				notifyDataSetChanged();
			}
		}

		@Override
		public final int getCount() {
			return list.size();
		}

		@Override
		public final CyContent getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public final long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only when it is a WallLineView. Anything else is replaced.
			WallLineView view = (convertView == null || !(convertView instanceof WallLineView)) ? null : (WallLineView) convertView;

			// A new row gets its divider drawable and the shared click listener once. Tags are set
			// again on every bind below, because a recycled row shows a different position.
			if (view == null) {
				view = new WallLineView(getContext());
				view.getDivider().setBackgroundDrawable(new BitmapDrawable(getResources(), titleDividerPic));
				view.getBtn().setTag(position);
				view.getBtn().setOnClickListener(clickListener);
				view.setOnClickListener(clickListener);
			}

			if (position >= 0 && position < list.size()) {
				view.setTag(position);
				view.getBtn().setTag(position);
				CyContent item = getItem(position);

				// A content without a picture clears the icon, so a recycled row does not show the
				// previous item's picture.
				if (item.getAdViewPic1() != null) {
					view.getIcon().setImageBitmap(item.getAdViewPic1());
				} else {
					view.getIcon().setImageBitmap(null);
				}

				view.getTitle().setText(item.getAdViewParam1());
				view.getInfo().setText(item.getAdViewParam2());

				view.getBtn().setTag(position);

				// Installed state is checked on each bind. A non-installed APK gets the 24x24dp
				// download icon; everything else gets the 28x23.5dp open icon. Both have an 8dp
				// bottom margin.
				if (!PkgUtil.isAppInstalled(getContext(), item.getPkgName()) && item.isApk()) {
					view.getBtn().setBackgroundDrawable(new BitmapDrawable(getResources(), downPic));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) UiUtil.getDip(getContext(), 24), (int) UiUtil.getDip(getContext(), 24));
					lp.bottomMargin = (int) UiUtil.getDip(getContext(), 8);
					view.getBtn().setLayoutParams(lp);
				} else {
					view.getBtn().setBackgroundDrawable(new BitmapDrawable(getResources(), openPic));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) UiUtil.getDip(getContext(), 28), (int) UiUtil.getDip(getContext(), 23.5f));
					lp.bottomMargin = (int) UiUtil.getDip(getContext(), 8);
					view.getBtn().setLayoutParams(lp);
				}
			}

			return view;
		}
	}
}
