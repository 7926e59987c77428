/*
 * Holds one vehicle's invoice details read by Gson and turns them into an ordered list of
 * DetailItem rows for display. getDetailItems looks up the InvoiceType for the stored code and
 * uses it to choose between a contact-and-ID-photo block and a tax-and-bank block, placed between
 * the common head rows and the shipping section.
 */
package com.lorrenix.bentley.trade.entry.domian;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.trade.entry.type.InvoiceType;
import java.util.ArrayList;
import java.util.List;

public class InvoiceInfo {

    @Expose
    @SerializedName("invoiceType")
    public Integer invoiceType;

    @Expose
    @SerializedName("carUnique")
    public String carUnique;

    @Expose
    @SerializedName("invoiceTitle")
    public String invoiceTitle;

    @Expose
    @SerializedName("taxNo")
    public String taxNo;

    @Expose
    @SerializedName("bankCardName")
    public String bankCardName;

    @Expose
    @SerializedName("bankCardNo")
    public String bankCardNo;

    @Expose
    @SerializedName("bankName")
    public String bankName;

    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("cardFrontImg")
    public String cardFrontImg;

    @Expose
    @SerializedName("cardBackImg")
    public String cardBackImg;

    @Expose
    @SerializedName("receiver")
    public String receiver;

    @Expose
    @SerializedName("receiverMobile")
    public String receiverMobile;

    @Expose
    @SerializedName("address")
    public String address;

    // 条目类型: 1-标题, 2-键值, 3-图片, 4-分割线
    public List<DetailItem> getDetailItems() {
        // The local enum shadows the Integer field of the same name, so below invoiceType means
        // the enum.
        InvoiceType invoiceType = InvoiceType.valueOf(this.invoiceType);

        List<DetailItem> itemList = new ArrayList<>();
        itemList.add(new DetailItem(2, "发票类型", invoiceType.getDesc()));
        itemList.add(new DetailItem(2, "车架号", carUnique));
        itemList.add(new DetailItem(2, "发票抬头", invoiceTitle));
        // Only ORDINARY takes this branch, giving 10 rows in total; any other type gets the tax
        // and bank rows and 15 rows in total.
        if (invoiceType == InvoiceType.ORDINARY) {
            itemList.add(new DetailItem(2, "联系电话", mobile));
            // Both ID photo references go into one value joined by a semicolon.
            itemList.add(new DetailItem(3, "客户身份证照片", cardFrontImg + ";" + cardBackImg));
        } else {
            itemList.add(new DetailItem(2, "税号", taxNo));
            itemList.add(new DetailItem(4));

            itemList.add(new DetailItem(1, "打款账户信息", ""));
            itemList.add(new DetailItem(2, "账户名", bankCardName));
            itemList.add(new DetailItem(2, "银行账号", bankCardNo));
            itemList.add(new DetailItem(2, "开户行", bankName));
            itemList.add(new DetailItem(4));
        }
        // The shipping header, three value rows and a closing divider are added whatever the type.
        itemList.add(new DetailItem(1, "发票寄送信息", ""));
        itemList.add(new DetailItem(2, "收件人", receiver));
        itemList.add(new DetailItem(2, "联系电话", receiverMobile));
        itemList.add(new DetailItem(2, "寄送地址", address));
        itemList.add(new DetailItem(4));

        return itemList;
    }
}
