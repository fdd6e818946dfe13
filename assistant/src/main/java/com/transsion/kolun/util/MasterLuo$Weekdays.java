package com.transsion.kolun.util;

/**
 * The days of the week a time condition holds on.
 */
public class MasterLuo$Weekdays {
}
