/*
 * Sets up a preroll video ad for the parent class c. The constructor builds one
 * com.baidu.mobads.production.h.a object for the preroll slot, gives it the PrerollVideoNative
 * size value and the ad id, and keeps it in w. a(RequestParameters) copies a positive width and
 * height onto w. r() and getAdRequestInfo() return w, and request() passes that same w to the
 * parent's a method.
 */
package com.baidu.mobads.production.i;

import android.content.Context;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdRequestInfo;
import com.baidu.mobads.production.c.c;
import com.baidu.mobads.vo.d;

public class a extends c {
   private com.baidu.mobads.production.h.a w;

   @Override
   public IXAdRequestInfo getAdRequestInfo() {
      return this.r();
   }

   public a(Context context, String adId) {
      super(context);
      this.setId(adId);
      this.setActivity(context);
      this.setAdSlotBase(null);
      this.o = IXAdConstants4PDK.SlotType.SLOT_TYPE_PREROLL;
      this.w = new com.baidu.mobads.production.h.a(this.getApplicationContext(), this.getActivity(), IXAdConstants4PDK.SlotType.SLOT_TYPE_PREROLL, this);
      this.w.f(AdSize.PrerollVideoNative.getValue());
      this.w.d(adId);
   }

   @Override
   public void a(RequestParameters parameters) {
      int width = parameters.a();
      int height = parameters.b();
      // Both sides must be above zero: a request of 640 by 0 changes neither value on w.
      if (width > 0 && height > 0) {
         this.w.d(width);
         this.w.e(height);
      }

   }

   @Override
   public d r() {
      return this.w;
   }

   @Override
   public void request() {
      // Sends the same w that a(RequestParameters) changed, so any size must be set before this
      // call.
      super.a(this.w);
   }
}
