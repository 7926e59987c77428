/*
 * Edits a customer's extra details (other and work phones, WeChat, QQ, ID card, birthday and
 * photos) and returns them as a new ClientInfo in the "client_info" result extra. initData binds
 * the views, sets input limits and the three-column photo grid, then pre-fills everything from the
 * incoming "client_info" extra. Extra contacts are stored and looked up under each field's display
 * name. Photos picked through PhotoWallActivity (request 16) go into PhotoAdapter. Saving waits
 * until all are uploaded and joins their URLs with commas, the same format splitPics reads back.
 * Back press asks for confirmation and then closes without a result.
 */
package com.lorrenix.bentley.dms.activity.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DateUtil;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.view.item.ItemChoose;
import com.lorrenix.bentley.basic.module.view.item.SingleEdit;
import com.lorrenix.bentley.basic.module.view.recycler.GridSpacingItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.domain.ClientContact;
import com.lorrenix.bentley.dms.domain.ClientInfo;
import com.lorrenix.bentley.photo.activity.ImageViewerActivity;
import com.lorrenix.bentley.photo.activity.PhotoWallActivity;
import com.lorrenix.bentley.photo.adapter.PhotoAdapter;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CustomerMoreActivity extends AbsActivity {

    SingleEdit otherPhoneEdit;
    SingleEdit workPhoneEdit;
    SingleEdit idCardEdit;
    SingleEdit wechatEdit;
    SingleEdit qqEdit;
    ItemChoose birthdayChoose;
    TextView picTitle;
    RecyclerView picRecycler;

    /**
     * Holds the photo grid's contents. openPhotoWall computes the remaining room from a limit of
     * 9, the same number passed to this constructor.
     */
    private PhotoAdapter picAdapter;

    // 传递过来的数据
    private ClientInfo clientInfo;

    /**
     * The picker opens on the birthday currently shown in the field.
     */
    public void showBirthdayPicker() {
        DialogUtils.showTimePicker(this, birthdayChoose.getContent(), null, null, null, null, this::onBirthdaySelected);
    }



    /**
     * The birthday is formatted first and then compared with today. A positive day difference is
     * rejected with a toast and the field is left unchanged; a difference of zero or less is
     * accepted, so today itself is allowed.
     */
    private void onBirthdaySelected(Date date) {
        String birth = DateUtil.formatDate(date);
        int diff = DateUtil.daysBetween(DateUtil.today(), birth);
        if (diff > 0) {
            ToastUtils.show("不能超过今天哦");
        } else {
            birthdayChoose.setContent(birth);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_customer_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        bindViews();
        setTitleText("添加更多资料");
        setRightTextRes(R.string.dms_save, this::onSaveClicked);

        setupViews();

        loadClientInfo();
        fillClientInfo();
    }

    /**
     * Builds a fresh ClientInfo holding only this screen's fields, not a copy of the incoming one.
     * Each contact is keyed by its field's display name, the same key getExtraValue matches on.
     * The ID-card length and upload checks both return before any result is set.
     */
    private void onSaveClicked(View v) {
        ClientInfo info = new ClientInfo();

        List<ClientContact> others = new ArrayList<>();
        if (otherPhoneEdit.hasContent()) {
            ClientContact detail = new ClientContact();
            detail.name = otherPhoneEdit.getName();
            detail.value = otherPhoneEdit.getContent();
            others.add(detail);
        }
        if (workPhoneEdit.hasContent()) {
            ClientContact detail = new ClientContact();
            detail.name = workPhoneEdit.getName();
            detail.value = workPhoneEdit.getContent();
            others.add(detail);
        }
        if (wechatEdit.hasContent()) {
            ClientContact detail = new ClientContact();
            detail.name = wechatEdit.getName();
            detail.value = wechatEdit.getContent();
            others.add(detail);
        }
        if (qqEdit.hasContent()) {
            ClientContact detail = new ClientContact();
            detail.name = qqEdit.getName();
            detail.value = qqEdit.getContent();
            others.add(detail);
        }
        info.extraContacts = others;

        if (idCardEdit.hasContent()) {
            // Only 15 or 18 characters pass; the 18-character input filter rules out anything
            // longer. For example, 16 digits are rejected.
            if (idCardEdit.getContent().length() != 15
                    && idCardEdit.getContent().length() != 18) {
                ToastUtils.show("身份证号码必须是15位或者18位");
                return;
            }
            info.idCard = idCardEdit.getContent();
        }

        // An empty birthday leaves the field unset in the result.
        if (StringUtils.isNotEmpty(birthdayChoose.getContent())) {
            info.birthday = birthdayChoose.getContent();
        }

        if (!picAdapter.isAllUploaded()) {
            ToastUtils.show("图片未上传完成");
            return;
        }
        // For example, uploaded URLs [a, b] are stored as "a,b".
        info.pictures = joinPics(picAdapter.getUrls());

        Intent intent = new Intent();
        intent.putExtra("client_info", info);

        ToastUtils.show("保存成功");
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onBirthdayClicked(View v) {
        showBirthdayPicker();
    }

    private void bindViews() {
        otherPhoneEdit = (SingleEdit) findView(R.id.se_other_phone);
        workPhoneEdit = (SingleEdit) findView(R.id.se_work_phone);
        idCardEdit = (SingleEdit) findView(R.id.se_id_card);
        wechatEdit = (SingleEdit) findView(R.id.se_wechat);
        qqEdit = (SingleEdit) findView(R.id.se_qq);
        birthdayChoose = (ItemChoose) findView(R.id.ic_birthday);
        picTitle = (TextView) findView(R.id.tv_pic_title);
        picRecycler = (RecyclerView) findView(R.id.recycler_pic);

        birthdayChoose.setOnClickListener(this::onBirthdayClicked);
    }

    private void setupViews() {
        otherPhoneEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(11)});
        workPhoneEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(13)});
        // The cap of 18 matches the longest ID-card length that onSaveClicked accepts.
        idCardEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(18)});
        qqEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(30)});
        wechatEdit.setFilter(new InputFilter[]{new InputFilter.LengthFilter(30)});


        // Three columns with spacing 20. Nested scrolling is off so the grid scrolls with the
        // surrounding page.
        picRecycler.setLayoutManager(createGridLayoutManager(3));
        picRecycler.addItemDecoration(new GridSpacingItemDecoration(3, 20, false));
        picRecycler.setNestedScrollingEnabled(false);
        // The title shows a count of 0 until photos are added or pre-filled.
        picTitle.setText(getString(R.string.dms_client_pic_hint, "0"));
        picAdapter = new PhotoAdapter(this, true, 9, false);
        picAdapter.setEditable(false);
        picAdapter.setOnAddClickListener(this::openPhotoWall);
        picAdapter.setOnItemClickListener(this::previewPhoto);
        picAdapter.setOnCountChangeListener(this::updatePicTitle);
        picRecycler.setAdapter(picAdapter);
    }

    private void openPhotoWall() {
        // Asks only for the remaining capacity; with 4 photos present, up to 5 more can be chosen.
        Intent intent = PhotoWallActivity.newIntent(this, 9 - picAdapter.getPhotoCount());
        startActivityForResult(intent, 16);
    }

    private void previewPhoto(int index) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra(ImageViewerActivity.EXTRA_IMAGES, (ArrayList) picAdapter.getImages());
        intent.putExtra(ImageViewerActivity.EXTRA_POSITION, index);
        startActivity(intent);
    }

    /**
     * The action argument is ignored; the title is always rebuilt from the adapter's current
     * count.
     */
    private void updatePicTitle(int action) {
        picTitle.setText(getString(R.string.dms_client_pic_hint, String.valueOf(picAdapter.getPhotoCount())));
    }

    private void loadClientInfo() {
        Intent data = getIntent();
        // Stays null when the caller passes no info, and fillClientInfo then leaves every field
        // empty.
        clientInfo = (ClientInfo) data.getSerializableExtra("client_info");
    }

    private void fillClientInfo() {
        if (clientInfo == null) {
            return;
        }

        // A field with no matching contact is set to "".
        otherPhoneEdit.setContent(getExtraValue(otherPhoneEdit.getName()));
        workPhoneEdit.setContent(getExtraValue(workPhoneEdit.getName()));
        wechatEdit.setContent(getExtraValue(wechatEdit.getName()));
        qqEdit.setContent(getExtraValue(qqEdit.getName()));
        idCardEdit.setContent(clientInfo.idCard);
        birthdayChoose.setContent(clientInfo.birthday);
        // Photos are replaced only when the stored string is non-empty. Clearing first keeps the
        // pre-fill from adding to whatever the adapter already holds.
        if (StringUtils.isNotEmpty(clientInfo.pictures)) {
            picAdapter.clear();
            picAdapter.addPhotos(splitPics(clientInfo.pictures));
            picTitle.setText(getString(R.string.dms_client_pic_hint, String.valueOf(picAdapter.getPhotoCount())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or empty result from the photo wall changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 16:
                ArrayList<String> paths = PhotoWallActivity.getResult(data);
                picAdapter.addPhotos(paths);
                picTitle.setText(getString(R.string.dms_client_pic_hint, String.valueOf(picAdapter.getPhotoCount())));
                break;
            default:
                break;
        }

    }

    /**
     * Returns the value of the first contact whose name equals the given type; later duplicates
     * are ignored. It returns "" when there is no info, no contact list or no match.
     */
    private String getExtraValue(String type) {
        if (clientInfo == null || clientInfo.extraContacts == null) {
            return "";
        }

        for (ClientContact detail : clientInfo.extraContacts) {
            if (type.equals(detail.name)) {
                return detail.value;
            }
        }
        return "";
    }

    /**
     * Example: [a, b] builds ",a,b", and substring(1) removes the leading comma to give "a,b"; an
     * empty list gives "".
     */
    private String joinPics(List<String> objects) {
        if (objects.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object object : objects) {
            builder.append(',').append(object);
        }
        return builder.substring(1);
    }

    /**
     * The inverse of joinPics: "a,b" becomes [a, b]. It returns null for empty input, and the
     * fixed-size list comes from Arrays.asList.
     */
    private List<String> splitPics(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        return Arrays.asList(content.split(","));
    }

    /**
     * The superclass is not called, so back never closes the screen directly; it only closes
     * through the confirmation.
     */
    @Override
    public void onBackPressed() {
        DialogUtils.showConfirm(this, "",
                "确认要放弃此次编辑？",
                this::onDiscardConfirmed, null);
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED and the edits are
     * discarded.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        finish();
    }
}
