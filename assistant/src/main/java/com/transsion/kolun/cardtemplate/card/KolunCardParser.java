/*
 * Turns a card metadata JSON string into a Pack. create reads the "layout" and "data" strings with
 * org.json. parseData then maps the whole string onto a Pack with JsonUtils. When either part is
 * missing that Pack is returned; otherwise TemplateParser builds a second Pack from the same
 * string and parses data and layout into it under a combined id. JSON exceptions from either
 * library are logged and give null, as does null input.
 */
package com.transsion.kolun.cardtemplate.card;

import android.text.TextUtils;
import android.util.Log;

import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.layout.pack.TemplateLyt;
import com.transsion.kolun.cardtemplate.parser.TemplateParser;
import com.transsion.kolun.cardtemplate.transport.pack.Pack;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonUtils;

public class KolunCardParser {

    private static final String TAG = "KolunCardParser";

    public static Pack create(String kolunCardMateData) {
        if (kolunCardMateData == null) {
            return null;
        }

        Pack pack = null;
        try {
            JSONObject jsonObject = new JSONObject(kolunCardMateData);
            String layout = jsonObject.optString("layout");
            String data = jsonObject.optString("data");
            // The full string is passed on as well as both parts, because parseData maps it whole
            // twice: once to a plain Pack and once through TemplateParser.
            pack = parseData(kolunCardMateData, data, layout);
        } catch (JSONException | com.alibaba.fastjson.JSONException e) {
            Log.d(TAG, "KolunCardMateData e: " + e);
        }

        return pack;
    }

    private static Pack parseData(String kolunCardMateData, String data, String layout) {
        Pack pack = JsonUtils.parseObject(kolunCardMateData, Pack.class);

        int packId = pack.getPackId();
        // Combined id is pack id plus content id, for example 5 and 80000 give 80005; renderInner
        // in TemplateKolunCard uses the same sum to find the layout resource.
        int contentId = packId + pack.getContentId();
        // optString yields an empty string for an absent key, so a card lacking either part comes
        // back as the plainly mapped Pack rather than the template one.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(layout)) {
            return pack;
        }

        Pack templatePack = TemplateParser.parseJson2PackWithPackId(packId, kolunCardMateData);
        TemplateData temp = TemplateParser.parseJson2CardData(contentId, data);
        // Data and layout are attached only when both the template pack and the parsed part are
        // non-null; a null templatePack is returned as null.
        if (templatePack != null && temp != null) {
            templatePack.setData(temp);
        }
        TemplateLyt tempLyt = TemplateParser.parseJson2CardLyt(contentId, layout);
        if (templatePack != null && tempLyt != null) {
            templatePack.setLayout(tempLyt);
        }

        return templatePack;
    }
}
