/*
 * Recycler adapter for an upload grid: one tile per UploadPictureVo, followed by one extra tile
 * holding the add button. Picture tiles show a Fresco thumbnail, a dark overlay whose clipped
 * height follows upload progress, a retry prompt on failure and a delete icon. Taps on a tile's
 * image, delete icon or retry text are routed by view id through onClick to the PicturePresenter,
 * passing the position stored in the view's tag; the add button calls onSelectCover(-1).
 * setPictures, setWidth, setHeight and setAddButtonSelected only store values, so the adapter has
 * to be notified for changes to appear.
 */
package com.ralsavex.check.base.pictureselect.adapter;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.config.AppConfig;
import com.ralsavex.check.base.pictureselect.contract.PictureContract;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class UploadPictureAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private PictureContract.PicturePresenter listener;
    /**
     * Thumbnail decode size in pixels for 100dp; every image is resized to this square regardless
     * of the tile size.
     */
    private static final int ITEM_SIZE = AppUtils.getDimensionProvider().dp2px(100.0F);
    private List<UploadPictureVo> pictures;

    /**
     * Black with alpha 204 of 255, about 80% opaque, used for the progress overlay.
     */
    int color = ColorUtils.setAlphaComponent(0xFF000000, 204);

    /**
     * Tile width in pixels is the item width plus its margin, each truncated to int separately;
     * height starts equal to it, and setWidth does not change height.
     */
    int width = (int) AppUtils.getAppProvider().getDimension(R.dimen.check_base_self_love_item_width) +
            (int) AppUtils.getAppProvider().getDimension(R.dimen.check_base_self_love_item_width_margin);
    int height = width;

    private Drawable addPictureIcon = AppUtils.getAppProvider().getDrawable(R.drawable.check_base_icon_add_more_picture);

    /**
     * One builder is shared by all tiles; loadImage sets the source and builds at once, so each
     * built request keeps the source that was set just before it.
     */
    private final ImageRequestBuilder requestBuilder = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(""))
            .setLocalThumbnailPreviewsEnabled(true)
            .setResizeOptions(new ResizeOptions(ITEM_SIZE, ITEM_SIZE));

    private boolean addButtonSelected;

    public UploadPictureAdapter(int size) {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * With Gravity.TOP and VERTICAL clipping, the overlay shows its top level/10000 fraction, so
     * level 6000 covers the top 60% of the tile; bounds use width and height as they are at
     * creation.
     */
    private ClipDrawable createProgressDrawable() {
        ColorDrawable back = new ColorDrawable(color);
        back.setBounds(0, 0, width, height);
        return new ClipDrawable(back, Gravity.TOP, ClipDrawable.VERTICAL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPictureHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((PictureViewHolder) viewHolder, i);
    }

    /**
     * Width and height override the inflated layout params, so each tile is sized by this adapter
     * rather than by the layout file.
     */
    public PictureViewHolder createPictureHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(AppConfig.getContext())
                .inflate(R.layout.check_base_adapter_publish_show_selected, viewGroup, false);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
        return new PictureViewHolder(v);
    }

    /**
     * Positions below the picture count are pictures and the position equal to it is the add tile:
     * with three pictures, positions 0 to 2 bind pictures and 3 shows the add button.
     */
    public void bindItem(PictureViewHolder pictureViewHolder, int i) {
        if (handleEmptySlot(pictureViewHolder)) return;

        if (i < pictures.size()) {
            bindPicture(pictureViewHolder, i);
        } else if (i == pictures.size()) {
            showAddButton(pictureViewHolder);
        } else {
            //覆盖掉 动画和一些点击重新上传的事件
            pictureViewHolder.percentText.setVisibility(View.GONE);

        }
    }

    /**
     * Returns true when binding has to stop: when any of the three views is missing, or when
     * pictures is null. Before that it resets the tile, hiding the image and add button and
     * showing the percent text, so a recycled holder carries no visibility from its previous
     * position. With no list, the tile at adapter position 0 shows its image view wired to the add
     * action.
     */
    private boolean handleEmptySlot(PictureViewHolder pictureViewHolder) {
        if (pictureViewHolder.picView == null || pictureViewHolder.percentText == null || pictureViewHolder.addPicBtn == null) {
            return true;
        }

        pictureViewHolder.picView.setVisibility(View.GONE);
        pictureViewHolder.percentText.setVisibility(View.VISIBLE);
        pictureViewHolder.addPicBtn.setVisibility(View.GONE);

        if (pictures == null && pictureViewHolder.getAdapterPosition() == 0) {
            pictureViewHolder.picView.setVisibility(View.VISIBLE);
            pictureViewHolder.picView.setOnClickListener(createAddClickListener());

            return true;
        }

        return pictures == null;
    }

    private void showAddButton(PictureViewHolder pictureViewHolder) {
        if (pictureViewHolder.addPicBtn == null) return;

        pictureViewHolder.addPicBtn.setVisibility(View.VISIBLE);
        pictureViewHolder.addPicBtn.setOnClickListener(createAddClickListener());
        // The selected state mirrors addButtonSelected as of this bind; calling setAddButtonSelected alone
        // does not redraw it.
        pictureViewHolder.addPicBtn.setSelected(addButtonSelected);

        pictureViewHolder.percentText.setVisibility(View.GONE);
        pictureViewHolder.deleteView.setVisibility(View.GONE);

    }

    private void bindPicture(PictureViewHolder pictureViewHolder, int i) {
        if (pictureViewHolder.percentText == null || pictureViewHolder.picView == null) return;

        final UploadPictureVo pictureVo = AppUtils.getCollectionUtils().getItem(pictures, i);
        if (pictureVo == null) return;

        // The fraction is scaled by 100 and truncated, so 0.4 gives 40.
        int percent = (int) (pictureVo.getPrecent() * 100);
        Drawable progressDrawable = pictureViewHolder.percentText.getBackground();
        // When the percent text has no background yet, an overlay is created and kept as its
        // background; later binds of the holder reuse whatever background is there and only change
        // its level.
        if (progressDrawable == null) {
            progressDrawable = createProgressDrawable();
            pictureViewHolder.percentText.setBackgroundDrawable(progressDrawable);
        }
        // Uploaded, or having no local file path, shows progress. Otherwise the tile shows a
        // retry prompt. Only that failure state enables the text,
        // so a tap reaches onRetryPicture only on failure.
        if (pictureVo.isPicUploadSuccess() || AppUtils.getToolUtils().isEmpty(pictureVo.getFilePath(), true)) {
            if (percent == 100) {
                pictureViewHolder.percentText.setVisibility(View.GONE);
                progressDrawable.setLevel(0);
            } else {
                pictureViewHolder.percentText.setVisibility(View.VISIBLE);
                pictureViewHolder.percentText.setText(percent + "%");
                // Level is the remaining share: at 40% the level is 6000, darkening the top 60% of
                // the tile, and it shrinks as the upload proceeds.
                progressDrawable.setLevel((100 - percent) * 100);
            }
            pictureViewHolder.percentText.setEnabled(false);
        } else {
            pictureViewHolder.percentText.setVisibility(View.VISIBLE);
            pictureViewHolder.percentText.setText("上传失败\n点击重试");
            progressDrawable.setLevel(0);
            pictureViewHolder.percentText.setEnabled(true);
        }

        pictureViewHolder.percentText.setOnClickListener(this);
        // Tags hold the bound position read back by onClick; they are set again on each bind, so
        // recycled views report their new position.
        pictureViewHolder.percentText.setTag(i);


        pictureViewHolder.picView.setVisibility(View.VISIBLE);
        pictureViewHolder.picView.setOnClickListener(this);
        pictureViewHolder.picView.setTag(i);
        loadImage(pictureViewHolder.picView, pictureVo.getNeedShowSmallFilePath());
        pictureViewHolder.picView.setSelected(pictureVo.isPicSelected());
        // Delete is hidden only when both the local file path and the remote name are blank.
        if (AppUtils.getToolUtils().isEmpty(pictureVo.getFilePath(), true) && AppUtils.getToolUtils().isEmpty(pictureVo.getRemoteUrlName(), true)) {
            pictureViewHolder.deleteView.setVisibility(View.GONE);
        } else {
            pictureViewHolder.deleteView.setVisibility(View.VISIBLE);
            pictureViewHolder.deleteView.setOnClickListener(this);
            pictureViewHolder.deleteView.setTag(i);
        }
    }

    private void loadImage(SimpleDraweeView simpleDraweeView, String source) {
        if (requestBuilder == null || TextUtils.isEmpty(source)) return;

        Uri uri;
        if (AppUtils.getUrlHelper().isWebUrl(source)) {
            String adjustUrl = ImageUrlUtils.getImageUrl(source, ImageConfig.DEFAULT_IMAGE_SIZE);
            uri = Uri.parse(adjustUrl);
        } else {
            uri = Uri.parse("file://" + source);
        }
        requestBuilder.setSource(uri);

        // Passing the old controller lets Fresco reuse it for the recycled view.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(simpleDraweeView.getController())
                .setImageRequest(requestBuilder.build())
                .build();
        simpleDraweeView.setController(controller);
    }

    @Override
    public int getItemCount() {
        // One more than the picture count, for the trailing add-button tile.
        return AppUtils.getCollectionUtils().getSize(pictures) + 1;
    }

    public void setPictures(List<UploadPictureVo> pictures) {
        this.pictures = pictures;
    }

    private View.OnClickListener createAddClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The add tile passes -1 where picture taps pass their position.
                    listener.onSelectCover(-1);
                }
            }
        };
    }

    public void setListener(PictureContract.PicturePresenter presenter) {
        this.listener = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v == null || this.listener == null) {
            return;
        }

        int id = v.getId();
        // Each branch casts the tag to Integer, so these views need to have been tagged by
        // bindPicture before they are tapped.
        if (id == R.id.show_selected_pic_sdv) {
            listener.onSelectCover((Integer) v.getTag());
        } else if (id == R.id.iv_delete_pic) {
            listener.onDeletePicture((Integer) v.getTag());
        } else if (id == R.id.tv_pic_percent) {
            listener.onRetryPicture((Integer) v.getTag());
        }
    }

    public void setAddButtonSelected(boolean selected) {
        this.addButtonSelected = selected;
    }

    /**
     * Views are looked up once per holder; any may be null if the layout lacks it, which
     * handleEmptySlot and the bind methods check before use.
     */
    static class PictureViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView picView;
        private View addPicBtn;
        private ZZTextView percentText;
        private ZZImageView deleteView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            picView = (SimpleDraweeView) itemView.findViewById(R.id.show_selected_pic_sdv);
            addPicBtn = itemView.findViewById(R.id.tv_add_pic_btn);
            percentText = (ZZTextView) itemView.findViewById(R.id.tv_pic_percent);
            deleteView = (ZZImageView) itemView.findViewById(R.id.iv_delete_pic);
        }
    }
}
