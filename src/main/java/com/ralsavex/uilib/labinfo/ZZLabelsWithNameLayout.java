/*
 * A horizontal row that places a name text view beside label drawee views and splits the measured
 * width between them. After each measure pass, layoutNameView estimates the labels' width with
 * measurePhotosWidth. It then gives the labels what the name leaves, or caps the name to what the
 * labels leave, or trims both until they fit. layoutPhotos shows or hides each label child, and
 * setNameWidth writes the result into the name's layout params. Label widths come from the LabInfo
 * data as half the stored width in dp, not from the children's measured sizes.
 */
package com.ralsavex.uilib.labinfo;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.ralsavex.dao.LabInfo;
import com.ralsavex.uilib.AppResIds;
import com.ralsavex.uilib.common.ZZLinearLayout;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * 名称与标签组成的标签组
 * <p>
 * 支持的属性：{@link AppResIds.dimen#labels_gap 标签之间的间隔}
 */
public class ZZLabelsWithNameLayout extends ZZLinearLayout {

    public final String tag = "ZZLabelsWithNameLayout";

    /**
     * 标签数据
     */
    protected List<LabInfo> labInfos;

    /**
     * 每张标签之间的间隔
     */
    private int labelsGap;

    /**
     * 标签的最大展示数量
     */
    private int showCount;

    /**
     * 名字控件
     */
    private ZZTextView nameView;

    /**
     * 画笔 用于测量文字
     */
    private Paint paint;
    /**
     * 文字大小
     */
    protected float textSize;

    /**
     * 文字颜色
     */
    protected int textColor;

    /**
     * 名字与标签的间距防止文字黏连
     */
    private int nameMargin;

    /**
     * 默认最大宽度
     */
    private int defaultMaxWidth;

    public ZZLabelsWithNameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The gap in pixels that is added after each label when widths are summed.
        labelsGap = getResources().getDimensionPixelSize(AppResIds.dimen.labels_gap);
        textSize = 14f;
        textColor = AppResIds.color.zzBlackColorForText;
        paint = new Paint();
        // Paint.setTextSize takes pixels, so this measures at 14 raw pixels. It is used only to
        // estimate one character's width when the name is trimmed.
        paint.setTextSize(textSize);
        // The space kept to the right of the name, 6dp in pixels; setNameWidth also subtracts it
        // from the widths.
        nameMargin = AppUtils.getDimensionProvider().dp2px(6f);
        defaultMaxWidth = AppUtils.getDeviceInfo().getDisplayWidth();

        // 初始化样式
        setOrientation(ZZLinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(AppUtils.getAppProvider().getColor(AppResIds.color.transparent));

    }

    public ZZLabelsWithNameLayout(Context context) {
        this(context, null);
    }

    /**
     * 进行标签的布局
     *
     * @param labelsMaxWidth 标签实际占用的最大宽度
     * @return 可见标签占用的宽度
     */
    private int layoutPhotos(int labelsMaxWidth) {
        // 是否没有标签数据
        boolean noLabInfos = !LabListUtils.isNotEmpty(labInfos);
        // Reset to the list size on each call, so the visible range covers every label that has
        // data.
        showCount = AppUtils.getCollectionUtils().getSize(labInfos);
        // 名称控件的个数
        int nameViewCount = 0;
        // 可见标签占用的宽度
        int usedW = 0;
        // 已累计的标签宽度
        int photoW = 0;
        // Each ZZTextView seen so far shifts later drawee children back one place, so the child
        // index minus the name count is the label index. For children [name, label, label], the
        // drawee at index 2 maps to labInfos[1].
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // 如果是用户的name
            if (view instanceof ZZTextView) {
                nameViewCount++;
            }
            // 只处理标签图片
            if (!(view instanceof SimpleDraweeView)) {
                continue;
            }

            // 先隐藏
            view.setVisibility(View.GONE);

            // 没有标签数据时全部隐藏
            if (noLabInfos) {
                continue;
            }

            // 去除用户名，获取标签的实际位置
            int offset = i - nameViewCount;
            if (offset < 0 || offset >= showCount) {
                view.setVisibility(View.GONE);
                continue;
            }

            if (labInfos.size() <= offset) {
                view.setVisibility(View.GONE);
                continue;
            }

            // 累计标签宽度，高度无效的标签不占宽度
            LabInfo labInfo = labInfos.get(offset);
            // A label with zero or negative height adds nothing, not even a gap. Otherwise it adds
            // half its width in dp, truncated, plus the gap: a 40-wide label with a 4px gap adds
            // dp2px(20) + 4.
            photoW += labInfo.getHeight() <= 0 ? 0 : AppUtils.getDimensionProvider().dp2px(labInfo.getWidth() / 2) + labelsGap;

            // 当前最大的宽度
            if (labelsMaxWidth >= photoW) {
                usedW = photoW;
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // Returns the total at the last label that fit, gaps included, or 0 when none fit.
        return usedW;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The name width is settled from the content width after the parent measure.
        // setLayoutParams on the name then requests a further layout, so the adjusted width
        // applies on the following pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        layoutNameView(getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * 进行名称的布局
     *
     * @param maxWidth 用户名称所占的标签组总宽度
     */
    private void layoutNameView(int maxWidth) {
        // 可用宽度
        int availableWidth = maxWidth;
        // 标签占用空间
        int photoWidth = measurePhotosWidth(maxWidth);
        // 名字的实际占用的空间
        int nameWidth = nameView == null ? 0 : nameView.getMeasuredWidth();
        // 名称的控制宽度
        int newNameWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        //先按比例分配一半标签一半名称空间
        int partW = availableWidth / 2;

        // 名称不足一半宽度时，标签使用剩余空间
        if (nameWidth < partW) {
            // 标签的可用空间要减去名称的空间
            layoutPhotos(availableWidth - nameWidth - nameMargin);
        }
        // 如果标签less than 1/2则让名称可以展示多点
        else if (photoWidth < partW) {
            // 标签剩余可用空间
            int leftAvailableW = availableWidth - photoWidth;
            // 超出设定的宽度(展示用户名的可用空间)，新的名称宽度要计算
            if (nameWidth > leftAvailableW - nameMargin) {
                // In this case the name is at least half the width but the labels need less than
                // half, so the name gets what remains minus the margin. With 300 available, labels
                // of 100 and a margin of 12, a 220-wide name is capped to 188. Label visibility is
                // not recomputed in this branch.
                newNameWidth = leftAvailableW - nameMargin;
            }
        } else {
            // 此时都很大，要按优先级来先放名称
            // 单个字符的宽度
            int fontW = (int) paint.measureText("i");
            // 标签个数
            int len = AppUtils.getCollectionUtils().getSize(labInfos);
            // 先计算出名称与标签占用的总宽度
            int total = photoWidth + nameWidth;
            // 如果超出最大宽度
            while (total > availableWidth) {
                // 名称大于可用宽度的三分之一时先缩减名称
                if (nameWidth > availableWidth / 3) {
                    // Trimming prefers the name: each pass removes one "i" width while the name
                    // exceeds a third of the available width. Only after that are labels dropped
                    // from the end while they exceed two thirds.
                    nameWidth -= fontW;
                } else {
                    // 标签大于可用宽度的三分之二时从末尾减少标签
                    if (photoWidth > availableWidth * 2 / 3) {
                        // 如果还有标签
                        if (len > 0) {
                            LabInfo labInfo = labInfos.get(len - 1);
                            // Each dropped label removes half its width in dp, while the gap that
                            // measurePhotosWidth added with it stays in photoWidth.
                            photoWidth -= AppUtils.getDimensionProvider().dp2px(labInfo.getWidth() / 2);
                            len--;
                        }
                    }
                }
                total = photoWidth + nameWidth;
            }
            // The trimmed photoWidth only decides how far the name shrinks. The labels are then
            // laid out again in the space the shortened name leaves.
            int leftW = availableWidth - nameWidth - nameMargin;
            // 布局标签 标签的宽度
            photoWidth = layoutPhotos(leftW);
            // The name takes what the visible labels did not use: with 300 available, a margin of
            // 12 and 150 used by labels, the name gets 138.
            newNameWidth = availableWidth - photoWidth - nameMargin;
        }
        // In the first case, and in the second when the name already fits, the name stays
        // WRAP_CONTENT.
        setNameWidth(newNameWidth);
    }

    /**
     * 计算在最大宽度内可展示的标签占用的宽度
     *
     * @param labelsMaxWidth 标签的最大宽度
     * @return 标签占用的宽度
     */
    private int measurePhotosWidth(int labelsMaxWidth) {
        // 判断是否有标签
        boolean exists = LabListUtils.isNotEmpty(labInfos);
        if (!exists) {
            return 0;
        }

        // 标签组实际占用的宽度
        int width = 0;

        // 在宽度不超过最大宽度时继续累加标签宽度
        for (int i = 0; i < labInfos.size(); i++) {
            // The limit is checked before adding, so the label that crosses it is still counted.
            // With a limit of 100 and three labels adding 60 each, the result is 120.
            if (labelsMaxWidth < width) {
                break;
            }

            LabInfo labInfo = labInfos.get(i);
            // Unlike in layoutPhotos, labels with zero height are counted here as well.
            width += LabInfoCache.scaledHalfWidth(labInfo.getWidth()) + labelsGap;
        }
        return width;
    }

    /**
     * 设置用户名称的宽度
     *
     * @param width 用户名称控件的宽度
     */
    private void setNameWidth(int width) {
        if (nameView == null) {
            return;
        }
        // 设置layout params
        LayoutParams lp = (LayoutParams) nameView.getLayoutParams();
        if (lp == null) {
            // The right margin is set only when the name has no params yet; existing params keep
            // their own margins.
            lp = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, nameMargin, 0);
        } else {
            lp.width = width;
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        nameView.setLayoutParams(lp);
    }
}
