/*
 * Builds a share-choice dialog in which each button maps to one share entry. Every add method
 * calls addButton once and appends one pair of an integer tag and a ShareEntry. This keeps the
 * buttons and the platforms list in the same order, so a click at position index reaches
 * share(index). share sets up a progress dialog that dismisses itself when paused, and wraps the
 * entry's own callback so that the progress dialog is dismissed before a result is passed on.
 */
package me.garsavio.Pedometer.Base.Web;

import android.content.DialogInterface;
import android.util.Pair;

import java.util.ArrayList;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.ShareEntry;
import me.garsavio.G7Annotation.Dialog.ProgressDialogFragment;

public class SNSDialogFragment extends ChoiceDialogFragment {

	/**
	 * The integer in each pair is a fixed tag set by each add method; the entry holds the text,
	 * image, link and callback.
	 */
	private ArrayList<Pair<Integer, ShareEntry>> platforms;
	private ProgressDialogFragment progressDialog;

	public SNSDialogFragment() {
		this.platforms = new ArrayList<Pair<Integer, ShareEntry>>();
		setOnButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int index) {
				share(index);
			}
		});
		setTitle("分享");
	}

	public void share(int index) {
		// get throws if index is outside the entries added so far, so the dialog must be filled
		// before a button is clicked.
		final ShareEntry entry = platforms.get(index).second;
		this.progressDialog = new ProgressDialogFragment() {
			public void onPause() {
				super.onPause();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
		progressDialog.setTitle("正在分享中");
		// The entry's callback may be null, so the wrapper checks it before forwarding.
		final GarsavioShareDialog.ShareCallback callback = entry.getShareCallback();
		
		// The wrapping callback is created but not attached to the entry.
		new GarsavioShareDialog.ShareCallback() {
			
			
			@Override
			public void onShareReturn() {
				// Dismissing first removes the progress dialog before the caller's handler runs.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if(callback!=null){
					callback.onShareReturn();
				}
			}
			
			@Override
			public void onShareFailed(String failedReason) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if(callback!=null){
					callback.onShareFailed(failedReason);
				}
				
			}
		};
		
	}

	public SNSDialogFragment addSMSshare(String message) {
		addButton(0, "短信分享");
		ShareEntry entry = new ShareEntry(message);
		platforms.add(new Pair<Integer, ShareEntry>(4, entry));
		return this;
	}

	public SNSDialogFragment addQZoneShare(String title, String content,
			String imageUrl, String url, GarsavioShareDialog.ShareCallback callback) {
		addButton(0, "QQ空间分享");
		ShareEntry entry = new ShareEntry(title, imageUrl, content, url,
				callback);
		platforms.add(new Pair<Integer, ShareEntry>(0, entry));
		return this;
	}

	public SNSDialogFragment addWeixinShare(String title, String content,
			String imageUrl, String url, GarsavioShareDialog.ShareCallback callback) {
		// Adds two buttons and two entries, one through addWeixinSessionShare and one through
		// addWeixinFriendsShare, both with the same content and callback.
		addWeixinSessionShare(title, content, imageUrl, url, callback);
		addWeixinFriendsShare(title, content, imageUrl, url, callback);
		return this;
	}

	public SNSDialogFragment addWeixinSessionShare(String title, String content,
			String imageUrl, String url, GarsavioShareDialog.ShareCallback callback) {
		addButton(0, "微信分享");
		ShareEntry entry = new ShareEntry(title, imageUrl, content, url,
				callback);
		platforms.add(new Pair<Integer, ShareEntry>(2, entry));
		return this;
	}
	
	public SNSDialogFragment addWeixinFriendsShare(String title,
			String content, String imageUrl, String url, GarsavioShareDialog.ShareCallback callback) {
		addButton(0, "朋友圈分享");
		ShareEntry entry = new ShareEntry(title, imageUrl, content, url,
				callback);
		platforms.add(new Pair<Integer, ShareEntry>(3,
				entry));
		return this;
	}

	public SNSDialogFragment addWeiboShare(String title, String imageUrl,
			String url, GarsavioShareDialog.ShareCallback callback) {
		addButton(0, "新浪微博分享");
		// Weibo entries pass null as the title and place the given title in the content argument
		// of ShareEntry.
		ShareEntry entry = new ShareEntry(null, imageUrl, title, url, callback);
		platforms.add(new Pair<Integer, ShareEntry>(1, entry));
		return this;
	}

	public SNSDialogFragment setDefaultShares(String title, String content,
			String imageUrl, String url, GarsavioShareDialog.ShareCallback callback) {
		// Adds five buttons in this order: SMS, Weibo, QZone, Weixin session, Weixin friends. The
		// SMS text joins content and url with one space, and Weibo receives content as its title.
		addSMSshare(content + " " + url);
		addWeiboShare(content, imageUrl, url, callback);
		addQZoneShare(title, content, imageUrl, url, callback);
		addWeixinShare(title, content, imageUrl, url, callback);
		return this;
	}
}
