/*
 * Maps integer ids from card JSON to the concrete types needed to deserialize it, then parses the
 * JSON with JsonUtils. Five private static maps cover card packs, template content data, template
 * layouts, layout resource names and trigger conditions; they are filled only in the static block.
 * Each public method looks its id up in one map and returns null when the id is not registered, so
 * callers must check for null. The data, layout and resource-name maps are filled under the same
 * template ids, so one template id selects matching content, layout and resource name across
 * parseJson2CardData, parseJson2CardLyt and getTemplateLytResName.
 */
package com.transsion.kolun.cardtemplate.parser;

import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.base.CardTriggerConfigurationId;
import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.bean.content.icongrid.CardContentTypeIconGrid;
import com.transsion.kolun.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.kolun.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.kolun.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.kolun.cardtemplate.bean.content.textgrid.CardContentTypeTextGrid;
import com.transsion.kolun.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.kolun.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.icongrid.CardIconGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.selectabletext.SelectableTextLyt;
import com.transsion.kolun.cardtemplate.layout.content.textgrid.CardTextGridLyt;
import com.transsion.kolun.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.ImageIconGridTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TextImageGridTemplateLyt;
import com.transsion.kolun.cardtemplate.transport.pack.BasicTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.ImageIconGridTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.ListTemplatePack;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;
import com.transsion.kolun.cardtemplate.transport.pack.TextImageGridTemplatePack;
import com.transsion.kolun.cardtemplate.trigger.condition.EventTrigger;
import com.transsion.kolun.cardtemplate.trigger.condition.IntentionTrigger;
import com.transsion.kolun.cardtemplate.trigger.condition.SceneTrigger;
import com.transsion.kolun.cardtemplate.trigger.condition.TimeTrigger;
import com.transsion.kolun.cardtemplate.trigger.condition.TriggerCondition;

import java.util.HashMap;
import java.util.Map;

import unnamed.JsonTypeRef;
import unnamed.JsonUtils;

/**
 * 语义卡片模版解析器（基于Json解析）
 */
public class TemplateParser implements CardTriggerConfigurationId {

    /**
     * 支持的卡片数据包类型
     */
    private static final Map<Integer, JsonTypeRef<? extends Pack>> SUPPORT_PACK_MAP = new HashMap<>();

    /**
     * 支持数据内容组件的模版类型
     */
    private static final Map<Integer, JsonTypeRef<? extends TemplateData>> SUPPORT_TEMPLATE_DATA_MAP = new HashMap<>();

    /**
     * 支持内容展示的模版类型
     */
    private static final Map<Integer, JsonTypeRef<? extends TemplateLyt>> SUPPORT_TEMPLATE_LYT_MAP = new HashMap<>();

    /**
     * 模版布局资源文件名
     */
    private static final Map<Integer, String> SUPPORT_TEMPLATE_LYT_RES_NAME_MAP = new HashMap<>();

    /**
     * 支持的卡片动作触发条件配置
     */
    private static final Map<Integer, JsonTypeRef<? extends TriggerCondition>> SUPPORT_TRIGGER_CONFIGURATION = new HashMap<>();

    static {
        // The empty braces make each entry an anonymous subclass of JsonTypeRef, so its generic
        // type argument stays in the class signature instead of being erased. This is how
        // parameterised targets such as BasicTemplateData<BasicTextContent> keep their content
        // type. Pack ids come from CardTemplateId constants.
        SUPPORT_PACK_MAP.put(CardTemplateId.PACK_ID_BASIC_TEXT, new JsonTypeRef<BasicTemplatePack>() {
        });
        SUPPORT_PACK_MAP.put(CardTemplateId.PACK_ID_IMAGE_ICON_GRID, new JsonTypeRef<ImageIconGridTemplatePack>() {
        });
        SUPPORT_PACK_MAP.put(CardTemplateId.PACK_ID_IMAGE_TEXT_IMAGE_GRID, new JsonTypeRef<TextImageGridTemplatePack>() {
        });
        SUPPORT_PACK_MAP.put(CardTemplateId.PACK_ID_LIST, new JsonTypeRef<ListTemplatePack>() {
        });

        // BasicTemplateData is parameterised by its content bean and ListTemplateData by its list
        // item bean, so the id alone fixes the class the content JSON is parsed into. Example: id
        // 41000 yields BasicTemplateData<CardContentTypeImageGrid>.
        SUPPORT_TEMPLATE_DATA_MAP.put(11000, new JsonTypeRef<BasicTemplateData<BasicTextContent>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(41000, new JsonTypeRef<BasicTemplateData<CardContentTypeImageGrid>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(51000, new JsonTypeRef<BasicTemplateData<CardContentTypeIconGrid>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(61000, new JsonTypeRef<BasicTemplateData<CardContentTypeTextGrid>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(21000, new JsonTypeRef<BasicTemplateData<CardContentTypeImage>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(31000, new JsonTypeRef<BasicTemplateData<CardContentTypeMix>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(CardTemplateId.TEMPLATE_ID_TEXT_LIST, new JsonTypeRef<ListTemplateData<BasicTextContent>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(CardTemplateId.TEMPLATE_ID_IMAGE_TEXT_LIST, new JsonTypeRef<ListTemplateData<CardContentTypeImage>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(CardTemplateId.TEMPLATE_ID_MIX_LIST, new JsonTypeRef<ListTemplateData<CardContentTypeMix>>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST, new JsonTypeRef<ListTemplateData<SelectableTextContent>>() {
        });

        // The two-content templates use dedicated data classes rather than a type argument.
        SUPPORT_TEMPLATE_DATA_MAP.put(1001, new JsonTypeRef<ImageIconGridTemplateData>() {
        });
        SUPPORT_TEMPLATE_DATA_MAP.put(1004, new JsonTypeRef<TextImageGridTemplateData>() {
        });

        // TemplateLayout
        SUPPORT_TEMPLATE_LYT_MAP.put(11000, new JsonTypeRef<BasicTemplateLyt<BasicTextContentLyt>>() {
        });
        // Each layout entry pairs with the data entry under the same id. For example, 41000 maps
        // to BasicTemplateLyt<CardImageGridLyt> here and to
        // BasicTemplateData<CardContentTypeImageGrid> above. Adding a template id therefore means
        // registering it in this map, the data map and the resource-name map.
        SUPPORT_TEMPLATE_LYT_MAP.put(41000, new JsonTypeRef<BasicTemplateLyt<CardImageGridLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(51000, new JsonTypeRef<BasicTemplateLyt<CardIconGridLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(61000, new JsonTypeRef<BasicTemplateLyt<CardTextGridLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(21000, new JsonTypeRef<BasicTemplateLyt<BasicImageContentLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(31000, new JsonTypeRef<BasicTemplateLyt<BasicMixContentLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(CardTemplateId.TEMPLATE_ID_TEXT_LIST, new JsonTypeRef<ListTemplateLyt<BasicTextContentLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(CardTemplateId.TEMPLATE_ID_IMAGE_TEXT_LIST, new JsonTypeRef<ListTemplateLyt<BasicImageContentLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(CardTemplateId.TEMPLATE_ID_MIX_LIST, new JsonTypeRef<ListTemplateLyt<BasicMixContentLyt>>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST, new JsonTypeRef<ListTemplateLyt<SelectableTextLyt>>() {
        });

        // Ids 1004 and 1001 use TextImageGridTemplateLyt and ImageIconGridTemplateLyt, whose own
        // classes fix both content types.
        SUPPORT_TEMPLATE_LYT_MAP.put(1004, new JsonTypeRef<TextImageGridTemplateLyt>() {
        });
        SUPPORT_TEMPLATE_LYT_MAP.put(1001, new JsonTypeRef<ImageIconGridTemplateLyt>() {
        });

        // TemplateLayout Res
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(11000, "sdk_koluncard_basic_text_template");
        // These names are plain strings returned by getTemplateLytResName; nothing here checks
        // that a resource of that name exists.
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(41000, "sdk_koluncard_image_grid_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(51000, "sdk_koluncard_icon_grid_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(61000, "sdk_koluncard_text_grid_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(21000, "sdk_koluncard_image_text_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(31000, "sdk_koluncard_mix_type_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(CardTemplateId.TEMPLATE_ID_TEXT_LIST, "sdk_koluncard_text_list_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(CardTemplateId.TEMPLATE_ID_MIX_LIST, "sdk_koluncard_mix_list_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(CardTemplateId.TEMPLATE_ID_IMAGE_TEXT_LIST, "sdk_koluncard_image_text_list_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST, "sdk_koluncard_selectable_text_list_template");
        // TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2 is put only in this map, so it gets a resource name
        // while parseJson2CardData and parseJson2CardLyt return null for it.
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(CardTemplateId.TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2, "sdk_koluncard_selectable_text_list_template_2x2");

        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(1004, "sdk_koluncard_group_text_image_template");
        SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.put(1001, "sdk_koluncard_group_image_icon_template");

        // Card Trigger Condition
        SUPPORT_TRIGGER_CONFIGURATION.put(1, new JsonTypeRef<TimeTrigger>() {
        });
        // Trigger ids 1 to 4 select TimeTrigger, EventTrigger, SceneTrigger and IntentionTrigger;
        // any other id makes parseJson2CardTriggerCondition return null.
        SUPPORT_TRIGGER_CONFIGURATION.put(2, new JsonTypeRef<EventTrigger>() {
        });
        SUPPORT_TRIGGER_CONFIGURATION.put(3, new JsonTypeRef<SceneTrigger>() {
        });
        SUPPORT_TRIGGER_CONFIGURATION.put(4, new JsonTypeRef<IntentionTrigger>() {
        });
    }

    /**
     * 解析Json卡片内容数据为模版卡片数据（内容数据）
     *
     * @param jsonTemplateCardData json模版数据
     */
    public static TemplateData parseJson2CardData(int templateId, String jsonTemplateCardData) {
        // An unregistered id returns null without touching the JSON. Example: templateId 1001
        // parses into ImageIconGridTemplateData, and TEMPLATE_ID_MIX_LIST into
        // ListTemplateData<CardContentTypeMix>.
        if (SUPPORT_TEMPLATE_DATA_MAP.containsKey(templateId)) {
            JsonTypeRef<? extends TemplateData> typeToken = SUPPORT_TEMPLATE_DATA_MAP.get(templateId);
            if (typeToken != null) {
                // Whatever JsonUtils.parseObject returns for this JSON, including null, is passed
                // straight back unchecked.
                return JsonUtils.parseObject(jsonTemplateCardData, typeToken);
            }
        }

        return null;
    }

    /**
     * 解析Json卡片Lyt数据为模版卡片Lyt数据
     *
     * @param jsonTemplateCardLytData Json模版Lyt数据
     */
    public static TemplateLyt parseJson2CardLyt(int templateId, String jsonTemplateCardLytData) {
        // Same lookup as parseJson2CardData but against the layout map. The result is declared as
        // TemplateLyt, so callers cast to the subtype registered for the id, e.g.
        // ListTemplateLyt<SelectableTextLyt> for TEMPLATE_ID_SELECTABLE_TEXT_LIST.
        if (SUPPORT_TEMPLATE_LYT_MAP.containsKey(templateId)) {
            JsonTypeRef<? extends TemplateLyt> typeToken = SUPPORT_TEMPLATE_LYT_MAP.get(templateId);
            if (typeToken != null) {
                return JsonUtils.parseObject(jsonTemplateCardLytData, typeToken);
            }
        }

        return null;
    }

    /**
     * 解析Json卡片触发条件配置
     *
     * @param jsonTriggerCondition Json触发配置
     */
    public static TriggerCondition parseJson2CardTriggerCondition(int triggerId, String jsonTriggerCondition) {
        // Example: triggerId 3 parses into a SceneTrigger, while triggerId 0 or 5 returns null.
        if (SUPPORT_TRIGGER_CONFIGURATION.containsKey(triggerId)) {
            JsonTypeRef<? extends TriggerCondition> typeToken = SUPPORT_TRIGGER_CONFIGURATION.get(triggerId);

            if (typeToken != null) {
                return JsonUtils.parseObject(jsonTriggerCondition, typeToken);
            }
        }

        return null;
    }

    /**
     * 解析Json数据为卡片数据包
     *
     * @param packId      卡片数据包Id
     * @param jsonPackStr 卡片包Json数据
     * @return 卡片数据包
     */
    public static Pack parseJson2PackWithPackId(int packId, String jsonPackStr) {
        // Only pack ids registered in the static block resolve. The result is typed as Pack, so
        // callers cast to BasicTemplatePack, ImageIconGridTemplatePack, TextImageGridTemplatePack
        // or ListTemplatePack.
        if (SUPPORT_PACK_MAP.containsKey(packId)) {
            JsonTypeRef<? extends Pack> typeToken = SUPPORT_PACK_MAP.get(packId);

            if (typeToken != null) {
                return JsonUtils.parseObject(jsonPackStr, typeToken);
            }
        }

        return null;
    }



    /**
     * 根据卡片布局模版id获取资源文件名
     *
     * @param templateId 卡片布局模版id
     * @return 资源文件名
     */
    public static String getTemplateLytResName(int templateId) {
        // -1 is rejected up front, and any other unregistered id also yields null through
        // HashMap.get. Example: 1004 returns sdk_koluncard_group_text_image_template.
        if (templateId != -1) {
            return SUPPORT_TEMPLATE_LYT_RES_NAME_MAP.get(templateId);
        }

        return null;
    }

}
