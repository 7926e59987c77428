/*
 * Lets the user crop several images in turn: a ViewPager of crop pages sits above a horizontal
 * thumbnail strip backed by CropSourceAdapter, and the two are kept in step in both directions.
 * Each finished crop arrives through the CropCallback methods, where the adapter swaps in the new
 * path and the pager jumps to the next uncropped image. The confirm button returns the adapter's
 * cropped paths under "crop_urls" with RESULT_OK.
 */
package com.lorrenix.bentley.photo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.photo.R;
import com.lorrenix.bentley.photo.adapter.CropSourceAdapter;
import com.lorrenix.bentley.photo.adapter.ImageCropPagerAdapter;
import com.lorrenix.bentley.photo.fragment.ImageCropFragment;
import com.lorrenix.bentley.photo.view.ImageViewPager;
import com.lorrenix.bentley.photo.view.ProgressDialogFragment;

import java.util.ArrayList;

/**
 * @describe 批量裁剪
 */
public class PhotoBatchCropActivity extends AbsActivity implements ImageCropFragment.CropCallback {
    /**
     * The extra keys source_urls and scale_type must match the ones read in initData.
     */
    public static Intent createIntent(Context context, ArrayList<String> sourceUrlList, String cropScale) {
        Intent intent = new Intent(context, PhotoBatchCropActivity.class);
        intent.putStringArrayListExtra("source_urls", sourceUrlList);
        intent.putExtra("scale_type", cropScale);
        return intent;
    }

    private ImageViewPager viewPager;
    private RecyclerView sourceList;
    private TextView ensureButton;
    private CropSourceAdapter sourceAdapter;
    private ProgressDialogFragment progressDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_batch_crop;
    }

    @Override
    protected void initViews() {
        super.initViews();
        viewPager = (ImageViewPager) findView(R.id.view_pager);
        sourceList = (RecyclerView) findView(R.id.recycler_source);
        ensureButton = (TextView) findView(R.id.btn_ensure);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setToolbarTitle("裁剪照片");
        // This local list shadows the RecyclerView field of the same name, hence the
        // this.sourceList calls below.
        ArrayList<String> sourceList = getIntent().getStringArrayListExtra("source_urls");
        String scaleString = getIntent().getStringExtra("scale_type");

        this.sourceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sourceAdapter = new CropSourceAdapter(this, sourceList);
        // The listener's flag decides whether the button is enabled, and a count above zero is
        // appended to the label in parentheses; for example a size of 3 adds (3).
        sourceAdapter.setOnDataSizeChangeListener((sizeChanged, size) -> {
            ensureButton.setEnabled(sizeChanged);
            if (size == 0) {
                ensureButton.setText("确定");
            } else {
                ensureButton.setText(String.format("确定(%s)", String.valueOf(size)));
            }
        });
        sourceAdapter.setOnItemClickListener(position -> viewPager.setCurrentItem(position));
        this.sourceList.setAdapter(sourceAdapter);

        ImageCropPagerAdapter adapter = new ImageCropPagerAdapter(getSupportFragmentManager(), scaleString);
        adapter.addPaths(sourceList);
        viewPager.setAdapter(adapter);
        // ViewPager keeps up to five pages on each side of the current one alive, so nearby crop
        // pages are not rebuilt while switching.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sourceAdapter.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts disabled until the size listener reports a change.
        ensureButton.setEnabled(false);
        ensureButton.setOnClickListener(v -> submitCrop());
    }

    private void submitCrop() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("crop_urls", sourceAdapter.getCroppedPaths());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCropped(String oldPath, String newPath) {
        sourceAdapter.replaceCropped(oldPath, newPath);
        // A negative result from findFirstUncropped is treated as page 0.
        int index = sourceAdapter.findFirstUncropped();
        if (index < 0) {
            index = 0;
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public synchronized void onCropStart() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragment.newInstance();
        }
        progressDialog.show(getSupportFragmentManager(), "progressDialogFragment");
    }

    @Override
    public void onCropEnd() {
        if (progressDialog != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss would throw if the
            // activity state was already saved when the crop ends.
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
