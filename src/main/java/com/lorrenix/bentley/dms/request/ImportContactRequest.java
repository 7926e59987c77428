/*
 * Sends the chosen address-book contacts as one list to be turned into clues.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.dms.domain.ContactInfo;
import com.lorrenix.bentley.entry.model.DmsRequest;

import java.util.List;

/**
 * 把通讯录联系人导入为线索
 */
public class ImportContactRequest extends DmsRequest {

    public List<ContactInfo> contacts;
}
