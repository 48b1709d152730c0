/*
 * Feeds an expandable list in which each group is a word list and its children are the words that
 * belong to it. setData copies the lists into two SparseArrays keyed by group position and sorts
 * the words into groups by list id. The getters and view builders read only those arrays. Group
 * rows show the list name, a tag color and a preview of the first two words, and pass edit-button
 * taps to the edit listener with the group's id and position.
 */
package com.velvatix.presentation.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.j.velvatix.R;
import com.j.velvatix.data.model.Word;
import com.j.velvatix.data.model.WordList;
import com.j.velvatix.presentation.component.TagImageView;
import com.velvatix.presentation.episodelist.ItemPresenter;

import java.util.ArrayList;
import java.util.List;

public class NewWordViewAdapter extends BaseExpandableListAdapter {

    /**
     * Static, so every instance shares it and each constructor reloads it. GroupHolder is a static
     * nested class and reads it as the fallback tag color.
     */
    private static int primaryColor;

    private LayoutInflater inflater;

    private SparseArray<WordList> groups;

    /**
     * Uses the same position keys as groups, 0 to n-1. There is no entry for a position when
     * setData received a null word list.
     */
    private SparseArray<List<Word>> childrenByGroup;

    private ItemPresenter.ButtonClickListener editListener;

    public NewWordViewAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadColors(context);
    }

    private void loadColors(Context context) {
        primaryColor = context.getResources().getColor(R.color.colorPrimary);
    }

    public void setEditListener(ItemPresenter.ButtonClickListener editListener) {
        this.editListener = editListener;
    }

    /**
     * A null groupList is ignored, which keeps the old data and skips the redraw; otherwise both
     * arrays are rebuilt. Each group scans the whole word list, so a word appears under every
     * group whose list id equals its own, and under none if no group matches. Every word must
     * return a list from getList.
     */
    public void setData(List<WordList> groupList, List<Word> words) {
        if (groupList != null) {
            if (groups == null)
                groups = new SparseArray<>();

            if (childrenByGroup == null)
                childrenByGroup = new SparseArray<>();

            groups.clear();
            childrenByGroup.clear();

            for (int i = 0; i < groupList.size(); i++) {
                WordList list = groupList.get(i);
                groups.put(i, list);

                // Add subset of items for each group
                if (words != null) {
                    List<Word> subItems = new ArrayList<>();
                    for (Word item : words) {
                        if (item.getList().getId() == list.getId()) {
                            subItems.add(item);
                        }
                    }
                    // When words is null no entry is added, so getChildrenCount reports 0 for each
                    // group.
                    childrenByGroup.put(i, subItems);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Falls back to 0 before setData has run, or for a position that has no entry.
        return childrenByGroup != null
                && childrenByGroup.get(groupPosition) != null
                ? childrenByGroup.get(groupPosition).size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for a position outside groups, since SparseArray.get gives null for a
        // missing key.
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // An out-of-range child position gives null instead of throwing. getGroupView depends on
        // this when a group has fewer than two words.
        return childPosition >= 0 && childPosition < getChildrenCount(groupPosition)
                ? childrenByGroup.get(groupPosition).get(childPosition)
                : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getModelId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unlike getChild, there is no range check here, so the positions must come from the list
        // itself.
        return childrenByGroup.get(groupPosition).get(childPosition).getModelId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_new_word_group, viewGroup, false);
            holder = new NewWordViewAdapter.GroupHolder(view);
            // The click handler captures the listener held in the field at this moment, so views
            // created before setEditListener keep the earlier value.
            bindEditClick(holder, editListener);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        // The preview words are children 0 and 1. For a group with one word the second is null;
        // for an empty group both are null.
        holder.bind(
                (WordList) getGroup(groupPosition),
                groupPosition,
                isExpanded,
                (Word) getChild(groupPosition, 0),
                (Word) getChild(groupPosition, 1)
        );

        return view;
    }

    private void bindEditClick(NewWordViewAdapter.GroupHolder holder, final ItemPresenter.ButtonClickListener editListener) {
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the group position written by GroupHolder.bind, so it follows the row
                // when the view is reused.
                int pos = (int) v.getTag();
                editListener.onButtonClick(v, (int) getGroupId(pos), pos);
            }
        });
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        NewWordViewAdapter.ChildHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_new_word_word, viewGroup, false);
            holder = new NewWordViewAdapter.ChildHolder(view);
            view.setTag(holder);
        } else {
            holder = (NewWordViewAdapter.ChildHolder) view.getTag();
        }

        holder.bind((Word) getChild(groupPosition, childPosition));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ChildHolder {

        @InjectView(R.id.tvTitle)
        TextView title;

        public ChildHolder(View root) {
            ButterKnife.inject(this, root);
        }

        public void bind(Word word) {
            title.setText(word.getWord() + ": " + word.getDescription());
        }
    }

    static class GroupHolder {

        @InjectView(R.id.tvTitle)
        TextView title;

        @InjectView(R.id.ivTag)
        TagImageView tag;

        @InjectView(R.id.ibEdit)
        ImageButton edit;

        @InjectView(R.id.wordPreview)
        View wordPreview;

        @InjectView(R.id.tvWord1)
        TextView previewWord1;

        @InjectView(R.id.tvWord2)
        TextView previewWord2;

        public GroupHolder(View root) {
            ButterKnife.inject(this, root);
        }

        public void bind(WordList wordList, int position, boolean isExpanded, Word previewWord1, Word previewWord2) {
            this.title.setText(wordList.getName());
            // A color of -1 means the list has none, so the primary color is used.
            this.tag.setTagColor(wordList.getColor() != -1
                    ? wordList.getColor() : primaryColor);

            // Once a non-empty group is expanded its word rows are visible, so the preview is
            // hidden. An empty group keeps the preview so it can show the no-word text.
            if (isExpanded && previewWord1 != null) {
                wordPreview.setVisibility(View.GONE);
            } else {
                wordPreview.setVisibility(View.VISIBLE);
            }

            if (previewWord1 != null) {
                this.previewWord1.setText(previewWord1.getWord() + ": " + previewWord1.getDescription());
                this.previewWord1.setAlpha(1.0f);
                if (previewWord2 != null) {
                    this.previewWord2.setVisibility(View.VISIBLE);
                    this.previewWord2.setText(previewWord2.getWord() + ": " + previewWord2.getDescription());
                } else {
                    this.previewWord2.setVisibility(View.GONE);
                }
            } else {
                // An empty group shows the no-word message at half opacity. The non-empty branch
                // sets full opacity again, which matters when the view is reused.
                this.previewWord1.setText(R.string.text_no_word_in_group);
                this.previewWord1.setAlpha(0.5f);
                this.previewWord2.setVisibility(View.GONE);
            }

            edit.setTag(position);
        }
    }
}
