/*
 * Flattens a list of groups into the rows of a RecyclerView, where each group is open or closed:
 * an open group shows its own row and then one row per child, and a closed group shows only its
 * own row. The groups list and the expanded list share indices, and syncExpanded pads or trims the
 * flags to the group count before rows are counted. PositionManager walks the groups in order to
 * map an adapter position to a group or child, and to map a group back to its row. Clicks on group
 * rows come back through onGroupClick and toggle the group. Subclasses create and bind the
 * holders.
 */
package com.daltedex.veeu.feeds.view.expandable_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list of groups that open to their children (a click on a group row opens or closes it).
 * View types: ExpandablePosition.GROUP for group rows, ExpandablePosition.CHILD for child rows.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GroupViewHolder.OnGroupClickListener {

    /**
     * Shared with subclasses. Every method reads the current groups and flags, so its results
     * change after any add, set or toggle.
     */
    protected final PositionManager positionManager = new PositionManager();
    private List<ExpandableGroup> groups;
    /**
     * Holds one open flag per group, at the same index as the group. syncExpanded keeps it in
     * step, and so do the add methods, which insert false at the group's index.
     */
    private final List<Boolean> expanded = new ArrayList<>();

    /**
     * Maps adapter positions to groups and children.
     */
    public class PositionManager {

        /**
         * Counts one row per group, plus that group's child count when it is open. Example: group
         * 0 has 2 children and is open, group 1 has 3 children and is closed. Row 0 is group 0,
         * rows 1 and 2 are its children, and row 3 is group 1. Position 2 gives CHILD of group 0
         * with childPos 2 - 1 = 1. A position at or past the row count throws.
         */
        public ExpandablePosition getExpandablePosition(int position) {
            int index = 0;
            for (int g = 0; g < groups.size(); g++) {
                if (index == position) {
                    return new ExpandablePosition(ExpandablePosition.GROUP, g, -1);
                }
                index++;
                if (isGroupExpanded(g)) {
                    int children = groups.get(g).getItemCount();
                    if (position < index + children) {
                        return new ExpandablePosition(ExpandablePosition.CHILD, g, position - index);
                    }
                    index += children;
                }
            }
            throw new IndexOutOfBoundsException("no row at " + position);
        }

        /**
         * Checks groupPos against the group count. For CHILD positions it also checks childPos
         * against that group's child count; a GROUP position's childPos is never looked at.
         */
        public void validatePosition(ExpandablePosition position) {
            if (position.groupPos < 0 || position.groupPos >= groups.size()) {
                throw new IndexOutOfBoundsException("no group " + position.groupPos);
            }
            if (position.type == ExpandablePosition.CHILD
                    && (position.childPos < 0 || position.childPos >= groups.get(position.groupPos).getItemCount())) {
                throw new IndexOutOfBoundsException("no child " + position.childPos);
            }
        }

        /**
         * Returns the row of a group's own row: one row per earlier group, plus the children of
         * each earlier open group. In the example above, group 1 is at 1 + 2 = 3. A groupPos past
         * the end gives the total row count.
         */
        public int getFlatPosition(int groupPos) {
            int index = 0;
            for (int g = 0; g < groupPos && g < groups.size(); g++) {
                index++;
                if (isGroupExpanded(g)) {
                    index += groups.get(g).getItemCount();
                }
            }
            return index;
        }

        /**
         * Gives the same sum over all groups, which is the row count RecyclerView receives.
         */
        public int getVisibleCount() {
            int count = 0;
            for (int g = 0; g < groups.size(); g++) {
                count++;
                if (isGroupExpanded(g)) {
                    count += groups.get(g).getItemCount();
                }
            }
            return count;
        }
    }

    @SuppressWarnings("unchecked")
    public ExpandableAdapter(List<? extends ExpandableGroup> groups) {
        // A null list becomes an empty one. A given list is kept, not copied, so setItems and the
        // add methods also change the caller's list.
        this.groups = groups != null ? (List<ExpandableGroup>) groups : new ArrayList<ExpandableGroup>();
        syncExpanded();
    }

    /**
     * Pads with false (closed) or trims from the end until there is one flag per group. It cannot
     * tell which groups moved, so groups added to the list from outside get closed flags at the
     * end.
     */
    private void syncExpanded() {
        while (expanded.size() < groups.size()) {
            expanded.add(false);
        }
        while (expanded.size() > groups.size()) {
            expanded.remove(expanded.size() - 1);
        }
    }

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    @SuppressWarnings("unchecked")
    public void setGroups(List<? extends ExpandableGroup> newGroups) {
        groups = newGroups != null ? (List<ExpandableGroup>) newGroups : new ArrayList<ExpandableGroup>();
        // Clearing the flags first means every group of the new list starts closed.
        expanded.clear();
        syncExpanded();
    }

    /**
     * Puts the groups in place of the list from index on.
     */
    public void setItems(int index, List<? extends ExpandableGroup> newGroups) {
        // Removes groups from the end down to index, then trims their flags, so groups before
        // index keep their open state. An index at or past the size removes nothing.
        while (groups.size() > index) {
            groups.remove(groups.size() - 1);
        }
        syncExpanded();
        addGroups(index, newGroups);
    }

    public void addGroups(int index, List<? extends ExpandableGroup> newGroups) {
        if (newGroups == null) {
            return;
        }
        // Clamps index into 0..size: for example, index 10 on 4 groups inserts at 4, and -3
        // inserts at 0.
        int at = Math.max(0, Math.min(index, groups.size()));
        groups.addAll(at, newGroups);
        // Inserting false at the same spot once per new group shifts the later flags along with
        // their groups.
        for (int i = 0; i < newGroups.size(); i++) {
            expanded.add(at, false);
        }
    }

    public void addGroup(int index, ExpandableGroup group) {
        int at = Math.max(0, Math.min(index, groups.size()));
        groups.add(at, group);
        expanded.add(at, false);
        notifyDataSetChanged();
    }

    /**
     * Adds a child to the group shown at the adapter position, and opens that group.
     */
    @SuppressWarnings("unchecked")
    public void addChild(int adapterPosition, Object child) {
        // With no groups there is nothing to add to.
        if (groups.isEmpty()) {
            return;
        }
        int groupPos;
        try {
            // A position that maps to no row falls back to the last group.
            groupPos = positionManager.getExpandablePosition(adapterPosition).groupPos;
        } catch (IndexOutOfBoundsException e) {
            groupPos = groups.size() - 1;
        }
        // Adds the child directly to the group's own item list, so that list must allow adding.
        groups.get(groupPos).getItems().add(child);
        // Opens the group so the new child shows.
        expanded.set(groupPos, true);
        notifyDataSetChanged();
    }

    public boolean isGroupExpanded(int groupPos) {
        // An out of range index reads as closed rather than throwing.
        return groupPos >= 0 && groupPos < expanded.size() && expanded.get(groupPos);
    }

    public void toggleGroup(int groupPos) {
        if (groupPos >= 0 && groupPos < expanded.size()) {
            expanded.set(groupPos, !expanded.get(groupPos));
            notifyDataSetChanged();
        }
    }

    @Override
    public void onGroupClick(int adapterPosition) {
        // Skips NO_POSITION (-1), which a holder reports while it has no position.
        if (adapterPosition < 0) {
            return;
        }
        ExpandablePosition position = positionManager.getExpandablePosition(adapterPosition);
        // Groups with no children are never toggled, so their row never shows as open.
        if (groups.get(position.groupPos).getItemCount() > 0) {
            toggleGroup(position.groupPos);
        }
    }

    @Override
    public int getItemCount() {
        // Brings the flags in step before counting, in case the groups list was changed directly.
        syncExpanded();
        return positionManager.getVisibleCount();
    }

    @Override
    public int getItemViewType(int position) {
        return positionManager.getExpandablePosition(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only CHILD gets a child holder. Every other view type gets a group holder, wired to this
        // adapter's onGroupClick.
        if (viewType == ExpandablePosition.CHILD) {
            return onCreateChildViewHolder(parent, viewType);
        }
        GroupViewHolder holder = onCreateGroupViewHolder(parent, viewType);
        holder.setOnGroupClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandablePosition ep = positionManager.getExpandablePosition(position);
        ExpandableGroup group = groups.get(ep.groupPos);
        if (ep.type == ExpandablePosition.CHILD) {
            onBindChildViewHolder((ChildViewHolder) holder, position, group, ep.childPos);
        } else {
            onBindGroupViewHolder((GroupViewHolder) holder, position, group, isGroupExpanded(ep.groupPos));
        }
    }

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(ChildViewHolder holder, int position, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GroupViewHolder holder, int position, ExpandableGroup group, boolean expanded);
}
