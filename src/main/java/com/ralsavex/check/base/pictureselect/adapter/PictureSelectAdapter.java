/*
 * Shows a photo and video picker grid: a take-photo cell in the first position, then thumbnails of
 * local images, each with a selection tick and, for videos, a duration label. View types depend
 * only on position: 0 for the first cell, 1 for the second and 2 for the rest, and types 1 and 2
 * both use the thumbnail layout. Each holder gets the PictureActionCallback and fromSource when it
 * is created and handles its own clicks, sending take-photo taps to takePicture, thumbnail taps to
 * preview and tick taps to canSelect or deselect. Thumbnails are decoded as still images at about
 * a quarter of the screen width.
 */
package com.ralsavex.check.base.pictureselect.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsavex.check.base.R;
import com.ralsavex.check.base.pictureselect.listener.PictureActionCallback;
import com.ralsavex.check.base.util.DurationFormatter;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.vo.ImageViewVo;
import com.ralsavex.uilib.vo.VideoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class PictureSelectAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * While true, adapter positions are one ahead of list indexes and the count includes the
     * take-photo cell. This class never sets it to false.
     */
    private boolean showTakePhoto = true;
    private List<ImageViewVo> imageViewVos;
    private PictureActionCallback listener;
    private VideoVo video;
    private PicItemListener itemListener;
    private boolean mediaFlag = false;
    private String fromSource;
    private String takeVideoTip;
    /**
     * One builder shared by all thumbnails; bindPicture sets its source immediately before
     * build().
     */
    private final ImageRequestBuilder requestBuilder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /*================================================================*/
    public PictureSelectAdapter(Activity activity) {
        super();
        int screenWidth = AppUtils.getDeviceInfo().getScreenWidth();
        // For example, a 1080px wide screen gives 1080 / 4.2 = 257px.
        int thumbnailSize = (int) (screenWidth / 4.2f);
        // Decoding only a static first frame, together with setAutoPlayAnimations(false) in
        // bindPicture, keeps animated files still in the grid.
        ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder()
                                                                  .setDecodeAllFrames(false)
                                                                  .setForceStaticImage(true)
                                                                  .setDecodePreviewFrame(false)
                                                                  .build();
        // Uri.EMPTY is a placeholder replaced in bindPicture. With local thumbnail previews off,
        // Fresco decodes the file itself and does not show a system thumbnail first.
        requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.EMPTY)
                                            .setImageDecodeOptions(imageDecodeOptions)
                                            .setLocalThumbnailPreviewsEnabled(false)
                                            .setResizeOptions(new ResizeOptions(thumbnailSize, thumbnailSize));

    }

    public PicViewHolder createItemView(ViewGroup parent, int viewType) {
        PicViewHolder holder = null;
        // The listener and source are copied into each holder here, at creation. Later calls to
        // setListener or setFromSource reach only holders created after them.
        switch (viewType) {
            case 0:
                holder = createTakePhotoView(parent);
                break;

            case 1:
                holder = createPicView(parent);
                break;
            default:
                holder = createPicView(parent);
                break;
        }

        holder.setListener(listener);
        holder.setFromSource(fromSource);
        return holder;
    }

    private PicViewHolder createPicView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.check_base_select_pic_adapter_pic_show_item, parent, false);
        PicViewHolder holder = new PicViewHolder(itemView);
        holder.picView = (SimpleDraweeView) itemView.findViewById(R.id.adapter_pic_show_sdv);
        holder.selectedStateView = itemView.findViewById(R.id.adapter_pic_selected_state_sdv);
        // Taps on the tick's surrounding layout toggle selection; the holder recognizes it by id
        // because the layout is not kept in a field.
        itemView.findViewById(R.id.adapter_pic_selected_state_sdv_layout).setOnClickListener(holder);
        holder.picView.setOnClickListener(holder);
        holder.durationText = (ZZTextView) itemView.findViewById(R.id.during_time);
        return holder;
    }

    private PicViewHolder createTakePhotoView(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.check_base_select_pic_adapter_take_photo_item, parent, false);
        PicViewHolder holder = new PicViewHolder(itemView);
        holder.takePhotoView = itemView.findViewById(R.id.adapter_take_photo_sdv);
        holder.takePhotoView.setOnClickListener(holder);
        return holder;
    }

    public void bindItem(PicViewHolder viewHolder, int position) {
        // The take-photo cell has no data; every other type binds a thumbnail.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                //拍照按钮无需绑定数据
                break;

            case 1:
            default:
                bindPicture(viewHolder, position);
                break;
        }
    }

    private void bindPicture(PicViewHolder viewHolder, int position) {
        // 第一项为拍照按钮
        if (showTakePhoto) {
            position--;
        }

        // A position with no list entry leaves the cell as it was.
        if (imageViewVos == null || imageViewVos.size() <= position) {
            return;
        }

        ImageViewVo imageVo = AppUtils.getCollectionUtils().getItem(imageViewVos, position);
        if(imageVo == null){
            return;
        }

        // The thumbnail path is taken as a local file path.
        requestBuilder.setSource(Uri.parse("file://" + imageVo.getThumbnailPath()));
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                                                           .setOldController(viewHolder.picView.getController())
                                                           .setImageRequest(requestBuilder.build())
                                                           .setAutoPlayAnimations(false);

        viewHolder.picView.setController(controller.build());
        // The tick comes from the item each bind, and the holder keeps the item so later taps act
        // on the picture currently shown.
        viewHolder.selectedStateView.setSelected(imageVo.isSelected());
        viewHolder.setImageVo(imageVo);

        // Only items of type "video" show a duration. The label is hidden otherwise because a
        // recycled holder may have shown a video before.
        if ("video".equals(imageVo.getType())) {
            viewHolder.durationText.setText(DurationFormatter.formatDuration(imageVo.getDuringTime()));
            viewHolder.durationText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.durationText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 images give 11 cells, the first being the take-photo cell.
        if (showTakePhoto) {
            return AppUtils.getCollectionUtils().getSize(imageViewVos) + 1;
        }
        return AppUtils.getCollectionUtils().getSize(imageViewVos);
    }

    /**
     * Does not notify the adapter; the caller must refresh the grid.
     */
    public void setImageViewVos(List<ImageViewVo> imageViewVos) {
        this.imageViewVos = imageViewVos;
    }

    /**
     * This class never registers the adapter as a click listener; holders handle the clicks.
     */
    @Override
    public void onClick(View v) {
    }

    public void setListener(PictureActionCallback listener) {
        this.listener = listener;
    }


    public void setVideoData(VideoVo videoData) {
        this.video = videoData;
    }

    public void setItemListener(PicItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setTakeVideoTip(String takeVideoTip) {
        this.takeVideoTip = takeVideoTip;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Only the position decides the type, so the first cell is always the take-photo cell and
        // every later cell is a thumbnail.
        switch (position) {
            case 0:
                type = 0;
                break;

            case 1:
                type = 1;
                break;
            default:
                type = 2;
                break;
        }
        return type;
    }

    /*================================================================*/

    static class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Each holder fills only the views of its own layout: take-photo cells set takePhotoView,
         * and thumbnail cells set the other three, so the unused ones stay null.
         */
        private View takePhotoView;
        private SimpleDraweeView picView;
        private View selectedStateView;
        private ZZTextView durationText;
        private PictureActionCallback listener;
        private ImageViewVo imageVo;
        private String fromSource;

        public PicViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            // The checks are independent, and views a holder does not have are null, so each tap
            // matches at most the view it belongs to.
            if (v == takePhotoView) {
                onTakePhotoClicked();
            }

            if (v == picView) {
                onPicClicked();
            }
            if (v.getId() == R.id.adapter_pic_selected_state_sdv_layout) {
                toggleSelected();
            }
        }

        private void onPicClicked() {
            if (listener != null) {
                listener.preview(imageVo, fromSource);
            }
        }

        private void onTakePhotoClicked() {
            if (listener != null) {
                listener.takePicture(fromSource);
            }
        }

        /**
         * The tick shows the wanted state only if the listener agrees. Selecting needs canSelect()
         * to return true. Deselecting needs deselect() to return true. With no listener, the
         * tick simply flips.
         */
        private void toggleSelected() {
            boolean isSelected = !selectedStateView.isSelected();
            boolean result = true;
            if (listener != null) {
                result = isSelected ? listener.canSelect(imageVo) : listener.deselect(imageVo);
            }
            // The tick shows the wanted state when the listener's answer matches it. Example: an
            // unselected item is tapped, so isSelected is true; canSelect returns false, the
            // values differ and the tick stays off. Only the view changes here; the next bind
            // reads isSelected() from the item again.
            selectedStateView.setSelected(result == isSelected);
        }

        public void setListener(PictureActionCallback listener) {
            this.listener = listener;
        }

        public void setImageVo(ImageViewVo imageVo) {
            this.imageVo = imageVo;
        }

        public void setFromSource(String fromSource) {
            this.fromSource = fromSource;
        }
    }

    public interface PicItemListener {
    }
}
