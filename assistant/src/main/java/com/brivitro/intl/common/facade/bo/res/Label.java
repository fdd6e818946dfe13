/*
 * Groups LabelBody entries, giving two nested list levels under the response body.
 */
package com.brivitro.intl.common.facade.bo.res;

import java.util.List;

import lombok.Data;

@Data
public class Label {

    private List<LabelBody> label;

}
