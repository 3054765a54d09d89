/*
 * Shared RecyclerView adapter for course-style lists. Subclasses only supply how to read an image
 * URL and a title from their item type; this class inflates item_course and binds both values.
 */
package com.valrira.pmlearning.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrira.pmlearning.R;
import com.valrira.pmlearning.utils.ImageLoader;

import java.util.List;

/**
 * 课程列表的公共部分：每项显示课程图片和标题
 */
public abstract class CourseListAdapter<T> extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {
    protected final Context context;
    private List<T> data;
    private final ImageLoader imageLoader = new ImageLoader();

    public CourseListAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    protected abstract String getImg(T item);

    protected abstract String getTitle(T item);

    /**
     * Replaces the list reference and redraws every row; a null list is allowed and shows nothing.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = data.get(position);
        holder.tvTitle.setText(getTitle(item));
        // Hands the URL, the image view and img_holder_rect to the single ImageLoader this adapter
        // owns.
        imageLoader.display(getImg(item), holder.ivImg, R.drawable.img_holder_rect);
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows, so the adapter can be constructed with null before any
        // data arrives.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the two views once per holder, so binding does not call findViewById again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final TextView tvTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
