/*
 * Adds one new phone contact per call by sending three inserts in a single applyBatch: a raw
 * contact, then its display name, then its mobile number. Calling it twice creates two contacts,
 * because no existing entry is looked up.
 */
package com.lorrenix.bentley.basic.module.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * 把一个姓名和手机号写进手机通讯录；写入失败只打印
 */
public class ContactSaver {

    public static void save(Context context, String mobile, String name) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // A null account type and name give a raw contact that is not tied to any sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // Back reference 0 fills RAW_CONTACT_ID with the ID of the raw contact inserted by the
        // first operation, so that insert must stay first in ops.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());
        // The number is stored with TYPE_MOBILE, so the contacts app labels it as a mobile number.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        // Nothing is returned, and failures, such as a missing WRITE_CONTACTS permission, are only
        // printed, so the caller gets no result either way.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
