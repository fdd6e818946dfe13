package com.transsion.kolun.cardtemplate.transport.pack;

import com.transsion.kolun.cardtemplate.bean.base.CardPriority;
import com.transsion.kolun.cardtemplate.bean.base.CardResSource;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.bg.BackgroundRes;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.state.SpecialState;
import com.transsion.kolun.cardtemplate.trigger.TriggerConfiguration;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 所有模版的基类，返回数据都使用该类
 *
 */
public class Pack {
    /**
     * 卡片Card id
     */
    @JSONField(ordinal = 1, name = "cardId")
    private long cardId;

    /**
     * 卡片PackId，每套模板都会有一个PackId
     *
     * @see CardTemplateId
     */
    @JSONField(ordinal = 2, name = "packId")
    private int packId;

    /**
     * 子模板ID，由每个模板定义
     *
     * @see CardTemplateId
     */
    @JSONField(ordinal = 3, name = "contentId")
    private int contentId;

    /**
     * 语言标签
     */
    @JSONField(ordinal = 4, name = "languageTag")
    private String languageTag;

    /**
     * 数据分模板类型 {@link Pack#getCardType}， <br/>
     * 如果需要对模板进行区分，可以使用该字段
     */
    @JSONField(ordinal = 8, name = "cardType")
    private int cardType;

    /**
     * Apk中内置的模板
     */
    @JSONField(ordinal = 5, name = "templateSourceInApk")
    private CardResSource templateSourceInApk;

    /**
     * 卡片优先级 {@link CardPriority}
     */
    @JSONField(ordinal = 6, name = "cardPriority")
    private CardPriority cardPriority;

    /**
     * 卡片背景 {@link BackgroundRes}
     */
    @JSONField(ordinal = 7, name = "backgroundRes")
    private BackgroundRes backgroundRes;

    /**
     * 是否为智能场景卡片
     */
    @JSONField(ordinal = 9, name = "smartCard")
    private boolean isSmartCard;

    /**
     * 触发条件{@link TriggerConfiguration}
     */
    private TriggerConfiguration triggerConfiguration;

    /**
     * 特殊状态 {@link SpecialState}
     */
    private SpecialState specialState = SpecialState.SPECIAL_STATE_NONE;

    /**
     * 隐藏卡片value
     */
    private String cardHideValue;

    /**
     * 展示卡片value
     */
    private String cardShowValue;

    /**
     * 透传的视图高度, 默认值为 0
     */
    private int viewHeight;

    /**
     * 获取卡片Id
     *
     * @return 卡片Id
     */
    public long getCardId() {
        return cardId;
    }

    /**
     * 获取模板PackId
     *
     * @return 模板PackId
     */
    public int getPackId() {
        return packId;
    }

    /**
     * 获取子模板ID
     *
     * @return 子模板ID
     */
    public int getContentId() {
        return contentId;
    }

    /**
     * 获取语言标签
     *
     * @return {@link String}
     */
    public String getLanguageTag() {
        return languageTag;
    }

    /**
     * The base holds no template data and always returns null, and its setData and setLayout
     * ignore their argument. Subclasses keep typed data and layout fields and override these
     * methods.
     */
    public TemplateData getData() {
        return null;
    }

    /**
     * Returns null unless a subclass overrides it, as with getData.
     */
    public TemplateLyt getLayout() {
        return null;
    }

    /**
     * 获取模板类型，由开发者设置
     *
     * @return 数据分模板类型 {@link Pack#getCardType}
     */
    public int getCardType() {
        return cardType;
    }

    /**
     * 判断是否为智能场景卡片
     *
     * @return true, 智能场景卡片
     */
    public boolean isSmartCard() {
        return isSmartCard;
    }

    /**
     * 获取Apk中内置的模板来源
     *
     * @return {@link CardResSource}
     */
    public CardResSource getTemplateSourceInApk() {
        return templateSourceInApk;
    }

    /**
     * 获取卡片优先级
     *
     * @return {@link CardPriority}
     */
    public CardPriority getCardPriority() {
        return cardPriority;
    }

    /**
     * 卡片背景 {@link BackgroundRes}
     *
     * @return {@link BackgroundRes}
     */
    public BackgroundRes getBackgroundRes() {
        return backgroundRes;
    }

    /**
     * 获取触发器配置 {@link TriggerConfiguration}
     *
     * @return {@link TriggerConfiguration}
     */
    public TriggerConfiguration getTriggerConfiguration() {
        return triggerConfiguration;
    }

    /**
     * 获取特殊状态 {@link SpecialState}
     *
     * @return {@link SpecialState}
     */
    public SpecialState getSpecialState() {
        return specialState;
    }

    /**
     * 获取隐藏主题值
     *
     * @return String
     */
    public String getCardHideValue() {
        return cardHideValue;
    }

    /**
     * 获取展示主题值
     *
     * @return String
     */
    public String getCardShowValue() {
        return cardShowValue;
    }

    /**
     * 获取设置的视图高度
     *
     * @return 视图高度
     */
    public int getViewHeight() {
        return viewHeight;
    }

    /**
     * 设置卡片Card id
     *
     * @param cardId 卡片Id
     */
    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    /**
     * 设置模板Pack Id
     *
     * @param packId 模板PackId
     */
    public void setPackId(@CardTemplateId.PackId int packId) {
        // Stored as given. The annotation marks the expected values, but nothing here checks them.
        this.packId = packId;
    }

    /**
     * 子模板ID，由每个模板定义
     *
     * @param contentId 子模板ID
     */
    public void setContentId(@CardTemplateId.ContentId int contentId) {
        // No check on the value here, as in setPackId.
        this.contentId = contentId;
    }

    /**
     * 语言标识
     *
     * @param languageTag 语言标签
     */
    public void setLanguageTag(String languageTag) {
        this.languageTag = languageTag;
    }

    /**
     * 设置模板类型，由开发者设置
     *
     * @param cardType 模板类型
     */
    public void setCardType(int cardType) {
        // Free for the developer to use when telling templates apart. It is not interpreted here.
        this.cardType = cardType;
    }

    /**
     * 设置是否是智能场景卡片
     *
     * @param smartCard true为智能场景
     */
    public void setSmartCard(boolean smartCard) {
        isSmartCard = smartCard;
    }

    /**
     * 设置卡片在Apk中来源
     *
     * @param templateSourceInApk {@link CardResSource}
     */
    public void setTemplateSourceInApk(CardResSource templateSourceInApk) {
        // Stored by reference, so later changes to the object show through this pack. The same
        // holds for cardPriority and backgroundRes.
        this.templateSourceInApk = templateSourceInApk;
    }

    /**
     * 设置卡片优先级
     *
     * @param cardPriority {@link CardPriority}
     */
    public void setCardPriority(CardPriority cardPriority) {
        this.cardPriority = cardPriority;
    }

    /**
     * 设置卡片背景 {@link BackgroundRes}
     *
     * @param backgroundRes {@link BackgroundRes}
     */
    public void setBackgroundRes(BackgroundRes backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    /**
     * 设置模板的数据
     */
    public void setData(TemplateData data) {
    }

    /**
     * 设置模板的子布局
     */
    public void setLayout(TemplateLyt lyt) {
    }

    /**
     * 设置触发器配置 {@link TriggerConfiguration}
     *
     * @param triggerConfiguration {@link TriggerConfiguration}
     */
    public void setTriggerConfiguration(TriggerConfiguration triggerConfiguration) {
        this.triggerConfiguration = triggerConfiguration;
    }

    /**
     * 设置卡片特殊状态
     *
     * @param specialState {@link SpecialState}
     */
    public void setSpecialState(SpecialState specialState) {
        // specialState starts as SPECIAL_STATE_NONE. Passing null replaces that default, and
        // getSpecialState then returns null.
        this.specialState = specialState;
    }

    /**
     * 设置隐藏主题值
     *
     * @param cardHideValue String
     */
    public void setCardHideValue(String cardHideValue) {
        this.cardHideValue = cardHideValue;
    }


    /**
     * 设置展示主题值
     *
     * @param cardShowValue String
     */
    public void setCardShowValue(String cardShowValue) {
        this.cardShowValue = cardShowValue;
    }

    /**
     * 设置透传的视图高度
     *
     * @param viewHeight 视图高度
     */
    public void setViewHeight(int viewHeight) {
        // Stored without any range check. It stays 0 until set.
        this.viewHeight = viewHeight;
    }

    @Override
    public String toString() {
        // Lists only the identity fields. Data, layout, priority, background, trigger and state
        // are left out.
        return "Pack{" +
                "cardId=" + cardId +
                ", packId=" + packId +
                ", contentId=" + contentId +
                ", languageTag='" + languageTag + '\'' +
                ", cardType=" + cardType +
                ", isSmartCard=" + isSmartCard +
                '}';
    }
}
