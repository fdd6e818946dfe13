/*
 * Holds a brand name, an OS version string and a list of BackgroundRes, with no constructors or
 * accessors declared.
 */
package com.transsion.kolun.cardtemplate.bg;

import java.util.List;

public class LocalBgRes {
    private String brandName;
    private String osVersion;
    private List<BackgroundRes> backgroundResList;
}
