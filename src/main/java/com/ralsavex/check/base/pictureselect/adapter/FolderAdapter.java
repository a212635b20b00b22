/*
 * Lists image folders in a RecyclerView, one row per folder, each showing the folder's display
 * name and a cover thumbnail that Fresco loads from a local file. Names and covers come as two
 * parallel lists set together by setFolders, and position i of one must belong to position i of
 * the other. The row count follows the names list only. A row whose cover is missing or null is
 * not bound. Tapping a row reports its adapter position to the FolderClickListener.
 */
package com.ralsavex.check.base.pictureselect.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.util.PathUtils;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    private List<String> folderNames;
    private List<ImageViewVo> folderCovers;
    private FolderClickListener listener;
    /**
     * 60dp in pixels, used as both width and height for decoding, so covers are decoded near their
     * display size instead of at full resolution.
     */
    private final int thumbSize = AppUtils.getDimensionProvider().dp2px(60f);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so for the list to redraw.
     */
    public void setFolders(List<String> folders, List<ImageViewVo> folderCovers) {
        this.folderNames = folders;
        this.folderCovers = folderCovers;
    }

    public FolderViewHolder createItemView(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.check_base_folder_layout, parent, false);
        FolderViewHolder holder = new FolderViewHolder(itemView);
        holder.coverView = (ZZSimpleDraweeView) itemView.findViewById(R.id.sdv_folder_icon);
        holder.nameText = (ZZTextView) itemView.findViewById(R.id.tv_folder_name);
        return holder;
    }

    public void bindItem(FolderViewHolder viewHolder, int position) {
        // If either list is null or has no entry at this position, the row is left unchanged. For
        // example, 5 names and 4 covers give 5 rows, and row 4 is not bound.
        if (viewHolder == null || folderNames == null || folderNames.size() <= position
                || folderCovers == null || folderCovers.size() <= position) {
            return;
        }

        String folder = folderNames.get(position);
        ImageViewVo vo = folderCovers.get(position);
        if(vo == null){
            return;
        }
        // The name text is set before the image request is built, so a row whose cover is null
        // returns above with neither view updated.
        viewHolder.nameText.setText(PathUtils.getDisplayName(folder));
        // The thumbnail path is taken as a local file path. Local thumbnail previews let Fresco
        // show a quick system thumbnail before the full decode.
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse("file://" + vo.getThumbnailPath()))
                                                         .setLocalThumbnailPreviewsEnabled(true)
                                                         .setResizeOptions(new ResizeOptions(thumbSize, thumbSize));
        // Passing the view's current controller lets Fresco reuse it when the holder is recycled,
        // instead of always creating a new one.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                                                           .setOldController(viewHolder.coverView.getController())
                                                           .setImageRequest(builder.build());
        viewHolder.coverView.setController(controller.build());
    }

    @Override
    public int getItemCount() {
        return folderNames == null ? 0 : folderNames.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        private ZZSimpleDraweeView coverView;
        private ZZTextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's current position. RecyclerView
                        // returns NO_POSITION (-1) while the item is removed and layout is still
                        // pending.
                        listener.onFolderClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setListener(FolderClickListener listener) {
        this.listener = listener;
    }

    public interface FolderClickListener {
        void onFolderClick(int position);
    }

}
