/*
 * Combines two ChoosePicImageView children from an inflated layout. One holds the image the user
 * picks. The other shows an example image. XML attributes set the picked image's remark text,
 * remark colour, watermark and preview-only mode at construction. The public setters forward to
 * the picked-image view, which also keeps the chosen ImageItem and its uploaded address. Choose
 * and delete listeners are wrapped so a null listener is ignored.
 */
package com.lorrenix.bentley.photo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.model.ImageItem;
import com.lorrenix.bentley.util.Logger;
import com.lorrenix.bentley.util.StringUtils;

/**
 * 组合ImageView
 */
public class ChoosePicWithExView extends LinearLayout {

    private static final String TAG = ChoosePicWithExView.class.getSimpleName();

    private ChoosePicImageView picContent;
    private ChoosePicImageView examplePic;

    /**
     * Both flags default to true and are overwritten in init from XML, where the same defaults
     * apply.
     */
    private boolean isWithWater = true;
    private boolean isJustPreview = true;

    public ChoosePicWithExView(Context context) {
        this(context, null);
    }

    public ChoosePicWithExView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoosePicWithExView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 是否仅仅预览
     *
     * @param isJustPreview true/false
     */
    public void setJustPreview(boolean isJustPreview) {
        this.isJustPreview = isJustPreview;
        picContent.setJustPreview(isJustPreview);
    }

    private void init(AttributeSet attrs){
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        inflate(getContext(), R.layout.view_choose_pic_with_ex,this);
        picContent = (ChoosePicImageView) findViewById(R.id.pic_content);
        examplePic = (ChoosePicImageView) findViewById(R.id.pic_example);
        //增加选取标志位
        picContent.setChooseTag("" + getId());
        Logger.e(TAG, "init ChoosePic with Id: " + getId());

        // When built in code, attrs is null and every attribute below falls back to its default.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ChoosePicWithExView);


        String remarkTxt = ta.getString(R.styleable.ChoosePicWithExView_imgName);
        // This reads a resource id, defaulting to grey_AFAFAF, not a resolved colour value, and
        // passes it on as is.
        int remarkColor = ta.getResourceId(R.styleable.ChoosePicWithExView_imgNameColor, R.color.grey_AFAFAF);
        isWithWater = ta.getBoolean(R.styleable.ChoosePicWithExView_isWithWater, true);
        isJustPreview = ta.getBoolean(R.styleable.ChoosePicWithExView_isJustPreview, true);
        // The TypedArray is recycled once all values are copied into locals, before they are
        // applied.
        ta.recycle();

        setImgName(remarkTxt);
        setImgNameColor(remarkColor);
        picContent.setNeedWaterView(isWithWater);
        picContent.setJustPreview(isJustPreview);
    }

    /**
     * 设置图片
     *
     * @param imageItem 图片item
     */
    public void setImg(ImageItem imageItem) {
        // A null item or empty url leaves the current image unchanged and does not clear it.
        if (imageItem == null || StringUtils.isEmpty(imageItem.url)) return;
        picContent.setImage(imageItem);
    }

    /**
     * 设置图片选取回调
     *
     * @param listener 回调对象
     */
    public void setChooseListener(OnChooseClickListener listener) {
        // The listener is captured when set; a later call replaces the click handler on the
        // picked-image view.
        picContent.setOnChoosePicClickListener(() -> {
            notifyChoose(listener);
        });

    }

    private static void notifyChoose(OnChooseClickListener listener) {
        if (listener != null) {
            listener.onChooseClick();
        }
    }

    /**
     * 设置图片删除事件回调
     *
     * @param listener 回调对象
     */
    public void setDeleteListener(OnDeleteClickListener listener) {
        picContent.setOnDeleteClickListener(() -> {
            notifyDelete(listener);
        });
    }

    private static void notifyDelete(OnDeleteClickListener listener) {
        if (listener != null) {
            listener.onDeleteClick();
        }
    }


    /**
     * 设置图片描述
     *
     * @param name 图片描述
     */
    public void setImgName(String name) {
        picContent.setRemarkContent(name);
    }

    /**
     * 设置图片描述color
     *
     * @param color 图片描述
     */
    public void setImgNameColor(int color) {
        picContent.setRemarkTxtColor(color);
    }

    /**
     * 设置示例图片
     *
     * @param path 图片路径
     */
    public void setExample(String path) {
        // A fresh ImageItem carrying only the url is built, so the example view never shares the
        // picked image's item.
        ImageItem imageItem = new ImageItem();
        imageItem.url = path;
        examplePic.setImage(imageItem);
    }

    /**
     * 图片是否带水印
     *
     * @param isWithWater true/false
     */
    public void setIsWithWater(boolean isWithWater) {
        this.isWithWater = isWithWater;
        picContent.setNeedWaterView(isWithWater);
    }


    /**
     * @return 图片服务器链接地址
     */
    public String getImgServerUrl() {
        // Returns an empty string rather than null when no item is chosen.
        if (picContent != null && picContent.getImageItem() != null) {
            // ChoosePicImageView keeps the uploaded (or already remote) address in uploadedUrl.
            return picContent.getImageItem().uploadedUrl;
        }
        return "";
    }

    /**
     * @return 当前图片item
     */
    public ImageItem getImgItem() {
        return picContent.getImageItem();
    }

    /**
     * 设置示例图片visible
     *
     * @param visibility 是否展示示例图
     */
    public void setExampleVisible(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; it affects only the example image.
        examplePic.setVisibility(visibility);
    }

    /**
     * 清空图片
     */
    public void clear() {
        picContent.clear();
    }



    /**
     * 图片选取回调
     */
    public interface OnChooseClickListener {
        void onChooseClick();
    }

    /**
     * 图片删除事件回调
     */
    public interface OnDeleteClickListener {
        void onDeleteClick();
    }
}
