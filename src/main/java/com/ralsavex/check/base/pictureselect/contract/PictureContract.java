package com.ralsavex.check.base.pictureselect.contract;

import com.ralsavex.check.base.pictureselect.presenter.PictureSelectPresenter;
import com.ralsavex.check.base.pictureselect.vo.UploadPictureVo;

import java.util.List;

/**
 * 照片处理相关的接口定义
 *
 */
public class PictureContract {

    /**
     * PicturePresenter
     * 照片presenter
     * 定义增删查改的操作
     *
     */
    public interface PicturePresenter {

        /**
         * 加载图片 用于第一次加载
         *
         * @param pictures 图片数据
         */
        void setPictureVos(List<UploadPictureVo> pictures);

        /**
         * 编辑
         *
         * @param editMode 是否编辑模式
         */
        PictureSelectPresenter setEditMode(String editMode);

        /**
         * 添加照片
         *
         * @param position 位置
         */
        void onAddPicture(int position);

        /**
         * 删除照片
         *
         * @param position 位置
         */
        void onDeletePicture(int position);

        /**
         * 重新上传照片
         *
         * @param position 位置
         */
        void onRetryPicture(int position);

        /**
         * 选择封面
         *
         * @param position 位置
         */
        void onSelectCover(int position);

        /**
         * 获取当前List<UploadpictureVo>
         */
        List<UploadPictureVo> getUploadPictureVos();

        /**
         * 图片是否被替换
         *
         * @param path     path
         * @param position position
         */
        void onPictureReplaced(String path, int position);

        /**
         * 提交图片
         */
        void commitPictures();

        /**
         * 检查提交前检查结构是否完整
         *
         * @return 是否可提交
         */
        boolean checkBeforeSubmit();

        /** 上传中或上传失败时不可提交，没有照片的空位不拦提交 */
        boolean checkUploadComplete();

    }

    /**
     * PictureSelectCallbackListener
     * 根据上传状态对图片加载事件处理
     *
     */
    public interface PictureSelectCallbackListener {

        /**
         * 显示图片
         *
         * @param pictureVos pictureVos
         * @param showButton false 不显示失败弹框上的 （重新开始/取消） 两个按钮
         */
        void showUploadPictures(List<UploadPictureVo> pictureVos, boolean showButton);

        /**
         * 更新上传进度
         *
         * @param index 角标
         * @param percentage percentage
         */
        void updateUploadProgress(int index, float percentage);
    }
}
