/*
 * Pages through images, one per page, taken either from web address strings or from local Uris.
 * The mode field picks the source: 1 uses the urls list, and any other value uses the uris list
 * for counting and removal. Callers fill one list with addUrls or addUris and then set the
 * matching mode, because getCount, instantiateItem and removeItem all read whichever list mode
 * selects. Each page's view is added to the container and returned as its own key, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package me.garsavio.Pedometer.Settings;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import me.garsavio.Pedometer.Widget.WebImageView;

class ViewPhotoActivity$ImageAdapter extends PagerAdapter {
	private ArrayList<String> urls = new ArrayList<String>();
	private ArrayList<Uri> uris = new ArrayList<Uri>();
	/**
	 * Defaults to 0, so the uris list is used until setMode says otherwise.
	 */
	private int mode;
	final ViewPhotoActivity activity;

	ViewPhotoActivity$ImageAdapter(ViewPhotoActivity activity) {
		this.activity = activity;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void addUrls(ArrayList<String> list) {
		for (int i = 0; i < list.size(); ++i) {
			urls.add(list.get(i));
		}
	}

	public final void removeItem(int position) {
		if (mode == 1)
			urls.remove(position);
		else
			uris.remove(position);
		// Makes the pager read getCount again after the list has shrunk.
		notifyDataSetChanged();
	}

	public final void addUris(ArrayList<Uri> list) {
		for (int i = 0; i < list.size(); ++i) {
			uris.add((Uri) list.get(i));
		}
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public int getCount() {
		if (mode == 1) {
			return urls.size();
		}

		return uris.size();
	}

	/**
	 * A WebImageView fetches the address itself, while a plain ImageView shows the local Uri
	 * directly.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageview = null;
		if (mode == 1) {
			WebImageView tempImageView = new WebImageView(container.getContext());
			tempImageView.loadImage(urls.get(position), container.getContext());
			container.addView(tempImageView);
			imageview = tempImageView;
		} else if (mode == 0) {
			imageview = new ImageView(container.getContext());
			imageview.setImageURI((Uri) uris.get(position));
			container.addView(imageview);
		}
		return imageview;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
