/*
 * Shows pictures being uploaded as a grid of fixed-size cells, followed by one extra cell used to
 * add another picture. Each picture cell shows its thumbnail and model name, an overlay with
 * upload progress or a failure message, and optionally a delete icon. bindItem first resets a cell
 * in handleEmptySlot, then fills it as a picture, as the add cell, or leaves it blank. Taps go to
 * the PicturePresenter: a picture cell's root, delete icon and overlay go through the shared
 * onClick using the position stored as a view tag, while the add cell calls onAddPicture(-1).
 */
package com.ralsavex.check.base.pictureselect.adapter;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.pictureselect.contract.PictureContract;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 展示图片上传视图gridLayout样式
 *
 */

public class PictureGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * 100dp in pixels, used as the decode size for every thumbnail.
     */
    private static final int thumbnailSize = AppUtils.getDimensionProvider().dp2px(100f);
    private List<UploadPictureVo> pictures;
    private PictureContract.PicturePresenter listener;
    private boolean showDeleteIcon = false;
    /**
     * One builder is shared by all cells. loadImage replaces its source just before each build(),
     * so setting the source and building must stay together as one step.
     */
    private final ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(""))
                                                                          .setLocalThumbnailPreviewsEnabled(true)
                                                                          .setResizeOptions(new ResizeOptions(thumbnailSize, thumbnailSize));
    /**
     * Pixel width and height forced onto every cell's layout params in createItemView.
     */
    private int width;
    private int height;
    /**
     * Drawable for the add button; 0 keeps the layout's own image.
     */
    private int placeholderResId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((UploadViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /*================================================================*/
    public PictureGridAdapter(int width, int height, int placeholderResId, boolean showDeleteIcon) {
        super();
        this.width = width;
        this.height = height;
        this.placeholderResId = placeholderResId;
        this.showDeleteIcon = showDeleteIcon;
    }

    public UploadViewHolder createItemView(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(AppConfig.getContext()).inflate(R.layout.check_base_adapter_pic_change_line_show_selected_item, parent, false);
        // Inflating with the parent and attachToRoot false gives the cell layout params of the
        // parent's type, and the cell's size is then overridden with the constructor values.
        ViewGroup.LayoutParams likeImgLp = mView.getLayoutParams();
        likeImgLp.width = this.width;
        likeImgLp.height = this.height;
        mView.setLayoutParams(likeImgLp);
        return new UploadViewHolder(mView);
    }


    /**
     * With 3 pictures the count is 4: positions 0 to 2 bind pictures and position 3 becomes the
     * add cell. When hasAddButton returns false, that last cell falls to the final branch, and
     * only the overlay left visible by handleEmptySlot is hidden, so the cell shows nothing.
     */
    public void bindItem(UploadViewHolder holder, int position) {
        if (placeholderResId != 0) {
            holder.addButton.setImageDrawable(AppUtils.getAppProvider().getDrawable(placeholderResId));
        }
        if (handleEmptySlot(holder)) {
            return;
        }

        if (position < pictures.size()) {
            bindPicture(holder, position);
        } else if (position == pictures.size() && hasAddButton()) {
            showAddButton(holder);
        } else {
            holder.percentText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when binding must stop. Every bind first resets the views to a default state
     * (overlay shown, everything else hidden) because holders are recycled. With no list set, the
     * cell at adapter position 0 shows its picture view as an add target, and every other cell
     * stops there.
     */
    private boolean handleEmptySlot(@NonNull UploadViewHolder holder) {
        if (holder.picView == null || holder.percentText == null || holder.addButton == null) {
            return true;
        }
        holder.picView.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.percentText.setVisibility(View.VISIBLE);
        holder.addButton.setVisibility(View.GONE);
        if (pictures == null && holder.getAdapterPosition() == 0) {
            holder.picView.setVisibility(View.VISIBLE);
            holder.picView.setOnClickListener(createAddClickListener());
            return true;
        } else if (pictures != null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The root click listener replaced here is the onClick(this) listener set when this holder
     * last showed a picture, so an add tap sends -1 instead of a stale position.
     */
    private void showAddButton(@NonNull UploadViewHolder holder) {
        if (holder.addButton == null) {
            return;
        }
        holder.addButton.setVisibility(View.VISIBLE);
        holder.rootView.setOnClickListener(createAddClickListener());

        holder.percentText.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.modelNameText.setText("补充");
    }

    private void bindPicture(UploadViewHolder holder, int position) {
        UploadPictureVo vo = AppUtils.getCollectionUtils().getItem(pictures, position);
        if(vo == null){
            return;
        }

        // The fraction is scaled and truncated, e.g. 0.35 gives 35 and 0.999 gives 99.
        int percent = (int) (vo.getPrecent() * 100);

        Drawable background = holder.percentText.getBackground();
        if (background != null) {
            // A picture counts as uploading, not failed, when the upload succeeded or it has no
            // local file path. Only a failed picture that still has a path shows the retry
            // message.
            if (vo.isPicUploadSuccess() || AppUtils.getToolUtils().isEmpty(vo.getFilePath(), true)) {
                if (percent == 100) {
                    holder.percentText.setVisibility(View.GONE);
                    holder.percentText.setText("");
                    // Background level for the drawable is in the range 0 to 10000. At 35% the
                    // level is (100-35)*100 = 6500; a finished upload sets 100.
                    background.setLevel(100);
                } else {
                    holder.percentText.setVisibility(View.VISIBLE);
                    holder.percentText.setText(percent + AppUtils.getAppProvider().getString(R.string.check_base_percent_symbol));
                    background.setLevel((100 - percent) * 100);
                }
                // A disabled view does not perform click handling, so the overlay reaches
                // onRetryPicture only in the failed state, where it is enabled.
                holder.percentText.setEnabled(false);
            } else {
                holder.percentText.setVisibility(View.VISIBLE);
                holder.percentText.setText("上传失败\n点击重试");
                background.setLevel(0);
                holder.percentText.setEnabled(true);
            }

            // The overlay's listener and position tag are set only when it has a background
            // drawable.
            holder.percentText.setOnClickListener(this);
            holder.percentText.setTag(position);
        }

        holder.picView.setVisibility(View.VISIBLE);
        holder.rootView.setOnClickListener(this);
        // The position is stored as the tag so the shared onClick can tell the presenter which
        // picture was tapped.
        holder.rootView.setTag(position);
        holder.deleteButton.setVisibility(showDeleteIcon ? View.VISIBLE : View.GONE);
        holder.deleteButton.setTag(position);
        holder.deleteButton.setOnClickListener(this);

        holder.modelNameText.setText(vo.getModelName());
        // The small-image path is used for the thumbnail; an empty path leaves the view showing
        // its previous image.
        loadImage(holder.picView, vo.getNeedShowOutsideIconSmallFilePath());
    }

    private void loadImage(SimpleDraweeView picView, String imagePath) {
        if (requestBuilder == null || TextUtils.isEmpty(imagePath)) {
            return;
        }
        Uri uri;
        // Web URLs are rewritten through ImageUrlUtils to ask for the default image size; any
        // other path is loaded as a local file.
        if (AppUtils.getUrlHelper().isWebUrl(imagePath)) {
            uri = Uri.parse(ImageUrlUtils.getImageUrl(imagePath, ImageConfig.DEFAULT_IMAGE_SIZE));
        } else {
            uri = Uri.parse("file://" + imagePath);
        }
        requestBuilder.setSource(uri);
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                                                          .setOldController(picView.getController())
                                                          .setImageRequest(requestBuilder.build());
        picView.setController(controller.build());
    }


    @Override
    public int getItemCount() {
        // One more than the picture count, for the trailing add cell.
        return AppUtils.getCollectionUtils().getSize(pictures) + 1;
    }

    /**
     * Does not notify the adapter; the caller must refresh the grid.
     */
    public void setPictures(List<UploadPictureVo> pictures) {
        this.pictures = pictures;
    }

    /**
     * Passes -1 so the presenter can tell adding a new picture from tapping an existing one, which
     * reaches the same onAddPicture with the cell's position.
     */
    private View.OnClickListener createAddClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAddPicture(-1);
                }
            }
        };
    }

    public void setListener(PictureContract.PicturePresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The view id picks the action, and the tag set in bindPicture supplies the position as an
        // Integer.
        if (v == null || listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.root_view) {
            listener.onAddPicture((Integer) v.getTag());
        } else if (id == R.id.iv_delete_pic) {
            listener.onDeletePicture((Integer) v.getTag());
        } else if (id == R.id.tv_pic_percent) {
            listener.onRetryPicture((Integer) v.getTag());
        }
    }

    /**
     * Subclasses can override this to drop the trailing add cell; see bindItem.
     */
    public boolean hasAddButton() {
        return true;
    }

    static class UploadViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private SimpleDraweeView picView;
        private ZZImageView addButton;
        private ZZTextView percentText;
        private ZZImageView deleteButton;
        private ZZTextView modelNameText;

        /**
         * All child views are looked up once per holder and reused on every bind.
         */
        public UploadViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.show_selected_pic_sdv);
            addButton = (ZZImageView) itemView.findViewById(R.id.tv_add_pic_btn);
            percentText = (ZZTextView) itemView.findViewById(R.id.tv_pic_percent);
            deleteButton = (ZZImageView) itemView.findViewById(R.id.iv_delete_pic);
            modelNameText = (ZZTextView) itemView.findViewById(R.id.tv_model_name);
        }
    }
}
