package com.samsung.android.sdk.healthdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates a {@link HealthDataResolver.Filter} from a parcel, choosing the filter kind by its leading parcel type.
 */
final class FilterParcelCreator implements Parcelable.Creator {
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public final Object createFromParcel(Parcel p) {
        // Remember where the filter begins, so the type peek below does not use up bytes the
        // filter needs.
        int prev = p.dataPosition();
        // The leading ParcelType only picks which filter kind is built.
        HealthDataResolver.Filter.ParcelType ptype = (HealthDataResolver.Filter.ParcelType) p.readParcelable(HealthDataResolver.Filter.ParcelType.class.getClassLoader());
        // rewind so the filter reads the parcel from its start
        p.setDataPosition(prev);
        return HealthDataResolver.Filter.access$2700(ptype, p);
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public final Object[] newArray(int size) {
        return new HealthDataResolver.Filter[size];
    }
}
