/*
 * Pack carrying only a LocalCardData. setData keeps its argument only when it is a LocalCardData
 * and ignores anything else. Because there is no setLayout or getLayout override, the layout stays
 * null.
 */
package com.transsion.kolun.cardtemplate.transport.pack;

import com.transsion.kolun.cardtemplate.bean.pack.TemplateData;
import com.transsion.kolun.cardtemplate.localcard.LocalCardData;

/**
 * 自定义本地卡片模板
 *
 */
public class LocalCardPack extends Pack{
    private LocalCardData data;

    public LocalCardPack(){

    }

    @Override
    public void setData(TemplateData data) {
        if(data instanceof LocalCardData){
            this.data = (LocalCardData) data;
        }
    }

    public LocalCardPack(LocalCardData data){
        this.data = data;
    }

    @Override
    public LocalCardData getData(){
        return data;
    }
}
