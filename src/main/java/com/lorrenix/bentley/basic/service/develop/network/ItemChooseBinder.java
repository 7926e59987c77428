/*
 * Adapts an ItemChoose to OnUrlSelectedListener, so a URL picked in UrlEditDialog is written
 * straight into that item's content; create is the only way to build one.
 */
package com.lorrenix.bentley.basic.service.develop.network;

import com.lorrenix.bentley.basic.module.view.item.ItemChoose;

final class ItemChooseBinder implements OnUrlSelectedListener {

    private final ItemChoose choose;

    private ItemChooseBinder(ItemChoose choose) {
        this.choose = choose;
    }

    static OnUrlSelectedListener create(ItemChoose choose) {
        return new ItemChooseBinder(choose);
    }

    @Override
    public void onUrlSelected(String url) {
        choose.setContent(url);
    }
}
