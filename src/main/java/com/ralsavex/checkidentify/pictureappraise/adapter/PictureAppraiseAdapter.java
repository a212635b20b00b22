/*
 * Feeds a RecyclerView showing a header with a cover image and description, an optional
 * user-description row, then one row per photo in the QcBasicInfoVo. getHeaderCount decides how
 * many leading rows precede the photos, and both binding and click handling subtract it from the
 * adapter position to index photoParams. Photo rows load through Fresco and, once the image
 * arrives, set the view height to keep the image's aspect ratio at a fixed width. setBasicInfo
 * replaces the data and refreshes every row.
 */
package com.ralsavex.checkidentify.pictureappraise.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.R;
import com.ralsavex.checkidentify.pictureappraise.vo.PhotoParamVo;
import com.ralsavex.checkidentify.pictureappraise.vo.QcBasicInfoVo;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class PictureAppraiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_HEADER = 1;
    private final int TYPE_PHOTO = 2;
    private final int TYPE_USER_DESC = 3;
    /**
     * Null until setBasicInfo is called; the item count is zero meanwhile.
     */
    private QcBasicInfoVo basicInfo;
    private Context mContext;
    private OnPhotoClickListener listener;

    public interface OnPhotoClickListener{
        void onPhotoClick(List<PhotoParamVo> params, int position);
    }

    public PictureAppraiseAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置数据并刷新
     */
    public void setBasicInfo(QcBasicInfoVo basicInfo) {
        this.basicInfo = basicInfo;
        // Rebinds all rows, since both the row count and the row types can change with new data.
        notifyDataSetChanged();
    }

    /**
     * 设置监听
     */
    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.check_identify_item_appraise_system_header, parent, false));
                break;
            case TYPE_PHOTO:
                holder = new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.check_identify_item_appraise_system_pic, parent, false));
                break;
            case TYPE_USER_DESC:
                holder = new UserDescViewHolder(LayoutInflater.from(mContext).inflate(R.layout.check_identify_item_appraise_system_user_desc, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header shows the medium-size URL of the first pictures and the SPU description.
            headerViewHolder.image.setImageURI(ImageUrlUtils.getMediumImageUrl(basicInfo.getFirstPics()));
            headerViewHolder.textView.setText(basicInfo.getSpuDesc());
        } else if (holder instanceof PhotoViewHolder) {
            // The photo index is position minus the leading rows: with a user description there
            // are 2, so position 2 maps to photo 0; without one, position 1 does.
            String url = ImageUrlUtils.getImageUrl(AppUtils.getCollectionUtils()
                            .getItem(basicInfo.getPhotoParams(), position - getHeaderCount()).getPic(),
                    0);
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // The URL is stored as the view tag, so a rebind with the same URL skips reloading and
            // resizing.
            if (photoViewHolder.image.getTag() == null || !AppUtils.getToolUtils().isEqual(url, (String) photoViewHolder.image.getTag())) {
                // Target width is the screen minus 20dp on each side; on a 1080px screen where
                // 20dp is 60px, that gives 960px.
                final int imageWidth = AppUtils.getDeviceInfo().getScreenWidth() - AppUtils.getDimensionProvider().dp2px(20.0f) * 2;
                BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // Missing or zero-sized info leaves the height unchanged, which also keeps
                        // the division below from using a zero width.
                        if (imageInfo == null || imageInfo.getWidth() == 0 || imageInfo.getHeight() == 0) {
                            return;
                        }
                        // Height scales with the image's aspect ratio: an 800x600 image at 960px
                        // width gives 600/800*960 = 720px.
                        int height = (int) (imageInfo.getHeight() * 1.0f / imageInfo.getWidth() * imageWidth);
                        ViewGroup.LayoutParams params = ((PhotoViewHolder) holder).image.getLayoutParams();
                        params.height = height;
                        ((PhotoViewHolder) holder).image.setLayoutParams(params);
                    }
                };

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(listener)
                        .setOldController(photoViewHolder.image.getController())
                        .setUri(url)
                        .build();
                photoViewHolder.image.setController(controller);
                photoViewHolder.image.setTag(url);
            }
        } else if (holder instanceof UserDescViewHolder) {
            ((UserDescViewHolder) holder).userDescView.setText(basicInfo.getUserDesc());
        }
    }

    // 获取 header 的数量 (头部 图片和 表头  返回2, 头部 图片 返回 1, 没有头部 返回 0)
    private int getHeaderCount() {
        // With data present, the header always counts as one row and a non-empty user description
        // adds a second.
        return basicInfo == null?0:TextUtils.isEmpty(basicInfo.getUserDesc())?1:2;
    }

    @Override
    public int getItemCount() {
        // Total rows are the photo count plus the leading rows, zero when no data is set.
        return (basicInfo == null? 0: AppUtils.getCollectionUtils().getSize(basicInfo.getPhotoParams()))
                + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 1 is the description row only when the description is non-empty, matching
        // getHeaderCount, so photos start right after the leading rows.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1 && !TextUtils.isEmpty(basicInfo.getUserDesc())) {
            return TYPE_USER_DESC;
        } else {
            return TYPE_PHOTO;
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView image;
        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The listener gets the whole photo list and the photo index, found the same way
                // as in binding.
                listener.onPhotoClick(basicInfo == null? null: basicInfo.getPhotoParams(), getAdapterPosition() - getHeaderCount());
            }
        }
    }
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;
        TextView textView;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text);
        }
    }
    class UserDescViewHolder extends RecyclerView.ViewHolder {

        TextView userDescView;

        public UserDescViewHolder(@NonNull View itemView) {
            super(itemView);
            userDescView = itemView.findViewById(R.id.user_desc);
        }
    }
}
