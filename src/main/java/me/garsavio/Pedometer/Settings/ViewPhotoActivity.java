/*
 * Shows the photos held by the shared FeedbackManager in a swipeable pager, and can let the user
 * delete the current one. onContinueCreate gets the manager and builds the adapter from its Uris
 * when the tag is 0 or from its URLs when the tag is 1. It opens at the index passed in the "f0"
 * extra and keeps the action bar title as position/count. Unless the show_delete extra is false, a
 * delete icon asks for confirmation. It then removes the photo at the same index from both the
 * adapter and the manager, which keeps their lists aligned.
 */
package me.garsavio.Pedometer.Settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import me.garsavio.GarsavioDoctor.Dialog.AlertDialogFragment;
import me.garsavio.G7Annotation.Annotation.ContentView;
import me.garsavio.G7Annotation.Annotation.ViewBinding;
import me.garsavio.Pedometer.Feedback.FeedbackManager;
import me.garsavio.Pedometer.R;
import me.garsavio.Pedometer.base.PActivity;

@ContentView(id = R.layout.activity_viewphoto)
public class ViewPhotoActivity extends PActivity implements ViewPager.OnPageChangeListener {
	public static final String SHOW_DELETE = "show_delete";
	private static final String TAG = "DEBUG-WCL: " + ViewPhotoActivity.class.getSimpleName();
	private ViewPhotoActivity$ImageAdapter mImageAdapter;
	private FeedbackManager mFeedbackManager;

	@ViewBinding(id = R.id.vp_content)
	private ViewPager mVpContent;

	private void setDeleteEvent() {
		getCYSupportActionBar().setIVRight(R.drawable.delete,
				new View.OnClickListener() {
					public void onClick(View v) {
						AlertDialogFragment fragment = new AlertDialogFragment();
						fragment.setTitle("要删除这张照片么？");
						fragment.setButtons(getString(R.string.delete_confirm),
								getString(R.string.alert_cancel));
						fragment.setOnButtonClickListener(new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									int currentItem = mVpContent.getCurrentItem();
									mImageAdapter.removeItem(currentItem);
									mFeedbackManager.removeUri(currentItem);
									// Removing the last photo closes the screen through
									// onBackPressed, which returns RESULT_OK.
									if (mImageAdapter.getCount() == 0)
										onBackPressed();
									else {
										// The adapter does not override getItemPosition, so the
										// pager would keep stale pages for the shifted positions.
										// Detaching and reattaching the adapter forces every page
										// to be rebuilt.
										mVpContent.setAdapter(null);
										mVpContent.invalidate();
										mVpContent.setAdapter(mImageAdapter);
										// For example, deleting index 2 out of 3 leaves 2 photos,
										// so the index is clamped to 1, the new last page.
										if (currentItem >= mImageAdapter
												.getCount()) {
											currentItem = mImageAdapter
													.getCount() - 1;
										}
										// Called directly so the title updates even if
										// setCurrentItem fires no page change.
										onPageSelected(currentItem);
										mVpContent.setCurrentItem(currentItem);
									}
								}
							}
						});
						showDialogFragment(fragment, "delete");
					}
				});
	}

	private void setupViewPager() {
		mImageAdapter = new ViewPhotoActivity$ImageAdapter(this);
		if (mFeedbackManager.getTag() == 0) {
			mImageAdapter.addUris(mFeedbackManager.getUris());
			mImageAdapter.setMode(0);
		} else {
			if (mFeedbackManager.getTag() == 1) {
				mImageAdapter.addUrls(mFeedbackManager.getUrls());
				mImageAdapter.setMode(1);
			}
		}
		mVpContent.setAdapter(mImageAdapter);
		mVpContent.setOnPageChangeListener(this);

		// The title is built from this raw index, not from the page the pager actually settles on.
		int index = getIntent().getIntExtra("f0", 0);
		mVpContent.setCurrentItem(index);
		// A single photo gets an empty title instead of "1/1".
		if (mImageAdapter.getCount() > 1)
			getCYSupportActionBar().setTitle(
					(index + 1) + "/" + mImageAdapter.getCount());
		else
			getCYSupportActionBar().setTitle("");
	}

	public void onBackPressed() {
		// Reports RESULT_OK with an empty intent whether or not anything was deleted.
		setResult(Activity.RESULT_OK, new Intent());
		super.onBackPressed();
	}

	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		getCYSupportActionBar().showBackBtn(true);
		mFeedbackManager = FeedbackManager.getInstance();
		setupViewPager();
		if (getIntent().getBooleanExtra(SHOW_DELETE, true))
			setDeleteEvent();
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		getCYSupportActionBar().setTitle(
				(position + 1) + "/" + mImageAdapter.getCount());
	}
}
