/*
 * Integer codes for card content kinds, pack kinds and several enumerated card attributes, plus
 * runtime lookup of a pack's ids from annotations. A template id is the sum of a content id (a
 * multiple of 10000) and a pack id (1000 to 1004), so one number carries both. setPackId reads
 * @PackId from the pack's class and @ContentId from the content or layout class, then writes those
 * values into the objects. The two validity checks test membership in the known content and pack
 * sets.
 */
package com.transsion.kolun.cardtemplate.bean.base;

import com.transsion.kolun.cardtemplate.layout.base.CardContentLyt;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardTemplateId {

    public static final int CONTENT_ID_TEXT = 10000;
    public static final int CONTENT_ID_IMAGE_TEXT = 20000;
    public static final int CONTENT_ID_MIX = 30000;
    public static final int CONTENT_ID_IMAGE_GRID = 40000;
    public static final int CONTENT_ID_ICON_GRID = 50000;
    public static final int CONTENT_ID_TEXT_GRID = 60000;
    public static final int CONTENT_ID_SELECTABLE_TEXT = 70000;
    public static final int CONTENT_ID_SELECTABLE_TEXT_2X2 = 80000;
    public static final int PACK_ID_BASIC_TEXT = 1000;

    public static final int PACK_ID_IMAGE_ICON_GRID = 1001;
    public static final int PACK_ID_LIST= 1003;
    public static final int PACK_ID_IMAGE_TEXT_IMAGE_GRID = 1004 ;
    /**
     * Example: 10000 + 1003 = 11003. The parts stay separable only while pack ids remain below
     * 10000.
     */
    public static final int TEMPLATE_ID_TEXT_LIST = CONTENT_ID_TEXT + PACK_ID_LIST;
    public static final int TEMPLATE_ID_IMAGE_TEXT_LIST = CONTENT_ID_IMAGE_TEXT + PACK_ID_LIST;
    public static final int TEMPLATE_ID_MIX_LIST = CONTENT_ID_MIX + PACK_ID_LIST;
    public static final int TEMPLATE_ID_SELECTABLE_TEXT_LIST = CONTENT_ID_SELECTABLE_TEXT + PACK_ID_LIST;
    /**
     * 80000 + 1003 = 81003.
     */
    public static final int TEMPLATE_ID_SELECTABLE_TEXT_LIST_2X2 = CONTENT_ID_SELECTABLE_TEXT_2X2 + PACK_ID_LIST;

    public static final int ACTION_TYPE_REDIRECT = 0;/**跳转到目标**/
    public static final int ACTION_TYPE_MANIPULATION = 1;/**操作目标**/


    public @interface ActionType {
    }

    public static final int CARD_BG_COLOR = 1;
    public static final int CARD_BG_GRADIENT_COLOR = 2;
    public static final int CARD_BG_BITMAP = 3;

    public @interface CardBgType {
    }

    public static final int ALIGNMENT_INHERIT = 1;
    public static final int ALIGNMENT_GRAVITY = 2;
    public static final int ALIGNMENT_TEXT_START = 3;
    public static final int ALIGNMENT_TEXT_END = 4;
    public static final int ALIGNMENT_CENTER = 5;
    public static final int ALIGNMENT_VIEW_START = 6;
    public static final int ALIGNMENT_VIEW_END = 7;

    /**
     * SOURCE retention: it is dropped at compile time and serves only as a marker in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment{};

    public static final int RES_TYPE_NO_TYPE = 0;
    public static final int RES_TYPE_APP = 1;
    public static final int RES_TYPE_WEB = 2;
    public static final int RES_TYPE_CONTENT_PROVIDER = 3;
    public static final int RES_TYPE_CUSTOM = 4;

    public @interface ResType{}

    public static final int COLOR_HEX = 0;
    public static final int COLOR_INT = 1;

    public @interface ColorValueType{}

    public static final int OPERATION_TYPE_CLICK = 0;
    public static final int OPERATION_TYPE_ON = 1;
    public static final int OPERATION_TYPE_OFF = 2;

    public @interface OperationType {
    }


    @Retention(RetentionPolicy.RUNTIME)
    public @interface ContentId {
        int value() default CONTENT_ID_TEXT;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface PackId {
        int value() default PACK_ID_BASIC_TEXT;
    }

    /**
     * 手动设置PackId。
     * @param pack pack组件
     * @param content pack中的最后content对象
     * @param cardContentLyt pack中的最后xml布局
     */
    public static void setPackId(Pack pack, CardContent content, CardContentLyt cardContentLyt) {
        // getAnnotation returns null when the pack's class has no @PackId, and value() then throws
        // NullPointerException. PackId is not @Inherited, so each Pack class passed here must
        // declare it itself.
        int pack_id = pack.getClass().getAnnotation(PackId.class).value();
        pack.setPackId(pack_id);
        // With both null, only the pack id is set.
        if (content == null && cardContentLyt == null) return;
        if (content != null) {
            // Only annotations declared on the runtime class count, not on its superclasses. If
            // none is ContentId, the ids stay unchanged.
            Annotation[] annotations = content.getClass().getDeclaredAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                if (annotations[i] instanceof ContentId) {
                    int value = ((ContentId) annotations[i]).value();
                    content.setId(value);
                    pack.setContentId(value);
                    break;
                }
            }
        }

        // When both are given, the layout's value is written last and overrides the content id
        // that the pack got from content.
        if (cardContentLyt != null) {
            Annotation[] annotations = cardContentLyt.getClass().getDeclaredAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                if (annotations[i] instanceof ContentId) {
                    int value = ((ContentId) annotations[i]).value();
                    cardContentLyt.setId(value);
                    pack.setContentId(value);
                    break;
                }
            }
        }
    }

    /**
     * True only for the eight CONTENT_ID_* values; a template id such as 11003 returns false.
     */
    public static boolean isContentIdValid(int contentId) {
        return contentId == CONTENT_ID_TEXT
                || contentId == CONTENT_ID_IMAGE_TEXT
                || contentId == CONTENT_ID_MIX
                || contentId == CONTENT_ID_IMAGE_GRID
                || contentId == CONTENT_ID_ICON_GRID
                || contentId == CONTENT_ID_TEXT_GRID
                || contentId == CONTENT_ID_SELECTABLE_TEXT
                || contentId == CONTENT_ID_SELECTABLE_TEXT_2X2;
    }

    public static boolean isPackIdValid(int packId) {
        // The cases fall through, so any of the four PACK_ID_* values returns true and anything
        // else returns false.
        switch (packId) {
            case PACK_ID_BASIC_TEXT:
            case PACK_ID_IMAGE_ICON_GRID:
            case PACK_ID_LIST:
            case PACK_ID_IMAGE_TEXT_IMAGE_GRID:
                return true;
        }

        return false;
    }
}
