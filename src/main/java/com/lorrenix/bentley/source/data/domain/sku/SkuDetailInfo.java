/*
 * Models a car source detail read from JSON by Gson and turns it into share texts and an ordered
 * list of display markers. getShareTitle, getShareContent and getSmsContent each scan
 * itemProperties, skip headers whose mShowType is set and is not 2, and pick values by property
 * name. getDisplayItemList calls the private build methods in a fixed order and adds each result
 * that is not null, so their call order becomes the list order. The SMS text also reads the user
 * returned by SessionHolder.getUser(), and the location entry depends on the SessionHelper visitor
 * check.
 */
package com.lorrenix.bentley.source.data.domain.sku;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorrenix.bentley.basic.service.SessionHolder;
import com.lorrenix.bentley.basic.service.session.SessionHelper;
import com.lorrenix.bentley.entry.domain.ActivityInfo;
import com.lorrenix.bentley.entry.domain.AttrItem;
import com.lorrenix.bentley.entry.domain.CarInfo;
import com.lorrenix.bentley.entry.domain.SearchHeader;
import com.lorrenix.bentley.entry.model.Marker;
import com.lorrenix.bentley.source.adapter.base.EntryItemConverter;
import com.lorrenix.bentley.source.data.domain.CarPicture;
import com.lorrenix.bentley.source.data.domain.ConfigItem;
import com.lorrenix.bentley.source.data.domain.ContactCard;
import com.lorrenix.bentley.source.data.response.MerchantSearchResponse;
import com.lorrenix.bentley.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkuDetailInfo implements Serializable {

    // 1: 商户, 0: 个人
    public static final int TYPE_PERSON = 0;
    /**
     * Any sourceType other than TYPE_PERSON, this value included, makes the seller entry use
     * merchantId and merchantName.
     */
    public static final int TYPE_COMPANY = 1;

    /**
     * Ends the share title, is added to the SMS text when not empty, and is copied into either
     * header entry.
     */
    @Expose
    @SerializedName("itemName")
    public String itemName;

    /**
     * 商户
     */
    @Expose
    @SerializedName("merchantId")
    public Long merchantId;

    /**
     * 商户名称
     */
    @Expose
    @SerializedName("merchantName")
    public String merchantName;

    /**
     * 是否担保
     */
    @Expose
    @SerializedName("isGuarantee")
    public int isGuarantee;

    /**
     * 车源信息
     */
    @Expose
    @SerializedName("itemProperties")
    public ArrayList<SearchHeader> itemProperties;

    /**
     * 车辆图片
     */
    @Expose
    @SerializedName("pictureList")
    public ArrayList<String> pictureList;
    /**
     * 车对应的carId
     */
    @Expose
    @SerializedName("carId")
    public Long carId;

    /**
     * 配置列表
     */
    @Expose
    @SerializedName("configList")
    public ArrayList<ConfigItem> configList;
    /**
     * 配置数
     */
    @Expose
    @SerializedName("configNum")
    public int configNum;

    /**
     * 车辆详细4张图
     */
    @Expose
    @SerializedName("modelPictures")
    public ArrayList<CarPicture> modelPictures;

    /**
     * 品牌Logo
     */
    @Expose
    @SerializedName("brandPic")
    public String brandLogo;

    /**
     * 分享链接
     */
    @Expose
    @SerializedName("shareUrl")
    public String shareUrl;

    /**
     * 货源地
     */
    @Expose
    @SerializedName("carProvinceId")
    public int carProvinceId;

    /**
     * 货源地
     */
    @Expose
    @SerializedName("carCityId")
    public int carCityId;

    /**
     * 货源地
     */
    @Expose
    @SerializedName("carSourceLocation")
    public String carSourceLocation;


    @Expose
    @SerializedName("viewerPartnerProvinceId")
    public int viewerPartnerProvinceId;

    @Expose
    @SerializedName("viewerPartnerCityId")
    public int viewerPartnerCityId;

    /**
     * 平行进口
     */
    @Expose
    @SerializedName("isParallel")
    public boolean isParallel;

    /**
     * 车辆联系方式
     */
    @Expose
    @SerializedName("phones")
    public List<ContactCard> phones;


    /**
     * 同款车源
     */
    @Expose
    @SerializedName("similarCars")
    public ArrayList<CarInfo> similarCars;

    /**
     * 活动信息
     */
    @Expose
    @SerializedName("activityInfo")
    public ActivityInfo activityInfo;

    /**
     * 车型Id
     */
    @Expose
    @SerializedName("modelId")
    public Long modelId;

    /**
     * 车系Id
     */
    @Expose
    @SerializedName("seriesId")
    public Long seriesId;

    /**
     * 车型名称
     */
    @Expose
    @SerializedName("modelName")
    public String modelName;

    /**
     * 车系名称
     */
    @Expose
    @SerializedName("seriesName")
    public String seriesName;

    /**
     * 商户标签
     */
    @Expose
    @SerializedName("corpTagIcons")
    public List<String> corpTagIcons;

    /**
     * 商户成交车辆数
     */
    @Expose
    @SerializedName("dealCarCount")
    public int dealCarCount;

    /**
     * 商户成交订单数
     */
    @Expose
    @SerializedName("dealOrderCount")
    public int dealOrderCount;

    /**
     * 创建者信息
     */
    @Expose
    @SerializedName("creatorVO")
    public MerchantSearchResponse.Creator creatorVO;

    /**
     * 客服电话
     */
    @Expose
    @SerializedName("tmsCustomerServicePhone")
    public String tmsCustomerServicePhone = "";

    /**
     * 车源类型
     */
    @Expose
    @SerializedName("carSource")
    public Integer carSource;

    /**
     * 商户化标识
     */
    @Expose
    @SerializedName("modify")
    public String modify;

    /**
     * 车源类型, 0 为个人车源
     */
    @Expose
    @SerializedName("sourceType")
    public int sourceType;

    /**
     * 车辆快照信息
     */
    @Expose
    @SerializedName("carSnapInfo")
    public SkuDetailSnap carSnapInfo;
    /**
     * 活动类型, 0-无活动
     */
    @Expose
    @SerializedName("activityType")
    public int activityType;

    @Keep
    public class SkuDetailSnap implements Serializable {
        /**
         * 品牌Id
         */
        @Expose
        @SerializedName("brandId")
        public long brandId;
        /**
         * 车型Id
         */
        @Expose
        @SerializedName("modelId")
        public long modelId;
        /**
         * 车系Id
         */
        @Expose
        @SerializedName("seriesId")
        public long seriesId;
        /**
         * 车型名称
         */
        @Expose
        @SerializedName("modelName")
        public String modelName = "";

        /**
         * 车规Id
         */
        @Expose
        @SerializedName("specId")
        public int specId;

        /**
         * 指导价
         */
        @Expose
        @SerializedName("guidePrice")
        public String guidePrice = "";

        @Expose
        @SerializedName("number")
        public int number;
    }

    /**
     * True only when activityType is positive and activityInfo is present; an activity type with a
     * null activityInfo still counts as not active.
     */
    public boolean isInActive() {
        return activityType > 0 && activityInfo != null;
    }

    /**
     * Only the value 1 counts as guaranteed; 0, 2 or any other value gives false.
     */
    public boolean isGuarantee() {
        return isGuarantee == 1;
    }

    /**
     * 构建分享文案的标题
     */
    public String getShareTitle() {
        StringBuilder theTitle = new StringBuilder();

        String guidePrice = "";
        String cgjPrice = "";

        // With null or empty itemProperties the title stays empty, and itemName is not appended
        // either.
        if (itemProperties != null && itemProperties.size() > 0) {
            for (SearchHeader header : itemProperties) {
                // Headers with a set mShowType other than 2 are skipped; a null mShowType is kept,
                // as is 2.
                if ((header.mShowType != null && header.mShowType != 2)) {
                    continue;
                }
                // When several headers match, the last one wins, because each match overwrites the
                // earlier value.
                if (header.mProperName.equals("配置价") || header.mProperName.equals("指导价")) {
                    guidePrice = header.mValueName;
                }

                if (header.mProperName.equals("价格")) {
                    cgjPrice = header.mValueName;
                }
            }
            // The guide price is used only if it contains a slash; otherwise the 价格 value is used,
            // and with neither the title is itemName alone. Example: guide "30/35" gives "30/35,"
            // followed by itemName, while guide "30" and price "28" give "28," followed by
            // itemName.
            if (!TextUtils.isEmpty(guidePrice) && guidePrice.contains("/")) {
                theTitle.append(guidePrice).append(",");
            } else {
                if (!TextUtils.isEmpty(cgjPrice)) {
                    theTitle.append(cgjPrice).append(",");
                }
            }
            theTitle.append(itemName);
        }
        return theTitle.toString();
    }

    /**
     * 构建分享文案的描述
     */
    public String getShareContent() {
        StringBuilder skuInfo = new StringBuilder();
        // Returns an empty string when itemProperties is null or empty; headers are filtered by
        // mShowType as in getShareTitle.
        if (itemProperties != null && itemProperties.size() > 0) {
            String carSpec = "";
            String carCount = "";
            String color = "";
            for (SearchHeader header : itemProperties) {
                if ((header.mShowType != null && header.mShowType != 2)) {
                    continue;
                }
                if (header.mProperName.equals("车规")) {
                    carSpec = header.mValueName;
                }
                if (header.mProperName.equals("是否现车")) {
                    carCount = header.mValueName;
                }
                if (header.mProperName.equals("颜色")) {
                    color = header.mValueName;
                }
            }

            // Spec and stock values are joined with no separator, then " / " and the color, then a
            // newline and a fixed line; missing values become empty strings. For example, spec
            // "A", stock "B" and color "C" give "AB / C" and then the fixed line.
            skuInfo.append(carSpec)
                    .append(carCount)
                    .append(" / ")
                    .append(color)
                    .append("\n")
                    .append("可申请20%保证金垫资代购");
        }
        return skuInfo.toString();
    }

    /**
     * 获取短信分享的内容文案
     * 1、XXX分享的车源
     * 2、《车系车型》,颜色,配置指导价,联系电话,了解详情
     * 3、分享链接
     *
     * @return 分享短信的内容
     */
    public String getSmsContent() {
        // The parts are joined with commas in a fixed order: sharer name, item name, color, price,
        // phone and share link.
        StringBuilder contentMessage = new StringBuilder();
        // The sharer name and the phone both come from SessionHolder.getUser(), not from this
        // object.
        contentMessage.append(SessionHolder.getUser().getRealName());
        contentMessage.append("分享的车源");
        if (!TextUtils.isEmpty(itemName)) {
            contentMessage.append(",").append(itemName);
        }

        String guidePrice = "";
        String cgjPrice = "";
        String skuColor = "";

        if (itemProperties != null && itemProperties.size() > 0) {
            for (SearchHeader header : itemProperties) {
                if ((header.mShowType != null && header.mShowType != 2)) {
                    continue;
                }
                if (header.mProperName.equals("颜色")) {
                    skuColor = header.mValueName;
                }
                if (header.mProperName.equals("配置价") || header.mProperName.equals("指导价")) {
                    guidePrice = header.mValueName;
                }
                if (header.mProperName.equals("价格")) {
                    cgjPrice = header.mValueName;
                }
            }
        }
        // Color is added only when it is not empty, and so is itemName above.
        if (!TextUtils.isEmpty(skuColor)) {
            contentMessage.append(",").append(skuColor);
        }

        // The same price choice as getShareTitle applies: a guide price containing a slash beats
        // the 价格 value.
        if (!TextUtils.isEmpty(guidePrice) && guidePrice.contains("/")) {
            contentMessage.append(",").append(guidePrice);
        } else {
            contentMessage.append(",").append(cgjPrice);
        }

        contentMessage.append(",联系电话").append(SessionHolder.getUser().mMobile);
        contentMessage.append(",了解详情").append(shareUrl);
        return contentMessage.toString();
    }

    /**
     * 构建要展示的Item
     */
    public List<Marker> getDisplayItemList() {
        // The header and seller entries are always added; every other entry is added only when its
        // builder returns a value that is not null.
        List<Marker> displayItemList = new ArrayList<>();
        // The header comes first and is either the activity header or the basic header, depending
        // on isInActive.
        displayItemList.add(buildHeaderItem());

        if (isParallel) {
            displayItemList.add(new ParallelDisplayItem());
        }

        displayItemList.add(buildMerchantItem());

        // The order of the blocks below fixes the order of the list: series, config property,
        // location, remark, pictures, config, then similar cars.
        SeriesDisplayItem seriesItem = buildSeriesItem();
        if (seriesItem != null) {
            displayItemList.add(seriesItem);
        }

        PropertyDisplayItem propertyItem = buildPropertyItem();
        if (propertyItem != null) {
            displayItemList.add(propertyItem);
        }

        LocationDisplayItem locationItem = buildLocationItem();
        if (locationItem != null) {
            displayItemList.add(locationItem);
        }

        PropertyDisplayItem remarkItem = buildRemarkItem();
        if (remarkItem != null) {
            displayItemList.add(remarkItem);
        }

        PictureDisplayItem pictureItem = buildPictureItem();
        if (pictureItem != null) {
            displayItemList.add(pictureItem);
        }

        ConfigDisplayItem configItem = buildConfigItem();
        if (configItem != null) {
            displayItemList.add(configItem);
        }

        SimilarCarsDisplayItem similarItem = buildSimilarItem();
        // The similar-cars marker is followed by the entries that EntryItemConverter.toEntryItems
        // builds from similarCars; a marker that is not null means that list is not empty.
        if (similarItem != null) {
            displayItemList.add(similarItem);
            displayItemList.addAll(EntryItemConverter.toEntryItems(similarCars, false));
        }
        return displayItemList;
    }

    /**
     * Picks the activity header only when isInActive holds, so buildActivityItem never runs with a
     * null activityInfo.
     */
    private Marker buildHeaderItem() {
        return isInActive() ? buildActivityItem() : buildBasicItem();
    }

    /**
     * 创建基础内容Item
     */
    private BasicDisplayItem buildBasicItem() {
        BasicDisplayItem item = new BasicDisplayItem();
        item.itemName = itemName;
        item.modify = modify;
        return item;
    }

    /**
     * 构建活动项内容
     */
    private ActiveSkuItem buildActivityItem() {
        // Copies colors, picture, tag, price, rest time and tag set id from activityInfo, which
        // must not be null here.
        ActiveSkuItem item = new ActiveSkuItem();
        item.bgColor = activityInfo.getBgColor();
        item.lineColor = activityInfo.getLineColor();
        item.activityPic = activityInfo.activityPic;
        item.activityTag = activityInfo.activityTag;
        item.itemName = itemName;
        item.activityPrice = activityInfo.activityPrice;
        item.restTime = activityInfo.restTime;
        item.activityTagSetId = activityInfo.activityTagSetId;
        return item;
    }

    /**
     * 商户信息
     */
    private SellerDisplayItem buildMerchantItem() {
        // Copies the guarantee flag, source type and deal counts, then fills the creator fields
        // from one of two sources depending on sourceType.
        SellerDisplayItem item = new SellerDisplayItem();
        item.guaranteed = isGuarantee();
        item.sourceType = sourceType;
        item.dealOrderCount = dealOrderCount;
        item.dealCarCount = dealCarCount;

        if (item.isPersonalSource()) {
            // A missing creatorVO is replaced by a new Creator stored in the field itself, so this
            // call changes the object, and the creator fields take that Creator's defaults.
            if (null == creatorVO) {
                creatorVO = new MerchantSearchResponse.Creator();
            }
            item.creatorId = creatorVO.mCreatorId;
            item.creatorName = creatorVO.mCreatorName;
            item.creatorCorpName = creatorVO.mCreatorCorpName;
        } else {
            // For company sources creatorCorpName stays null.
            item.creatorId = merchantId;
            item.creatorName = merchantName;
        }
        item.corpTagIcons = corpTagIcons;
        return item;
    }

    /**
     * 车系及属性
     */
    private SeriesDisplayItem buildSeriesItem() {
        // Null or empty itemProperties gives no series entry, so the series and model ids and
        // names are not carried into the list either.
        if (itemProperties == null || itemProperties.size() == 0) {
            return null;
        }
        SeriesDisplayItem item = new SeriesDisplayItem();
        List<AttrItem> attrItems = new ArrayList<>();
        for (SearchHeader header : itemProperties) {
            // 配置 and 备注 are left out because buildPropertyItem and buildRemarkItem give them
            // entries of their own; unlike the share texts, no mShowType filter applies here.
            if ("配置".equals(header.mProperName) || "备注".equals(header.mProperName)) {
                continue;
            }
            AttrItem attrItem = new AttrItem(header.mProperName, header.mValueName, false);
            // Only the 价格 attribute is highlighted; for example, headers 颜色, 价格 and 配置 yield two
            // attributes, and only the second is highlighted.
            if ("价格".equals(header.mProperName)) {
                attrItem.highlight = true;
            }
            attrItems.add(attrItem);
        }
        item.properties = attrItems;
        item.seriesId = seriesId;
        item.seriesName = seriesName;
        item.modelId = modelId;
        item.modelName = modelName;
        return item;
    }

    /**
     * 配置信息
     */
    private PropertyDisplayItem buildPropertyItem() {
        if (itemProperties == null || itemProperties.size() == 0) {
            return null;
        }
        // Only the first 配置 header is used; later duplicates are ignored, and without one no entry
        // is made.
        for (SearchHeader header : itemProperties) {
            if ("配置".equals(header.mProperName)) {
                PropertyDisplayItem item = new PropertyDisplayItem();
                item.name = header.mProperName;
                item.value = header.mValueName;
                return item;
            }
        }
        return null;
    }

    /**
     * 备注信息
     */
    private PropertyDisplayItem buildRemarkItem() {
        if (itemProperties == null || itemProperties.size() == 0) {
            return null;
        }
        // Uses the same first-match rule as buildPropertyItem, applied to 备注.
        for (SearchHeader header : itemProperties) {
            if ("备注".equals(header.mProperName)) {
                PropertyDisplayItem item = new PropertyDisplayItem();
                item.name = header.mProperName;
                item.value = header.mValueName;
                return item;
            }
        }
        return null;
    }

    /**
     * 货源地
     */
    private LocationDisplayItem buildLocationItem() {
        if (SessionHelper.isVisitor()) { //如果未登录, 则不显示货源地
            return null;
        }
        // Needs a positive carCityId and a carSourceLocation that is not empty, while
        // carProvinceId is not checked; for example, city id 0 with location text still yields
        // null.
        if (carCityId <= 0 || StringUtils.isEmpty(carSourceLocation)) {
            return null;
        }
        LocationDisplayItem item = new LocationDisplayItem();
        item.location = carSourceLocation;
        item.hidden = false;
        return item;
    }

    /**
     * 车辆图片
     */
    private PictureDisplayItem buildPictureItem() {
        // Returns null when pictureList is null or empty, so the list never holds an empty picture
        // entry.
        PictureDisplayItem item = new PictureDisplayItem();
        item.pictures = pictureList;
        return !item.hasPictures() ? null : item;
    }

    /**
     * 配置项信息
     */
    private ConfigDisplayItem buildConfigItem() {
        // The list fields are assigned by reference, so the item shares configList and
        // modelPictures with this object.
        ConfigDisplayItem item = new ConfigDisplayItem();
        item.carId = carId;
        item.configNum = configNum;
        item.configList = configList;
        item.modelPictures = modelPictures;
        return (item.hasConfigList() || item.hasConfigList()) ? item : null;
    }


    /**
     * 同款车源
     */
    private SimilarCarsDisplayItem buildSimilarItem() {
        // A marker is returned only for a similarCars list that is not empty; getDisplayItemList
        // relies on this before converting the list.
        return (similarCars == null || similarCars.size() == 0) ? null : new SimilarCarsDisplayItem();
    }
}
