/*
 * Shows the publish screen's chosen images as square thumbnails with upload progress, a retry text
 * on failure and a delete button. A trailing add tile appears while fewer than maxCount images are
 * held. Binding reads each ImageInfo's state and percent, and uses the remote thumbnail once a
 * remote path exists, otherwise loading the local file through one shared Fresco request builder.
 * Clicks go to the Listener with adapter positions; the adapter itself never changes the data.
 */
package com.ralsavex.check.bussiness.ugc.publish.gallery;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.bussiness.ugc.publish.vo.ImageInfo;
import com.ralsavex.check.common.util.AppUtil;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ImageConfig;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

import java.util.Locale;

/**
 * 文件描述：图片选择的Adapter实现
 */
public class ImageGridAdapter extends BaseRecyclerAdapter<ImageInfo, ImageGridAdapter.ItemViewHolder> {
    /**
     * View type ids; their values only need to differ from each other.
     */
    private static final int ITEM_TYPE_IMAGE = 111;
    private static final int ITEM_TYPE_ADD = 222;

    private final int maxCount;
    private final int thumbSize;
    private final ImageRequestBuilder requestBuilder;

    private Listener listener;

    public interface Listener {
        void onImageClick(ImageInfo image, int position);

        void onAddClick();

        void onRetryClick(int position);

        void onDeleteClick(int position);
    }

    public ImageGridAdapter(int max) {
        maxCount = max;
        // Thumbnails scale with screen width at 90 per 375: on a 1080-pixel-wide screen this is
        // (int)(1080 * 90 / 375) = 259 pixels.
        thumbSize = (int) (AppUtils.getDeviceInfo().getScreenWidth() * 90.0f / 375.0f);
        // One builder serves every local load. Its source is replaced before each build, and its
        // resize options keep decoded images at thumbnail size.
        requestBuilder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(""))
                .setLocalThumbnailPreviewsEnabled(true)
                .setResizeOptions(new ResizeOptions(thumbSize, thumbSize));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_IMAGE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ml, parent, false);
                return new ImageViewHolder(view);
            case ITEM_TYPE_ADD:
                // The add tile needs no layout; AddViewHolder styles the bare image view.
                return new AddViewHolder(new ZZImageView(parent.getContext()));
            default:
                // Unknown view types get an empty placeholder view.
                return new ItemViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int type = getItemViewType(position);
        // Only image rows need binding; the add tile is fully set up when its holder is created.
        if (type == ITEM_TYPE_IMAGE) {
            bindImageItem((ImageViewHolder) holder, AppUtils.getCollectionUtils().getItem(data, position), position);
        }
    }

    private void bindImageItem(ImageViewHolder holder, ImageInfo image, int position) {
        if (image == null) {
            return;
        }

        // The percent is treated as a 0 to 1 fraction, so 0.42 becomes 42; the cast truncates.
        int percent = (int) (image.getPercent() * 100);
        // On error the text is enabled so a tap reaches onClick and retries; percent 0 puts the
        // background level at 10000.
        if (image.isUploadError()) {
            holder.progressText.setEnabled(true);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText("上传失败\n点击重试");
            percent = 0;
        } else if (image.isUploadCompleted()) {
            holder.progressText.setVisibility(View.GONE);
            holder.progressText.setText("");
        } else {
            // Disabled while uploading so a tap on the percentage does not trigger a retry.
            holder.progressText.setEnabled(false);
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(String.format(Locale.getDefault(), "%d%%", percent));
        }
        Drawable background = holder.progressText.getBackground();
        if (background != null) {
            // Drawable levels run from 0 to 10000; at 42 percent the level is (100 - 42) * 100 =
            // 5800, falling toward 0 as the upload advances.
            background.setLevel((100 - percent) * 100); // 按未完成的比例设置背景的level
        }

        // A remote path takes priority once set, which updateUploadState does after completion.
        if (!TextUtils.isEmpty(image.getRemotePath())) {
            holder.image.setImageURI(ImageUrlUtils.getImageUrl(image.getRemotePath(), thumbSize));
        } else {
            loadLocalImage(holder.image, image.getLocalPath());
        }
    }

    private void loadLocalImage(SimpleDraweeView draweeView, String path) {
        // Empty or null-literal paths load nothing and leave whatever the view already shows.
        if (requestBuilder == null || StringUtils.isNullOrEmptyLiteral(path)) {
            return;
        }

        String uri;
        if (AppUtil.isWebUrl(path)) {
            uri = ImageUrlUtils.getImageUrl(path, ImageConfig.DEFAULT_IMAGE_SIZE);
        } else {
            uri = "file://" + path;
        }
        requestBuilder.setSource(Uri.parse(uri));
        // Passing the old controller lets Fresco reuse it when the holder is recycled.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(requestBuilder.build())
                .build());
    }

    private boolean hasAddButton() {
        // With a maximum of 9, the add tile shows for 0 to 8 images and disappears at 9.
        return super.getItemCount() < maxCount;
    }

    @Override
    public int getItemCount() {
        // The base count covers data items only; the add tile is added on top.
        int count = super.getItemCount();
        if (hasAddButton()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasAddButton()) {
            // The add tile is always last, so image positions match data indexes.
            if (position == getItemCount() - 1) {
                return ITEM_TYPE_ADD;
            }
        }
        return ITEM_TYPE_IMAGE;
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Inner rather than static, so clicks can reach the adapter's listener, data and thumbSize.
     */
    public class ImageViewHolder extends ItemViewHolder implements View.OnClickListener {
        private ZZTextView progressText;    // 上传进度%或者“上传失败”
        private ZZImageView deleteButton;   // 删除按钮
        private SimpleDraweeView image;     // 图片

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.v4);
            progressText = itemView.findViewById(R.id.v3);
            deleteButton = itemView.findViewById(R.id.v2);

            // Forces the inflated image to the square size computed in the constructor.
            image.getLayoutParams().width = thumbSize;
            image.getLayoutParams().height = thumbSize;

            image.setOnClickListener(this);
            progressText.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v2: // 删除按钮
                    onDeleteClick();
                    break;

                case R.id.v3: // 上传失败，重新上传
                    onProgressClick();
                    break;

                case R.id.v4: // 图片查看
                    onImageClick();
                    break;

                default:
                    break;
            }
        }

        private void onImageClick() {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is
                // pending; it is passed on unchanged.
                int position = getAdapterPosition();
                listener.onImageClick(AppUtils.getCollectionUtils().getItem(data, position), position);
            }
        }

        private void onProgressClick() {
            if (listener != null) {
                listener.onRetryClick(getAdapterPosition());
            }
        }

        private void onDeleteClick() {
            if (listener != null) {
                listener.onDeleteClick(getAdapterPosition());
            }
        }
    }

    public class AddViewHolder extends ItemViewHolder {
        public AddViewHolder(@NonNull ImageView itemView) {
            super(itemView);
            // A square tile the same size as the image cells.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(thumbSize, thumbSize));
            itemView.setBackgroundResource(R.drawable.dq);
            itemView.setImageResource(R.drawable.st);
            itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Unlike image rows, the add tile reports no position, only the click itself.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        }
    }

}
