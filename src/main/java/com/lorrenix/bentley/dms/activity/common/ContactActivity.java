/*
 * Reads the device address book and lets the user either pick one contact to return to the caller
 * or select several and import them to the server. initData reads the intent flags and builds the
 * adapter, then setupListeners wires up the search box and the letter sidebar and starts
 * loadContacts. Once contacts permission is granted, contactsObservable emits each contacts row on
 * an io thread. Each row becomes a ContactInfo with a phone number taken from queryPhones, and the
 * sorted list goes to the adapter on the main thread. That list is also kept in contactList, which
 * filterContacts searches. In multi-select mode the ensure button calls importSelected; with one
 * selected contact it first checks whether that contact is already a customer. Every Rx
 * subscription is added to the inherited subscriptions collection.
 */
package com.lorrenix.bentley.dms.activity.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jude.easyrecyclerview.decoration.StickyHeaderDecoration;
import com.lorrenix.bentley.basic.module.abs.AbsActivity;
import com.lorrenix.bentley.basic.module.util.DialogUtils;
import com.lorrenix.bentley.basic.module.permission.PermissionUtils;
import com.lorrenix.bentley.basic.module.utils.pinyin.PinyinUtil;
import com.lorrenix.bentley.basic.module.view.dialog.BottomSelectDialog;
import com.lorrenix.bentley.basic.module.view.recycler.SpaceItemDecoration;
import com.lorrenix.bentley.basic.service.ToastUtils;
import com.lorrenix.bentley.basic.service.UserSession;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.dms.R;
import com.lorrenix.bentley.dms.activity.clue.ClueActivity;
import com.lorrenix.bentley.dms.activity.clue.ClueDetailActivity;
import com.lorrenix.bentley.dms.activity.customer.CustomerNewActivity;
import com.lorrenix.bentley.dms.adapter.contact.ContactAdapter;
import com.lorrenix.bentley.dms.api.DmsApiService;
import com.lorrenix.bentley.dms.domain.ContactComparator;
import com.lorrenix.bentley.dms.domain.ContactInfo;
import com.lorrenix.bentley.dms.domain.ClientInfo;
import com.lorrenix.bentley.dms.request.CustomerQueryRequest;
import com.lorrenix.bentley.dms.request.ImportContactRequest;
import com.lorrenix.bentley.dms.view.SideBar;
import com.lorrenix.bentley.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 联系人导入
 */

public class ContactActivity extends AbsActivity {
    /**
     * Read from the "form_dms_index" extra. When true, a successful import or a RESULT_OK for
     * request 40 opens ClueActivity instead of returning a result to the caller.
     */
    private boolean fromDmsIndex = false;
    /**
     * Defaults to true. In single mode a tap on a contact returns it at once and the ensure button
     * is hidden.
     */
    private boolean isSingle = true;
    private LinearLayoutManager layoutManager;
    private ContactAdapter contactAdapter;
    private SideBar sdb_sort_contacts;
    private EditText etSearch;
    private View btnEnsure;
    /**
     * When true, the phone loop in onContactPermissionResult skips numbers that
     * StringUtils.isMobileNumber rejects; the same flag is passed to the adapter.
     */
    private boolean filterTel = false;

    /**
     * Full loaded list that filterContacts searches. It is replaced only when loading completes,
     * so a search typed before then filters the initial empty list.
     */
    private List<ContactInfo> contactList = new ArrayList<>();
    /**
     * Shared by the sort after loading and the sort after each search filter, so both orders
     * match.
     */
    private ContactComparator inputContactComparator;
    // 是否在等待从系统设置页返回后重新加载联系人
    private boolean waitingPermissionReturn = false;

    /**
     * Does nothing until initData has created the adapter. With no selection it shows a toast;
     * with more than one selection it goes straight to importMultipleContacts.
     */
    void importSelected() {
        if (contactAdapter == null) {
            return;
        }
        //没选联系人
        if (contactAdapter.getSelectedContacts().size() <= 0) {
            ToastUtils.show("请选择导入的联系人");
            return;
        }
        //只选了一个
        if (contactAdapter.getSelectedContacts().size() == 1) {
            ContactInfo contactInfo = contactAdapter.getSelectedContacts().get(0);
            final CustomerQueryRequest contactUserRequest = new CustomerQueryRequest();
            contactUserRequest.phone = contactInfo.phone;
            showLoadingMessage("");
            // Looks up the single contact by phone. If a customer with an id exists and belongs to
            // the current user, a dialog offers a new clue (request 40, handled in
            // onActivityResult) or the customer's details. If it belongs to someone else, a toast
            // names the owner when salesName is non-empty. If no customer or id comes back, the
            // contact is imported as new.
            Subscription s = DmsApiService.getInstance().queryCustomer(contactUserRequest)
                    .compose(RequestTransformer.withCallback(this, getDialogCallback()))
                    .subscribe(customerInfo -> {
                        cancelLoading();
                        if (customerInfo != null && customerInfo.customer != null && customerInfo.customer.id != null) {
                            ClientInfo clientInfo = customerInfo.customer;
                            // A null salesId fails this check and falls through to the "belongs to
                            // another salesperson" toast.
                            if (clientInfo.salesId != null && clientInfo.salesId.longValue() == UserSession.getInstance().getUserId()) {
                                new BottomSelectDialog(this, "此用户已存在", new CharSequence[]{"为客户创建新线索", "查看客户信息"}, (which, item) -> {
                                    switch (which) {
                                        case 0:
                                            startActivityForResult(CustomerNewActivity.newIntent(this, clientInfo, contactInfo.name, contactInfo.phone, false), 40);
                                            break;
                                        case 1:
                                            startActivity(ClueDetailActivity.newIntent(this, clientInfo.clueId));
                                            break;
                                        default:
                                            break;
                                    }

                                }).show();
                            } else {
                                String owner = clientInfo.salesName;
                                ToastUtils.show("此客户已归属于销售" + (StringUtils.isEmpty(owner) ? "" : owner) + "");
                            }
                        } else {
                            //没有返回客户信息时当作客户不存在处理，调用导入线索的接口
                            importMultipleContacts();
                        }
                    });
            subscriptions.add(s);
        } else {
            importMultipleContacts();
        }
    }

    /**
     * Sends every currently selected contact in one request. The single-contact path also ends
     * here when no customer exists.
     */
    private void importMultipleContacts() {
        ImportContactRequest importContactRequest = new ImportContactRequest();
        importContactRequest.contacts = contactAdapter.getSelectedContacts();
        showLoadingMessage("");
        Subscription s = DmsApiService.getInstance().importContacts(importContactRequest)
                .compose(RequestTransformer.withCallback(this, getDialogCallback()))
                .subscribe(importResult -> {
                    cancelLoading();
                    // Any success counts, even if some contacts failed. A partial result shows the
                    // success and failure counts, and only a full success logs the event. Either
                    // way the screen then closes, while zero successes keep it open.
                    if (importResult.successCount > 0) {
                        if (importResult.failCount > 0) {
                            ToastUtils.show(getString(R.string.dms_clue_import_result, String.valueOf(importResult.successCount), String.valueOf(importResult.failCount)));
                        } else {
                            logEvent("dms_contact_success_import");
                            ToastUtils.show("");
                        }

                        Intent intent = new Intent();
                        // Same exit logic as request 40 in onActivityResult: open the clue list
                        // when launched from the index, otherwise return RESULT_OK.
                        if (fromDmsIndex) {
                            intent.setClass(ContactActivity.this, ClueActivity.class);
                            startActivity(intent);
                        } else {
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        ToastUtils.show("");
                    }

                });
        subscriptions.add(s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dms_activity_contact_import;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RecyclerView rvContacts = (RecyclerView) findViewById(R.id.list);
        sdb_sort_contacts = (SideBar) findViewById(R.id.bar);
        etSearch = (EditText) findViewById(R.id.btn_search);
        btnEnsure = findViewById(R.id.btn_ensure);
        btnEnsure.setOnClickListener(this::onConfirmClick);
        isSingle = getIntent().getBooleanExtra("is_single", true);
        fromDmsIndex = getIntent().getBooleanExtra("form_dms_index", false);
        filterTel = getIntent().getBooleanExtra("is_filter_tel", false);
        inputContactComparator = new ContactComparator();
        initTitle("");
        super.initData(savedInstanceState);
        layoutManager = createLayoutManager();
        rvContacts.setLayoutManager(layoutManager);

        contactAdapter = new ContactAdapter(this);

        rvContacts.setAdapter(contactAdapter);
        // The sticky header decoration takes the contact adapter as its header source.
        rvContacts.addItemDecoration(new StickyHeaderDecoration(contactAdapter));
        rvContacts.addItemDecoration(new SpaceItemDecoration());
        setupListeners();
    }

    private void onConfirmClick(View v) {
        importSelected();
    }

    /**
     * 去系统设置中打开通讯录权限后返回时
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only when the user chooses settings in the permission dialog. Loading
        // again here re-requests permission, so a still-denied permission shows the dialog again.
        // Clearing the flag stops later resumes from reloading.
        if (waitingPermissionReturn) {
            loadContacts();
            waitingPermissionReturn = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 40, the new-clue screen opened from the existing-customer
        // dialog, acts; it then exits the same way as a successful import.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 40:
                        Intent intent = new Intent();
                        if (fromDmsIndex) {
                            intent.setClass(ContactActivity.this, ClueActivity.class);
                            startActivity(intent);
                        } else {
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void setupListeners() {
        // Debouncing on the main thread runs the filter once input has been quiet for 300 ms. For
        // example, typing "zh" quickly filters once, with the trimmed text "zh".
        Subscription s = RxTextView.textChanges(etSearch)
                .debounce(300, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(x -> x.toString().trim())
                .subscribe(input -> filterContacts(input));
        subscriptions.add(s);
        sdb_sort_contacts.setOnTouchingLetterChangedListener(this::scrollToLetter);
        contactAdapter.setSingle(isSingle);
        contactAdapter.setFilterTel(filterTel);
        // Single mode returns a contact on tap. Multi mode relies on the ensure button to call
        // importSelected.
        if (isSingle) {
            contactAdapter.setOnContactClickListener(this::onContactPicked);
            btnEnsure.setVisibility(View.GONE);
        } else {
            btnEnsure.setVisibility(View.VISIBLE);
        }
        loadContacts();
    }

    /**
     * 滚动到指定的letter
     */
    private void scrollToLetter(String s) {
        // Looks up the adapter position of the first character of the sidebar letter. -1 means no
        // contact is under that letter, so the list does not move; otherwise the section is
        // scrolled to the top with zero offset.
        int position = contactAdapter.getLetterPosition(s.charAt(0));
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * 勾选联系人
     */
    private void onContactPicked(int index) {
        // Returns the tapped contact under the "RESULT_DATA" extra and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("RESULT_DATA", contactAdapter.getContact(index));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 获取联系人列表
     */
    private void loadContacts() {
        // The permission result is delivered to onContactPermissionResult as a boolean.
        PermissionUtils.requestContacts(this, this::onContactPermissionResult);
    }

    private void onContactPermissionResult(boolean granted) {
        // When permission is denied, one dialog button opens system settings and sets the flag
        // that makes onResume reload; the other button closes the screen.
        if (!granted) {
            DialogUtils.showConfirm(this,
                    "",
                    "当前应用缺少读取通讯录的必要权限\n请点击\"设置\"-\"权限\"-打开所需权限",
                    "",
                    (dialog, which) -> {
                        PermissionUtils.openSettings(this);
                        waitingPermissionReturn = true;
                    },
                    "",
                    (dialog, which) -> {
                        finish();
                    });
        } else {
            // The only thread switch in the pipeline comes after toList. That keeps filter and map
            // in the same synchronous chain as the emission, so each reads the row the shared
            // cursor is on before it moves on or is closed.
            Subscription s = contactsObservable()
                    .onBackpressureBuffer()
                    .subscribeOn(Schedulers.io())
                    .filter((Func1<Cursor, Boolean>) contact -> {
                        // 只保留有电话的
                        int phones = contact.getInt(contact.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // Keeps only contacts that report at least one phone number.
                        return phones > 0;
                    })
                    .map(contact -> {
                        String contactId = contact.getString(contact.getColumnIndex(""));
                        String name = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)); // 获得联系人姓名

                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.name = name;
                        // The first character of the name's pinyin, upper-cased, is the candidate
                        // section letter; for example, pinyin starting with "z" gives "Z".
                        String pinyin = PinyinUtil.getInstance().getPinyin(name);
                        pinyin = pinyin.substring(0, 1).toUpperCase();
                        if (pinyin.matches("")) {
                            contactInfo.letter = pinyin.toUpperCase();
                        } else {
                            contactInfo.letter = "";
                        }
                        // Opens a separate cursor for this contact's phone rows; it is closed
                        // below after the number is chosen.
                        Cursor phoneCursor = queryPhones(contactId);
                        //优先取移动
                        if (phoneCursor.moveToFirst()) {
                            // Each number has its spaces, tabs and hyphens removed and a leading
                            // "+86" dropped, so "+86 138-0000-0000" becomes "13800000000". Without
                            // filterTel the loop runs once and keeps the first number. With
                            // filterTel it advances until a mobile number is found or the rows run
                            // out, in which case the last number is kept. If there are no rows,
                            // phone stays unset.
                            do {
                                contactInfo.phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll(" ", "").replaceAll("\t", "").replaceAll("-", "");
                                if (contactInfo.phone.startsWith("+86")) {
                                    contactInfo.phone = contactInfo.phone.substring(3);
                                }

                                //要求过滤且当前不是移动电话时，继续取下一个号码
                            } while (filterTel && !StringUtils.isMobileNumber(contactInfo.phone) && phoneCursor.moveToNext());
                        }
                        phoneCursor.close();
                        return contactInfo;
                    })
                    .toList()
                    //排序
                    .map(contactList -> {
                        // The query already orders by display name, but the list is re-sorted with
                        // the shared comparator so it matches the order filterContacts produces.
                        Collections.sort(contactList, inputContactComparator);
                        return contactList;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cs -> {
                        // Runs on the main thread. The full list is stored for searching and
                        // handed to the adapter, then the sidebar is redrawn.
                        contactList = cs;
                        contactAdapter.addAll(cs);
                        bodyView.setBackgroundResource(R.color.grey_FCFCFC);
                        sdb_sort_contacts.invalidate();
                    });

            subscriptions.add(s);
        }
    }

    /**
     * 查询一个联系人的电话号码可能有多个
     */
    private Cursor queryPhones(String contactId) {
        // Selects every column of the phone rows whose CONTACT_ID equals the given id, built
        // directly into the selection string with no arguments and in default order.
        return getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, // 查询的URI
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                null,
                null);
    }

    private Observable<Cursor> contactsObservable() {
        // Emits the same Cursor object once per row, then completes. Any exception becomes
        // onError, and the finally block closes the cursor afterwards, so consumers must read each
        // row synchronously. A null or empty cursor shows a toast and completes with no rows,
        // leaving the list empty.
        return Observable.create((Observable.OnSubscribe<Cursor>) subscriber -> {
            if (subscriber.isUnsubscribed()) {
                return;
            }
            Cursor c = queryContactCursor();
            try {
                if (c == null || c.getCount() < 1) {
                    ToastUtils.show("");
                } else {
                    while (c.moveToNext()) {
                        subscriber.onNext(c);
                    }
                }
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            } finally {
                if (c != null) {
                    c.close();
                }

            }
        });
    }

    private Cursor queryContactCursor() {
        // Queries all contacts with all columns, ordered by display name using localized
        // collation.
        return getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, // 查询的URI
                null,
                null,
                null,
                "display_name COLLATE LOCALIZED ASC");
    }

    /**
     * 搜索过滤
     */
    private void filterContacts(String input) {
        // Empty input restores the full list, sorting that same list in place. Otherwise it keeps
        // contacts whose name contains the input or whose name's pinyin starts with it. The result
        // is then sorted and handed to the adapter.
        if (contactList == null) {
            return;
        }
        List<ContactInfo> filteredContactList = new ArrayList<>();
        if (StringUtils.isEmpty(input)) {
            filteredContactList = contactList;
        } else {
            filteredContactList.clear();
            for (ContactInfo contactInfo : contactList) {
                String contactName = contactInfo.name;
                //简单粗暴，直接对比输入的字符串
                if (contactName.contains(input) || PinyinUtil.getInstance().getPinyin(contactName).startsWith(input)) {
                    filteredContactList.add(contactInfo);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filteredContactList, inputContactComparator);
        contactAdapter.addAll(filteredContactList);
    }

}
