/*
 * Broadcasts ad lifecycle events to every registered listener. Each listener is held through a
 * WeakReference, so registering it does not keep it alive. Adding and removing compare listeners
 * by identity. Each on* method walks the one shared static list in insertion order, skips
 * references whose listener has been collected, and passes its arguments through unchanged.
 */
package com.pelbedex.sdk.ad;

import com.pelbedex.sdk.ad.data.AdReceiveState;
import com.pelbedex.sdk.ad.data.AdShowState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AdStatusListenerHelper {
	/**
	 * The 20 is only an initial capacity hint, and the list grows past it. References whose
	 * listener has been collected still keep their slot in the list.
	 */
	private static final ArrayList<WeakReference<AdStatusListener>> listeners = new ArrayList<WeakReference<AdStatusListener>>(20);  
	/**
	 * Scans the whole list for the same instance using ==, not equals, and appends only if it is
	 * absent. For example, adding A, B and then A again leaves the list as [A, B].
	 */
	public static final void addAdStatusListener(AdStatusListener listener){
		boolean isExist = false ;
		for(WeakReference<AdStatusListener> weak : listeners)
		{
			if(weak != null){
				 if(weak.get() == listener){
					 isExist = true ;
				 }
			}
		}
		if(isExist == false){
			listeners.add(new WeakReference<AdStatusListener>(listener));
		}
	}
	/**
	 * Removes only the first reference holding this exact instance. The break right after remove
	 * means the for-each iterator is never advanced over the modified list.
	 */
	public static final void removeAdStatusListener(AdStatusListener listener){
		for(WeakReference<AdStatusListener> weak : listeners){
			if(weak != null){
				 if(weak.get() == listener){
					 listeners.remove(weak);
					 break;
				 }
			}
		}
	}
	
	/**
	 * Every dispatcher below has this shape: read the referent, skip it when it is null, and call
	 * the listener method of the same name.
	 */
	public static final void onReceiveAdSuccess(String inner) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onReceiveAdSuccess(inner);
			}
		}
	}

	public static final void onReceiveAdFailad(String inner,
			AdReceiveState state) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onReceiveAdFailad(inner, state);
			}
		}
	}

	public static final void onClick(String inner) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onClick(inner);
			}
		}
	}

	public static final void onShowAdSuccess(String inner) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onShowAdSuccess(inner);
			}
		}
	}

	public static final void onShowAdFailed(String inner, AdShowState state) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onShowAdFailed(inner, state);
			}
		}
	}

	public static final void onAdClosed(String inner) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onAdClosed(inner);
			}
		}
	}

	public static final void onAdFullScreenShow(String inner) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onAdFullScreenShow(inner);
			}
		}
	}

	public static final void onAdFullScreenClose(String inner) {
		for(WeakReference<AdStatusListener> weak : listeners){
			AdStatusListener listener = weak.get();
			if(listener != null){
				listener.onAdFullScreenClose(inner);
			}
		}
	}
}
