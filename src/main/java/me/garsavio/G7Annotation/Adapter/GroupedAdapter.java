/*
 * Lists groups, each shown as an optional title row, its items, and then an optional footer row,
 * all flattened into one run of list positions. ListGroups walks the groups in order and subtracts
 * each group's row count from a position to find the group and the row inside it; ListGroup then
 * maps that row to its title, footer or item. getView asks which kind of row a position is,
 * discards recycled views of the wrong kind by comparing view ids, and hands item rows to the
 * subclass's getItemView. Each structural change calls notifyDataSetInvalidated.
 */
package me.garsavio.G7Annotation.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.garsavio.G7Annotation.R;

/**
 * 带Title的ListAdapter
 */
@Deprecated
public abstract class GroupedAdapter<T> extends BaseListAdapter {

    protected ListGroups<T> items = new ListGroups<T>();

    public GroupedAdapter(Context context) {
        super(context);
    }

    public void addGroup(String title, List<T> list, Object tag) {
        items.addGroup(title, list, tag);
        notifyDataSetInvalidated();
    }

    public void addGroup(String title, List<T> list) {
        items.addGroup(title, list);
        notifyDataSetInvalidated();
    }

    public void addGroup(String title, String footer, List<T> list, Object tag) {
        items.addGroup(title, footer, list, tag);
        notifyDataSetInvalidated();
    }

    public void addGroup(String title, String footer, List<T> list) {
        items.addGroup(title, footer, list);
        notifyDataSetInvalidated();
    }

    public void addSingle(String title, String footer, T item, Object tag) {
        List<T> list = new ArrayList<T>();
        list.add(item);
        items.addGroup(title, footer, list, tag);
        notifyDataSetInvalidated();
    }

    public void addSingle(String title, String footer, T item) {
        List<T> list = new ArrayList<T>();
        list.add(item);
        items.addGroup(title, footer, list);
        notifyDataSetInvalidated();
    }

    public int getGroupCount() {
        return items.getGroupCount();
    }

    public void removeGroupAt(int position) {
        items.removeGroupAt(position);
        notifyDataSetInvalidated();
    }

    public List<T> getGroupItems(int position) {
        // Returns the group's own copy of the list, which is null when the group was added with a
        // null list.
        return items.groups.get(position).items;
    }

    /**
     * Returns the index of the group containing a flat position, or -1 past the end.
     */
    public int getGroupId(int position) {
        return items.findGroup(position);
    }

    public Object getGroupTag(int pos) {
        return items.getGroup(pos).tag;
    }

    public String[] getGroups() {
        String[] grouName = new String[items.getGroupCount()];
        for (int i = 0; i < items.getGroupCount(); i++) {
            grouName[i] = items.getGroup(i).title == null ? "" : items.getGroup(i).title;
        }
        return grouName;
    }

    /**
     * Sums the row counts of the groups before the section, titles and footers included; for two
     * groups of 3 rows this gives 0 for section 0, 3 for section 1, and 6 for any section past the
     * end.
     */
    public int getPositionForSection(int section) {
        int pos = 0;
        for (int i = 0; i < items.getGroupCount(); i++) {
            if (i == section)
                return pos;
            pos += items.getGroup(i).getCount();
        }
        return pos;
    }

    public void clear() {
        this.items.clear();
        notifyDataSetInvalidated();
    }

    public int getItemCount() {
        return this.items.getItemCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // Title and footer rows cannot be selected or clicked.
        return (items.isTitle(position) == false) && (items.isFooter(position) == false);
    }

    @Override
    public boolean areAllItemsEnabled() {

        return false;
    }

    @Override
    public int getCount() {
        return this.items.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.items.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItem(int position, Object object) {
        this.items.setItem(position, object);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        Object obj = getItem(position);

        // Recycled views are reused only for the same kind of row: title and footer views are
        // recognised by their root view id, and a view with neither id is treated as an item view.
        if (this.items.isTitle(position)) {
            View v = contentView;
            if (v != null && v.getId() != R.id.group_title) {
                v = null;
            }
            // Title and footer rows hold the text itself, so getItem returns a String for them.
            return getTitleView((String) obj, v, parent);
        } else if (this.items.isFooter(position)) {
            View v = contentView;
            if (v != null && v.getId() != R.id.group_footer) {
                v = null;
            }
            return getFooterView((String) obj, v, parent);
        } else {
            View v = contentView;
            if (v != null && (v.getId() == R.id.group_title || v.getId() == R.id.group_footer)) {
                v = null;
            }
            return getItemView((T) obj, v, parent);
        }
    }

    protected View getTitleView(String title, View contentView, ViewGroup parent) {
        // Only rows with a non-empty title count as titles, so the null return is reached only by
        // direct calls.
        if (title != null && title.length() != 0) {
            View v = contentView;
            if (v == null) {
                v = getInflater().inflate(R.layout.list_group_title, parent, false);
            }
            ((TextView) v.findViewById(R.id.group_title)).setText(title);
            return v;
        }
        return null;
    }

    protected View getFooterView(String footer, View contentView, ViewGroup parent) {
        if (footer != null && footer.length() != 0) {
            View v = contentView;
            if (v == null) {
                v = getInflater().inflate(R.layout.list_group_footer, parent, false);
            }
            ((TextView) v).setText(footer);
            return v;
        }
        return null;
    }

    public abstract View getItemView(T item, View contentView, ViewGroup parent);

    /**
     * Example used below: group A has a title and 2 items, so it has 3 rows; group B has a title,
     * 1 item and a footer, also 3 rows; positions 0 to 2 belong to A and 3 to 5 to B.
     */
    protected static class ListGroups<T> {

        private List<GroupedAdapter.ListGroup<T>> groups = new LinkedList<GroupedAdapter.ListGroup<T>>();

        public int getGroupCount() {
            return this.groups.size();
        }

        public int getCount() {
            int count = 0;
            for (GroupedAdapter.ListGroup<T> group : this.groups) {
                count += group.getCount();
            }
            return count;
        }

        public int getItemCount() {
            int count = 0;
            for (GroupedAdapter.ListGroup<T> group : this.groups) {
                count += group.getItemCount();
            }
            return count;
        }

        /**
         * For position 4, A's 3 rows are subtracted to leave 1, which is not B's first row and is
         * less than B's count, so the result is false.
         */
        public boolean isTitle(int positon) {
            for (GroupedAdapter.ListGroup<T> group : this.groups) {
                if (positon == 0) {
                    return group.hasTitle();
                }
                if (positon < group.getCount()) {
                    return false;
                }
                positon -= group.getCount();
            }
            return false;
        }

        /**
         * Each group's last row is compared: position 2 is A's last row, but A has no footer, so
         * false; position 5 drops to 2 in B, which is B's last row, and B has a footer.
         */
        public boolean isFooter(int positon) {
            for (GroupedAdapter.ListGroup<T> group : this.groups) {
                if (positon == group.getCount() - 1) {
                    return group.hasFooter();
                }
                if (positon < group.getCount() - 1) {
                    return false;
                }
                positon -= group.getCount();
            }
            return false;
        }

        public Object getItem(int position) {
            int count = 0;
            for (GroupedAdapter.ListGroup<T> group : this.groups) {
                count += group.getCount();
                // After this group's rows are added, count is the first position past the group,
                // so position - count + group size is the row inside it; for position 4, count is
                // 6 and 4 - 6 + 3 = 1, B's only item.
                if (position >= count) {
                    continue;
                }
                return group.getItem(position - count + group.getCount());
            }
            return null;
        }

        public void setItem(int position, Object object) {
            int count = 0;
            for (GroupedAdapter.ListGroup<T> group : this.groups) {
                count += group.getCount();
                if (position >= count) {
                    continue;
                }
                // ListGroup.setItem ignores title and footer rows, and unlike the structural
                // methods this one does not notify the list.
                group.setItem(position - count + group.getCount(), object);
                break;
            }
        }

        public int findGroup(int position) {
            int count = 0;
            int grouId = 0;
            for (GroupedAdapter.ListGroup<T> group : this.groups) {
                count += group.getCount();
                if (position >= count) {
                    grouId++;
                    continue;
                }
                return grouId;
            }
            return -1;
        }

        public void addGroup(String title, List<T> items, Object tag) {
            this.groups.add(new GroupedAdapter.ListGroup<T>(title, items, tag));
        }

        public void addGroup(String title, List<T> items) {
            this.groups.add(new GroupedAdapter.ListGroup<T>(title, items));
        }

        public void addGroup(String title, String footer, List<T> items) {
            this.groups.add(new GroupedAdapter.ListGroup<T>(title, footer, items));
        }

        public void addGroup(String title, String footer, List<T> items, Object object) {
            this.groups.add(new GroupedAdapter.ListGroup<T>(title, footer, items, object));
        }

        public GroupedAdapter.ListGroup<T> getGroup(int position) {
            return this.groups.get(position);
        }

        public void removeGroupAt(int position) {
            // An index at or above the group count is ignored.
            if (position < this.groups.size()) {
                this.groups.remove(position);
            }
        }

        public void clear() {
            this.groups.clear();
        }
    }

    private static class ListGroup<T> {

        public String title;
        public List<T> items;
        public Object tag;

        public String footer;

        public ListGroup(String title, List<T> items, Object obj) {
            this(title, null, items, obj);
        }

        public ListGroup(String title, String footer, List<T> items, Object obj) {
            this.title = title;
            // The items are copied, so later changes to the caller's list do not appear in the
            // adapter.
            if (items == null) {
                this.items = null;
            } else {
                this.items = new ArrayList<T>(items.size());
                this.items.addAll(items);
            }
            this.tag = obj;
            this.footer = footer;
        }

        public ListGroup(String title, List<T> items) {
            // The cast selects the title, footer and items constructor; a bare null would be
            // ambiguous with the title, items and tag one.
            this(title, (String) null, items);
        }

        public ListGroup(String title, String footer, List<T> items) {
            this(title, footer, items, null);
        }

        public int getCount() {
            // A title or footer adds a row only when its text is non-empty.
            return (hasTitle() ? 1 : 0) + (items == null ? 0 : items.size()) + (hasFooter() ? 1 : 0);
        }

        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            if (hasTitle() && position == 0) {
                return title;
            } else if (hasFooter() && position == getCount() - 1) {
                return footer;
            } else {
                // getRealPosition removes the title row's offset; the footer has already been
                // handled above, so the index falls within items.
                return items.get(getRealPosition(position));
            }
        }

        public void setItem(int position, Object item) {
            if (hasTitle() && position == 0) {
                return;
            } else if (hasFooter() && position == getCount() - 1) {
                return;
            }
            position = getRealPosition(position);
            items.set(position, (T) item);
        }

        public boolean hasTitle() {
            return !TextUtils.isEmpty(title);
        }

        public boolean hasFooter() {
            return !TextUtils.isEmpty(footer);
        }

        public int getRealPosition(int position) {
            return hasTitle() ? (position - 1) : position;
        }
    }
}
