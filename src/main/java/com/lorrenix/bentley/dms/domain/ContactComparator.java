/*
 * Orders contacts by comparing their letter strings.
 */
package com.lorrenix.bentley.dms.domain;

import java.util.Comparator;

/**
 * 联系人按首字母排序，没有字母的排在最后
 */
public class ContactComparator implements Comparator<ContactInfo> {

    @Override
    public int compare(ContactInfo o1, ContactInfo o2) {
        // '{' sorts after 'z' and after all uppercase letters, so a contact with no letter is
        // placed last.
        String l1 = o1.letter == null || o1.letter.isEmpty() ? "{" : o1.letter;
        String l2 = o2.letter == null || o2.letter.isEmpty() ? "{" : o2.letter;
        return l1.compareTo(l2);
    }
}
