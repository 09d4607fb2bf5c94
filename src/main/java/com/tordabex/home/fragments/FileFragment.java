/*
 * Lists the videos in the watermark folder and plays one on tap. onCreateView builds the list, the
 * FileAdapter and its click handler. onResume rereads the folder every time the page returns, so
 * files written elsewhere appear without a restart, and it shows the empty hint from the new
 * count. FileAdapter binds each item's name and hands its path to Glide for the thumbnail. The
 * click handler looks the item up by position and passes its path to NormalPreviewVideoActivity.
 */
package com.tordabex.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loadodo.tkhelper.R;
import com.tordabex.home.NormalPreviewVideoActivity;
import com.tordabex.home.Utils.WatermarkFiles;
import com.tordabex.home.adapter.BaseItemAdapter;
import com.tordabex.home.adapter.ItemViewHolder;
import com.tordabex.home.bean.HomeFildeBean;

import java.util.ArrayList;
import java.util.List;

/** The videos saved to the watermark folder; a tap plays one. */
public class FileFragment extends Fragment {
    private FileAdapter adapter;
    private View emptyView;

    public static Fragment newInstance() {
        return new FileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file, container, false);
        emptyView = view.findViewById(R.id.tv_file_empty);
        RecyclerView recycler = view.findViewById(R.id.rv_files);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created here and onResume relies on it, which works because onResume only
        // runs after the view has been created.
        adapter = new FileAdapter(requireContext());
        // The item is looked up when the tap happens, so the tap follows whatever list onResume
        // set last.
        adapter.setOnItemClickListener((v, position) ->
                NormalPreviewVideoActivity.launch(getContext(), adapter.getItem(position).getPath()));
        recycler.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<HomeFildeBean> files = WatermarkFiles.listWatermarkFiles(WatermarkFiles.getWatermarkDir());
        // A null result becomes an empty list, and a present one is copied, so the adapter never
        // holds the list the helper returned.
        adapter.setItems(files == null ? new ArrayList<>() : new ArrayList<>(files));
        // The check reads the count after setItems: with zero files the hint is visible, with one
        // or more it is gone.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    static class FileAdapter extends BaseItemAdapter<HomeFildeBean> {
        FileAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindItem(ItemViewHolder holder, int position) {
            holder.setText(R.id.tv_file_name, getItem(position).getName());
            ImageView thumb = holder.getView(R.id.iv_file_thumb);
            // Glide is scoped to the thumbnail view, so the load follows that view's lifecycle;
            // the file path itself is the source.
            Glide.with(thumb).load(getItem(position).getPath()).into(thumb);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_file;
        }
    }
}
