/*
 * Runnable bound to a WeiboShareActivity that picks the share path. It either asks the activity to
 * shorten the URL or sends the content, URL and image path straight away.
 */
package me.garsavio.weibohelper;

class WeiboShareActivity$1 implements Runnable {
	final WeiboShareActivity this$0;
	
	WeiboShareActivity$1(WeiboShareActivity activity) {
		this.this$0 = activity;
	}

	public void run() {
		int contentSize1 = this.this$0.mContent != null ? this.this$0.mContent.length() : 0;
		int contentSize2 = this.this$0.mPageUrl != null ? this.this$0.mPageUrl.length() : 0;
		// A null content or URL counts as length zero. For example, 120 + 25 = 145 reaches 140 and
		// calls shortUrl.
		if (contentSize1 + contentSize2 >= 140) {
			this.this$0.shortUrl();
		} else {
			this.this$0.sendMultiMessage(this.this$0.mContent, this.this$0.mPageUrl, this.this$0.mImagePath);
		}
	}
}
