/*
 * Produces sample card JSON for a card-template library. Each data method builds a template data
 * object, and each layout method builds the matching layout object, using parts from
 * CardContentFactory. Both kinds then pass through fillCommonData or fillCommonLayout, which
 * attach the title, reminder, brand, operation and pop-menu parts shared by every card, before
 * JsonUtils serializes the object. dataJsonByType and layoutJsonByType choose a builder from the
 * sum of two type codes using the same case values, so one pair of codes selects a data string and
 * its layout counterpart. Each call builds fresh objects, and nothing is cached between calls.
 */
package unnamed;

import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.bean.content.basictext.DigitalMainInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.TextMainInfo;
import com.transsion.kolun.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.kolun.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.kolun.cardtemplate.bean.content.mix.OperationBtn;
import com.transsion.kolun.cardtemplate.bean.pack.BasicTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.ImageIconGridTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.bean.pack.TextImageGridTemplateData;
import com.transsion.kolun.cardtemplate.layout.pack.BasicTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.ImageIconGridTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.ListTemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.layout.pack.TextImageGridTemplateLyt;

/**
 * Example of card data
 *
 */
public class ExampleCardData {
    // basic
    public static String basicTextCardJson() {
        // Basic template holding the basic text content. The common parts are filled in before
        // serializing. The JSON is logged only when DebugConfig.enabled is set, so the string
        // concatenation is skipped otherwise.
        BasicTemplateData data = new BasicTemplateData<>();
        data.setCardContent(CardContentFactory.basicTextContent());
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "BasicTextData : " + json);
        return json;
    }

    public static String basicTextLayoutJson() {
        // Layout counterpart of basicTextCardJson; textListLayoutJson also reuses this same basic
        // text content layout on a list template.
        BasicTemplateLyt lyt = new BasicTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.basicTextContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "BasicTextLayout : " + json);
        return json;
    }

    // icon grid
    public static String iconGridCardJson() {
        // Same basic template as basicTextCardJson with only the content changed, here to the
        // factory's icon grid content; the image grid, image text, mix and text grid cards below
        // follow this shape too.
        BasicTemplateData data = new BasicTemplateData<>();
        data.setCardContent(CardContentFactory.iconGridContent());
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "IconGridData : " + json);
        return json;
    }

    public static String iconGridLayoutJson() {
        // Pairs with iconGridCardJson through the shared 51000 case in both selectors.
        BasicTemplateLyt lyt = new BasicTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.iconGridContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "IconGriLayout : " + json);
        return json;
    }

    // image grid
    public static String imageGridCardJson() {
        // Image grid content in a basic template, selected by case 41000.
        BasicTemplateData data = new BasicTemplateData<>();
        data.setCardContent(CardContentFactory.imageGridContent());
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageGridData : " + json);
        return json;
    }

    public static String imageGridLayoutJson() {
        // Image grid content layout, paired with imageGridCardJson at case 41000.
        BasicTemplateLyt lyt = new BasicTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.imageGridContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageGriLayout : " + json);
        return json;
    }

    // image text
    public static String imageTextCardJson() {
        // Image text content in a basic template; imageTextImageGridGroupJson reuses this same
        // content as its first section.
        BasicTemplateData data = new BasicTemplateData<>();
        data.setCardContent(CardContentFactory.imageTextContent());
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageTextData : " + json);
        return json;
    }

    public static String imageTextLayoutJson() {
        // This image text layout is reused both by imageTextListLayoutJson and as the first
        // section of the image text and image grid group layout.
        BasicTemplateLyt lyt = new BasicTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.imageTextContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageTextLayout : " + json);
        return json;
    }

    // mix type
    public static String mixTypeJson() {
        // Mix content in a basic template, selected by case 31000; the list variant is
        // mixTypeListJson at case 31003.
        BasicTemplateData data = new BasicTemplateData<>();
        data.setCardContent(CardContentFactory.mixContent());
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "MixTypeData : " + json);
        return json;
    }

    public static String mixTypeLayoutJson() {
        // Mix content layout; mixTypeListLayoutJson sets this same content layout on a list
        // template.
        BasicTemplateLyt lyt = new BasicTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.mixContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "MixTypeLayout : " + json);
        return json;
    }

    // basic text group
    public static String textGridJson() {
        // Text grid content in the basic template, selected by case 61000.
        BasicTemplateData data = new BasicTemplateData<>();
        data.setCardContent(CardContentFactory.textGridContent());
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "TextGridData : " + json);
        return json;
    }

    public static String textGridLayoutJson() {
        // Layout counterpart of textGridJson.
        BasicTemplateLyt lyt = new BasicTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.textGridContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "TextGridLayout : " + json);
        return json;
    }

    // basic text list
    public static String textListJson() {
        // List template whose content comes from listContent, given the item content class, its
        // main info class and a third class. The text list passes null for the third, while
        // mixTypeListJson passes OperationBtn.
        ListTemplateData data = new ListTemplateData<>();
        data.setCardContent(CardContentFactory.listContent(BasicTextContent.class, DigitalMainInfo.class, null));
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "TextListData : " + json);
        return json;
    }

    public static String textListLayoutJson() {
        // The list layout sets the basic text content layout directly, not a list-specific layout
        // from the factory.
        ListTemplateLyt lyt = new ListTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.basicTextContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "TextListLayout : " + json);
        return json;
    }

    // image text list
    public static String imageTextListJson() {
        // Image content with text main info on a list template, selected by case 21003.
        ListTemplateData data = new ListTemplateData<>();
        data.setCardContent(CardContentFactory.listContent(CardContentTypeImage.class, TextMainInfo.class, null));
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageTextListData : " + json);
        return json;
    }

    public static String imageTextListLayoutJson() {
        // Uses the image text content layout on a list template, pairing with imageTextListJson.
        ListTemplateLyt lyt = new ListTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.imageTextContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageTextListLayout : " + json);
        return json;
    }

    // image text & image grid
    public static String imageTextImageGridGroupJson() {
        // Two-section template: the image text content first, then image grid items from
        // imageGridItems(4).
        TextImageGridTemplateData data = new TextImageGridTemplateData();
        data.setCardContent(CardContentFactory.imageTextContent());
        data.setCardContentTwo(CardContentFactory.imageGridItems(4));
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageTextImageGridGroupData : " + json);
        return json;
    }

    public static String imageTextImageGridGroupLayoutJson() {
        // Layout for the two-section card: the image text content layout first, then an image grid
        // layout that imageGridItemsLyt builds from 17 and false.
        TextImageGridTemplateLyt lyt = new TextImageGridTemplateLyt();
        lyt.setCardContentLyt(CardContentFactory.imageTextContentLyt());
        lyt.setCardContentTwoLyt(CardContentFactory.imageGridItemsLyt(17, false));
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageTextImageGridGroupLayout : " + json);
        return json;
    }

    // image icon grid
    public static String imageIconGridGroupJson() {
        // Two-section template: image content from imageIconGroupImageContent first, then five
        // icon grid items.
        ImageIconGridTemplateData data = new ImageIconGridTemplateData();
        data.setCardContent(CardContentFactory.imageIconGroupImageContent());
        data.setCardContentTwo(CardContentFactory.iconGridItems(5));
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageIconGridGroupData : " + json);
        return json;
    }

    public static String imageIconGridGroupLayoutJson() {
        ImageIconGridTemplateLyt lyt = new ImageIconGridTemplateLyt();
        lyt.setCardContentLyt(CardContentFactory.imageIconGroupImageLyt());
        // The icon grid layout is built for 5 items, matching the five data items in
        // imageIconGridGroupJson.
        lyt.setCardContentTwoLyt(CardContentFactory.iconGridItemsLyt(5, true, false, false));
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "ImageIconGridGroupLayout : " + json);
        return json;
    }

    // mix type list
    public static String mixTypeListJson() {
        // This is the only list variant that passes a third class, OperationBtn, alongside the mix
        // content and text main info classes.
        ListTemplateData data = new ListTemplateData<>();
        data.setCardContent(CardContentFactory.listContent(CardContentTypeMix.class, TextMainInfo.class, OperationBtn.class));
        String json = JsonUtils.toJSONString(fillCommonData(data));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "MixTypeListData : " + json);
        return json;
    }

    public static String mixTypeListLayoutJson() {
        // Layout counterpart of mixTypeListJson at case 31003.
        ListTemplateLyt lyt = new ListTemplateLyt<>();
        lyt.setCardContentLyt(CardContentFactory.mixContentLyt());
        String json = JsonUtils.toJSONString(fillCommonLayout(lyt));
        if (DebugConfig.enabled) Logger.debug("ExampleCardData", "MixTypeListLayout : " + json);
        return json;
    }

    /**
     * Chooses the builder by videoType + cardType, so only the sum matters: 10000 + 1000 and 11000
     * + 0 both reach 11000 and the basic text card. Any sum without a case leaves data null, so
     * the caller gets null and no exception is thrown.
     */
    public static String dataJsonByType(int videoType, int cardType) {
        String data = null;
        switch (videoType + cardType) {
            case 11000:
                data = basicTextCardJson();
                break;
            case 21000:
                data = imageTextCardJson();
                break;
            case 31000:
                data = mixTypeJson();
                break;
            case 41000:
                data = imageGridCardJson();
                break;
            case 51000:
                data = iconGridCardJson();
                break;
            case 61000:
                data = textGridJson();
                break;
            case 11003:
                data = textListJson();
                break;
            case 21003:
                data = imageTextListJson();
                break;
            case 31003:
                data = mixTypeListJson();
                break;
            case 1004:
                data = imageTextImageGridGroupJson();
                break;
            case 1001:
                data = imageIconGridGroupJson();
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * Uses exactly the same case keys as dataJsonByType, so a change to one switch must be made in
     * the other as well, or a card's data and layout stop matching. Sums that match no case also
     * return null.
     */
    public static String layoutJsonByType(int videoType, int cardType) {
        String data = null;
        switch (videoType + cardType) {
            case 11000:
                data = basicTextLayoutJson();
                break;
            case 21000:
                data = imageTextLayoutJson();
                break;
            case 31000:
                data = mixTypeLayoutJson();
                break;
            case 41000:
                data = imageGridLayoutJson();
                break;
            case 51000:
                data = iconGridLayoutJson();
                break;
            case 61000:
                data = textGridLayoutJson();
                break;
            case 11003:
                data = textListLayoutJson();
                break;
            case 21003:
                data = imageTextListLayoutJson();
                break;
            case 31003:
                data = mixTypeListLayoutJson();
                break;
            case 1004:
                data = imageTextImageGridGroupLayoutJson();
                break;
            case 1001:
                data = imageIconGridGroupLayoutJson();
                break;
            default:
                break;
        }
        return data;
    }

    /**
     * Sets the six shared sections on the given template in place and returns that same object, so
     * callers can serialize it in one expression. A null argument fails with NullPointerException
     * on the first setter.
     */
    public static TemplateData fillCommonData(TemplateData data) {
        data.setCardTitle(CardContentFactory.cardTitle());
        data.setCardReminder(CardContentFactory.cardReminder());
        data.setCardBrand(CardContentFactory.cardBrand());
        data.setCardOperation(CardContentFactory.cardOperation());
        data.setCardPopMenus(CardContentFactory.cardPopMenus());
        data.setCardResSource(CardContentFactory.cardResSource());
        return data;
    }

    /**
     * Layout counterpart of fillCommonData. It sets the title, reminder, brand and operation
     * layouts, each built with false, plus the pop menu layouts. Unlike the data side it sets no
     * resource-source entry, and it returns the object it was given.
     */
    public static TemplateLyt fillCommonLayout(TemplateLyt templateLyt) {
        templateLyt.setCardTitleLyt(CardContentFactory.cardTitleLyt(false));
        templateLyt.setCardReminderLyt(CardContentFactory.cardReminderLyt(false));
        templateLyt.setCardBrandLyt(CardContentFactory.cardBrandLyt(false));
        templateLyt.setCardOperationLyt(CardContentFactory.cardOperationLyt(false));
        templateLyt.setCardPopMenuLyts(CardContentFactory.cardPopMenuLyts());
        return templateLyt;
    }
}
