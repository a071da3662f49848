package com.evnevel.utils;

import com.evnevel.model.ContactsModel;

import java.util.Comparator;

/**
 * Orders contacts A to Z by the initial letter of their name's pinyin and then by the whole
 * pinyin; contacts under "#" (no A-Z initial) go last.
 */
public class PinyinComparator implements Comparator<ContactsModel> {

    @Override
    public int compare(ContactsModel o1, ContactsModel o2) {
        boolean other1 = "#".equals(o1.getLetter());
        boolean other2 = "#".equals(o2.getLetter());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getLetter().compareTo(o2.getLetter());
        return byLetter != 0 ? byLetter : o1.getPinyin().compareToIgnoreCase(o2.getPinyin());
    }
}
