/*
 * Backs an image grid whose first cell is a camera entry and whose other cells are files from one
 * directory, each toggling in and out of a shared selection list. getView shifts positions by one,
 * so position 0 is the camera cell and position n shows mDatas item n-1. Selections are stored as
 * full paths built from mDirPath plus the file name, and each change is reported through
 * ImageSelectLisenner. maxNum caps the selection; when it is 1, a new pick replaces the old one
 * instead of being refused.
 */
package com.brarovia.ncb.activity.main.circle.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.view.dynamic.ImagesActiviy;
import com.brarovia.ncb.widget.utils.CropImageHelper;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.utils.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocationImagesAdapter extends CommonAdapter<String> {
    /**
     * 图片所在目录的路径
     */
    private String mDirPath;
    /**
     * Notified after each selection change. With maxNum of 1 it is instead given the mDatas index
     * of the image that lost its selection.
     */
    private ImagesActiviy.ImageSelectLisenner mImageSelectLisenner;
    private List<String> mDatas;
    private SelectCameraCallBack selectCameraCallBack;
    /**
     * The constructor makes a helper, and setSelectCameraCallBack_ImageHelper can replace it. The
     * camera cell acts only when both this helper and the callback are non-null.
     */
    private CropImageHelper imageHelper;
    /**
     * 选中的图片的存放的集合
     */
    public ArrayList<String> mSelectedImage;
    private int maxNum;

    public LocationImagesAdapter(Activity mContext, List<String> mDatas, int itemLayoutId, String dirPath,
                                 ImagesActiviy.ImageSelectLisenner imageSelectLisenner, ArrayList<String> mSelectedImage, int maxNum) {
        super(mContext, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        this.mImageSelectLisenner = imageSelectLisenner;
        this.mDatas = mDatas;
        this.maxNum = maxNum;
        this.mSelectedImage = mSelectedImage;
        this.imageHelper = new CropImageHelper(mContext);
    }

    public void setSelectCameraCallBack_ImageHelper(SelectCameraCallBack selectCameraCallBack, CropImageHelper imageHelper) {
        this.selectCameraCallBack = selectCameraCallBack;
        this.imageHelper = imageHelper;
    }

    /**
     * Adds one cell for the camera entry, so an empty mDatas still gives a count of 1.
     */
    @Override
    public int getCount() {
        return mDatas.size() + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        // 第一项为拍照入口
        if (position == 0) {
            convert(viewHolder, "", position);
        } else {
            convert(viewHolder, getItem(position - 1), position);
        }
        return viewHolder.getConvertView();
    }

    @Override
    public void convert(final ViewHolder helper, final String item, int position) {
        // On click, the camera cell checks the limit before launching the camera: with maxNum 3
        // and three paths selected, it shows a toast instead.
        if (position == 0) {
            helper.setImageResource(R.id.id_item_image, R.drawable.select_camera_img);
            helper.setVisibility(R.id.id_item_select, View.GONE);

            ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mImageView.setBackgroundColor(Color.parseColor("#ffffff"));
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedImage.size() == maxNum) {
                        ToastUtils.showToastS(mContext, "最多可选" + maxNum + "张照片");
                    } else {
                        if (selectCameraCallBack != null && imageHelper != null) {
                            selectCameraCallBack.selectCameraUri(imageHelper.goCamera());
                        }
                    }
                }
            });
        } else {
            // A recycled cell may carry another image's checked mark and dark filter. Both are
            // reset here and restored at the end only if this path is selected.
            helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
            helper.setVisibility(R.id.id_item_select, View.VISIBLE);
            helper.setImageResource(R.id.id_item_select, R.drawable.photo_unchecked_img);
            helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

            final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
            final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setBackgroundResource(R.drawable.pictures_no);
            mImageView.setColorFilter(null);

            //设置ImageView的点击事件
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(mDirPath + "/" + item);
                    // The path must be an existing regular file and the view must already hold a
                    // drawable; otherwise the selection is left unchanged and a toast is shown.
                    if (file.exists() && file.isFile() && ((ImageView) v).getDrawable() != null) {
                        if (mSelectedImage.isEmpty()) {//直接添加
                            mSelectedImage.add(mDirPath + "/" + item);
                            mSelect.setImageResource(R.drawable.photo_checked_img);
                            mImageView.setColorFilter(Color.parseColor("#77000000"));

                        } else if (mSelectedImage.contains(mDirPath + "/" + item))
                        // 已经选择过该图片
                        {
                            mSelectedImage.remove(mDirPath + "/" + item);
                            mSelect.setImageResource(R.drawable.photo_unchecked_img);
                            mImageView.setColorFilter(null);
                        } else {
                            // Example with maxNum 3 and three paths held: clicking a fourth
                            // unselected image shows the toast and returns before change() runs.
                            // When maxNum is 1 this check is skipped so the replace branch below
                            // runs.
                            if (maxNum != 1 && mSelectedImage.size() == maxNum) {//不可在继续添加
                                ToastUtils.showToastS(mContext, "最多可选" + maxNum + "张照片");
                                return;
                            } else {
                                if (maxNum == 1) {//总数只能为1
                                    //删除之前选中的，添加当前选中
                                    String selectValue = mSelectedImage.get(0);
                                    int position = mDatas.indexOf(selectValue.replace(mDirPath + "/", ""));

                                    mSelectedImage.clear();
                                    mSelectedImage.add(mDirPath + "/" + item);
                                    mSelect.setImageResource(R.drawable.photo_checked_img);
                                    mImageView.setColorFilter(Color.parseColor("#77000000"));

                                    //之前选中的图片在列表中时，通知该位置
                                    if (position != -1) {
                                        mImageSelectLisenner.change(position);
                                    }
                                    return;
                                } else {//总数能大于1
                                    mSelectedImage.add(mDirPath + "/" + item);
                                    mSelect.setImageResource(R.drawable.photo_checked_img);
                                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                                }
                            }
                        }
                        // Reached after a first add, a removal, or an add when more than one
                        // selection is allowed.
                        mImageSelectLisenner.change();
                    } else {
                        ToastUtils.showToastS(mContext, "选择的图片信息异常");
                    }

                }
            });

            /**
             * 已经选择过的图片，显示出选择过的效果
             */
            if (mSelectedImage.contains(mDirPath + "/" + item)) {
                mSelect.setImageResource(R.drawable.photo_checked_img);
                mImageView.setColorFilter(Color.parseColor("#77000000"));
            }
        }

    }

    public interface SelectCameraCallBack {
        void selectCameraUri(Uri imageUri);
    }
}
