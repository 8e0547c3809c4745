/*
 * Backs an Android list with an optional run of header views, then a flat list of data items, then
 * footer views, and maps each data item to a view-holder class. Items are matched to holders by a
 * string key, by default the item's canonical class name, which setHolderForObject or addHolder
 * register along with optional constructor arguments. getView splits a position into header, item
 * or footer; for items, viewForObject reuses the recycled view when the holder in its tag fits,
 * and otherwise builds a holder by reflection and inflates a new view. getViewTypeCount snapshots
 * the registered keys so that getItemViewType can report each item's key index.
 */
package me.garsavio.G7Annotation.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import me.garsavio.G7Annotation.R;

public class G7BaseAdapter extends BaseAdapter {

    private static final String TAG = "Adapter";

    /**
     * Placeholder returned whenever no item view can be built; emptyView reuses a recycled one
     * instead of allocating another.
     */
    public static class EmptyView extends View {
        public EmptyView(Context context) {
            super(context);
        }
    }

    public interface HolderKeyGenerator {
        public String getHolderKey(Object obj);
    }

    /**
     * Used when no generator is set; a null item yields a null key, which addHolder never stores,
     * so a null item renders as an empty view.
     */
    private static HolderKeyGenerator DEFAULT_HOLDER_KEY_GENERATOR = new HolderKeyGenerator() {
        @Override
        public String getHolderKey(Object obj) {
            return obj != null ? obj.getClass().getCanonicalName() : null;
        }
    };

    private HolderKeyGenerator mHolderKeyGenerator;

    private Context mContext;
    private ArrayList<Object> mItemList = new ArrayList<Object>();
    /**
     * Maps a holder key to the item class, the holder class, the constructor parameter types and
     * the constructor arguments; the last two are null when the holder is built with its
     * no-argument constructor.
     */
    private HashMap<String, Params<Class, Class<? extends G7ViewHolder>, Class[], Object[]>> mHolderMap;
    // a list of String
    private ArrayList<String> mKeyList;

    /**
     * Created lazily by getHeaders and getFooters; null and empty both mean none, and every
     * position calculation checks for null first.
     */
    private ArrayList<View> mHeaders = null;
    private ArrayList<View> mFooters = null;

    protected Context getContext() {
        return mContext;
    }

    public static class GroupTitle {
        private String mTitle;

        public GroupTitle(String title) {
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }
    }

    public static class GroupFooter extends GroupTitle {
        public GroupFooter(String footer) {
            super(footer);
        }
    }

    public G7BaseAdapter(Context context) {
        this.mContext = context;
        this.mHolderMap = new HashMap<String, Params<Class, Class<? extends G7ViewHolder>, Class[], Object[]>>();
    }

    public ArrayList<Object> getDataSet() {
        return this.mItemList;
    }

    public ArrayList<View> getHeaders() {
        if (mHeaders == null) {
            mHeaders = new ArrayList<View>();
        }
        return mHeaders;
    }

    public ArrayList<View> getFooters() {
        if (mFooters == null) {
            mFooters = new ArrayList<View>();
        }
        return mFooters;
    }

    /**
     * Handed to each holder created in viewForObject; holders reused from recycled views keep the
     * listener they were created with.
     */
    private View.OnClickListener mChildViewOnClickListener;

    public void setChildViewOnClickListener(View.OnClickListener listener) {
        mChildViewOnClickListener = listener;
    }

    protected String getHolderKeyByClass(Class clazz) {
        return clazz != null ? clazz.getCanonicalName() : null;
    }

    /**
     * A custom generator takes precedence over the default; the key it returns must equal a key
     * passed to addHolder, or the item renders as an empty view.
     */
    public String getHolderKey(Object item) {
        if (mHolderKeyGenerator != null) {
            return mHolderKeyGenerator.getHolderKey(item);
        }
        return DEFAULT_HOLDER_KEY_GENERATOR.getHolderKey(item);
    }

    public void setHolderKeyGenerator(HolderKeyGenerator keyGenerator) {
        this.mHolderKeyGenerator = keyGenerator;
    }

    /**
     * Set holder for object whose key is class name
     *
     * @param clazz       class of object
     * @param holderClass holder class
     */
    public <T> void setHolderForObject(Class<T> clazz, Class<? extends G7ViewHolder<T>> holderClass) {
        // Registers under the class's canonical name, which is what the default generator returns
        // for an instance of exactly that class; a subclass instance produces its own name and
        // misses this entry.
        addHolder(getHolderKeyByClass(clazz), clazz, holderClass);
    }

    /**
     * Set holder for object whose key is class name
     */
    public <T> void setHolderForObject(Class<T> clazz, Class<? extends G7ViewHolder<T>> holderClass,
            Class[] holderParamsClass,
            Object[] holderParamsObject) {
        addHolder(getHolderKeyByClass(clazz), clazz, holderClass, holderParamsClass, holderParamsObject);
    }

    public <T> void addHolder(String classKey, Class<T> clazz, Class<? extends G7ViewHolder<T>> holderClass) {
        addHolder(classKey, clazz, holderClass, null, null);
    }

    public <T> void addHolder(String classKey, Class<T> clazz, Class<? extends G7ViewHolder<T>> holderClass,
            Class[] holderParamsClass,
            Object[] holderParamsObject) {
        // Incomplete registrations are dropped silently, and a second registration under the same
        // key replaces the first.
        if (!TextUtils.isEmpty(classKey) && clazz != null && holderClass != null) {
            mHolderMap.put(classKey, new Params<Class, Class<? extends G7ViewHolder>, Class[], Object[]>(clazz,
                    holderClass,
                    holderParamsClass,
                    holderParamsObject));
        }
    }

    public void addHeader(View... views) {
        for (View view : views) {
            getHeaders().add(view);
        }
    }

    public void addFooter(View... views) {
        for (View view : views) {
            getFooters().add(view);
        }
    }

    public void addItems(Object... objs) {
        for (Object obj : objs) {
            mItemList.add(obj);
        }
    }

    public void addAllItems(Collection<?> items) {
        mItemList.addAll(items);
    }

    /**
     * The title goes before the items and the footer after them, each only if its text is
     * non-empty; GroupTitle and GroupFooter need their own registered holders, or they show as
     * empty views.
     */
    public void addGroup(Collection<?> items, String title, String footer) {
        if (!TextUtils.isEmpty(title)) {
            addItems(new GroupTitle(title));
        }

        addAllItems(items);

        if (!TextUtils.isEmpty(footer)) {
            addItems(new GroupFooter(footer));
        }
    }

    public void addGroup(Collection<?> items, String title) {
        addGroup(items, title, null);
    }

    public void removeItems(Object... objs) {
        for (Object obj : objs) {
            mItemList.remove(obj);
        }
    }

    public void removeItems(Collection<?> items) {
        mItemList.removeAll(items);
    }

    public void clearItems() {
        mItemList.clear();
    }

    public void clearHeaders() {
        // Dropping the list rather than clearing it also detaches any list obtained earlier from
        // getHeaders.
        mHeaders = null;
    }

    public void clearFooters() {
        mFooters = null;
    }

    @Override
    public int getCount() {
        // Counts headers, items and footers together; for example, 1 header, 3 items and 2 footers
        // give 6.
        int count = mItemList.size();
        if (mHeaders != null) {
            count += mHeaders.size();
        }
        if (mFooters != null) {
            count += mFooters.size();
        }
        return count;
    }

    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int location) {
        // With the same example, position 0 is the header and returns null, positions 1 to 3 map
        // to items 0 to 2, and positions 4 and 5 return footer views 0 and 1.
        int realPosition = location;
        if (mHeaders != null) {
            realPosition -= mHeaders.size();
        }
        if (realPosition < 0) {
            return null;
        }
        if (mItemList.size() > realPosition) {
            return mItemList.get(realPosition);
        } else {
            if (mFooters != null) {
                return mFooters.get(realPosition - mItemList.size());
            } else {
                return null;
            }
        }
    }

    @Override
    public long getItemId(int location) {
        // Ids are item indices, so headers get negative ids and footers continue past the last
        // item index.
        int realPosition = location;
        if (mHeaders != null) {
            realPosition -= mHeaders.size();
        }
        return realPosition;
    }

    @Override
    public View getView(int location, View root, ViewGroup parent) {
        int realPosition = location;
        if (mHeaders != null) {
            if (realPosition < mHeaders.size()) {
                return mHeaders.get(realPosition);
            }
            realPosition = realPosition - mHeaders.size();
        }
        if (realPosition < mItemList.size()) {
            Object curObj = mItemList.get(realPosition);
            return viewForObject(curObj, root, parent);
        }

        realPosition = realPosition - mItemList.size();
        if (mFooters != null && realPosition < mFooters.size()) {
            return mFooters.get(realPosition);
        }

        // Positions past the last footer get an empty view.
        return emptyView(root, parent);
    }

    @Override
    public int getViewTypeCount() {
        // This must run before getItemViewType relies on mKeyList; at least 1 is returned because
        // the framework requires a positive type count.
        mKeyList = new ArrayList<String>(mHolderMap.keySet());
        return Math.max(1, mKeyList.size());
    }

    @Override
    public int getItemViewType(int location) {
        int realPosition = location;
        if (mHeaders != null) {
            if (realPosition < mHeaders.size()) {
                // -1 is the framework's ignored view type, so header views are never handed back
                // as a recycled view; footers and items with an unregistered key also get -1.
                return -1;
            }
            realPosition = realPosition - mHeaders.size();
        }

        if (realPosition < mItemList.size()) {
            Object curObj = mItemList.get(realPosition);
            String classKey = getHolderKey(curObj);
            if (classKey != null) {
                if (mKeyList == null) {
                    mKeyList = new ArrayList<String>(mHolderMap.keySet());
                }
                return mKeyList.indexOf(classKey);
            }
        }
        return -1;
    }

    public View viewForObject(Object obj, View root, ViewGroup parent) {
        String key = getHolderKey(obj);
        // A registration is used only if the item is an instance of the registered class, which
        // keeps a custom key from pairing an item with a holder for another type.
        Params<Class, Class<? extends G7ViewHolder>, Class[], Object[]> classParams = mHolderMap.get(key);

        boolean isFits = false;
        if (classParams != null && classParams.first != null &&
                classParams.second != null && classParams.first.isInstance(obj)) {
            isFits = true;
        }

        if (!isFits) {
            return emptyView(root, parent);
        }

        Class<? extends G7ViewHolder> holderClass = classParams.second;

        G7ViewHolder holderObj = null;
        if (root != null) {
            // inflateView stores its holder in tag_first, so a recycled view carries the holder
            // that built it.
            holderObj = (G7ViewHolder) root.getTag(R.id.tag_first);
        }

        View newView = null;
        // A new holder and view are built when there is no recycled view, the view has no holder,
        // the holder is of another class, or the holder's fitObject rejects this item.
        if (root == null || holderObj == null || !holderObj.getClass().equals(holderClass) || !holderObj.fitObject
                (obj, root)) {
            try {
                G7ViewHolder holder = null;
                // The parameter types and the arguments must both be set to pick a matching public
                // constructor; otherwise the no-argument constructor is used. Any reflection or
                // inflation failure is printed and leaves newView null, which leads to the empty
                // view.
                if (classParams.third != null && classParams.four != null) {
                    holder = (G7ViewHolder) holderClass.getConstructor(classParams.third).newInstance
                            (classParams.four);
                } else {
                    holder = (G7ViewHolder) holderClass.newInstance();
                }
                holder.setChildViewOnClickListener(mChildViewOnClickListener);
                newView = holder.inflateView(mContext, obj, parent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newView = root;
        }

        if (newView != null) {
            // Data is bound on both the fresh and the reused path, through the holder stored in
            // the view's tag.
            G7ViewHolder holder = (G7ViewHolder) newView.getTag(R.id.tag_first);

            if (holder != null) {
                holder.showData(mContext, obj);
            }
        }

        if (newView != null) {
            return newView;
        } else {
            return emptyView(root, parent);
        }
    }

    public View emptyView(View root, ViewGroup parent) {
        if (root instanceof G7BaseAdapter.EmptyView) {
            return root;
        }
        return new G7BaseAdapter.EmptyView(mContext);
    }
}
