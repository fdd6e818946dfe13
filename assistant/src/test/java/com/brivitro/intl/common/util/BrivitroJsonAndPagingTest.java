/*
 * Checks JSON mapping, change messages, paging arithmetic and several small lookup helpers, each
 * through literal inputs and expected outputs. The nested classes are the beans those helpers
 * read. Parcel is read by public fields, Row through a getter and setter, and Order through a
 * private field and a map getter.
 */
package com.brivitro.intl.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivitro.intl.common.aries.AriesMessage;
import com.brivitro.intl.common.entity.Page;
import com.brivitro.intl.common.enums.ExpressTypeEnum;
import com.brivitro.intl.common.enums.HttpMethod;
import com.brivitro.intl.common.enums.SortDirectionEnum;
import com.brivitro.intl.common.enums.YesOrNoEnum;

import org.junit.Test;
import org.springframework.data.domain.Sort;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BrivitroJsonAndPagingTest {

    public static class Parcel {
        public String billCode;
        public LocalDate shipped;
    }

    @Test
    public void jacksonMapperHandlesJavaTimeAndBadInput() {
        Parcel parcel = new Parcel();
        parcel.billCode = "ZT1";
        parcel.shipped = LocalDate.of(2026, 12, 17);
        String json = JsonUtil.toJson(parcel);

        Parcel back = JsonUtil.toObject(json, Parcel.class);
        assertEquals("ZT1", back.billCode);
        assertEquals(LocalDate.of(2026, 12, 17), back.shipped);
        // Malformed JSON is expected to give null rather than throw.
        assertNull(JsonUtil.toObject("{not json", Parcel.class));
    }

    public static class Row {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @Test
    public void ariesChangeMessageParsesTypedRows() {
        AriesMessage<Row> message = AriesMessage.of(
                "{\"op_type\":\"U\",\"before\":{\"name\":\"a\"},\"after\":{\"name\":\"b\"},\"table\":\"t_order\"}", Row.class);
        // op_type "U" marks an update; the typed "after" row is read back through Row's setter.
        assertTrue(message.updated());
        assertFalse(message.inserted());
        assertEquals("b", message.getAfter().getName());
        // Blank input is expected to give null rather than an empty message.
        assertNull(AriesMessage.of(" ", Row.class));
    }

    @Test
    public void pageCountsPagesFromItems() {
        Page<String> page = Page.of(1, 10, 21, Collections.nCopies(10, "x"));
        // 21 items at 10 per page round up to 3 pages.
        assertEquals(3, page.getTotalPage());
        assertTrue(page.hasNext());
        // Index 2 is the last of 3 pages, so page numbers here start at 0.
        assertTrue(Page.of(2, 10, 21, Collections.singletonList("x")).isLast());
        // A page size of 0 yields one page instead of dividing by zero.
        assertEquals(1, Page.of(0, 0, 5, null).getTotalPage());
        assertTrue(Page.<String>of(null).content().isEmpty());
    }

    @Test
    public void templatesAndLookups() {
        Map<String, Object> values = new HashMap<>();
        values.put("dep", "Lagos");
        values.put("url", null);
        // A key mapped to null renders as "--".
        assertEquals("hub Lagos, see --", AlarmTemplateUtil.getMailText(values, "hub ${dep}, see ${url}"));

        // Groups split on '|', the key sits before ':' and its values split on ','; a key that is
        // absent gives an empty list.
        assertEquals(Arrays.asList("1", "2"), CustomerOperateTypeUtil.Splitter("a:1,2|b:3", "a"));
        assertTrue(CustomerOperateTypeUtil.Splitter("a:1,2|b:3", "c").isEmpty());

        // DOC maps to its label with no battery flag; the other two lines use the same non-DOC
        // type and pick a label by the battery flag, YES or 0.
        assertEquals("文件", EventTypeUtil.getEventTypeName(EventTypeUtil.getEventType(ExpressTypeEnum.DOC.getCode(), null)));
        assertEquals("带电池物品", EventTypeUtil.getEventTypeName(EventTypeUtil.getEventType("PKG", YesOrNoEnum.YES.getCode())));
        assertEquals("普货", EventTypeUtil.getEventTypeName(EventTypeUtil.getEventType("PKG", (byte) 0)));

        assertEquals(Sort.Direction.DESC, SortDirectionEnum.getDirection("DESC"));
        assertEquals(HttpMethod.POST, HttpMethod.resolve("POST"));
    }

    public static class Order {
        private String zone = "";
        private final Map<String, Object> extra = Collections.singletonMap("level", 3);

        public Map<String, Object> getExtra() {
            return extra;
        }
    }

    @Test
    public void queryHelpersReadFieldsAndExpressions() throws Exception {
        Order order = new Order();
        // zone holds "", which getValue treats as having no value and so returns the default.
        assertEquals("default", CommonQueryUtil.getValue(order, Order.class.getDeclaredField("zone"), "default").get());
        // The expression reaches the map through getExtra, Order's only getter.
        assertEquals(3, CommonQueryUtil.parseExpression(order, "extra['level']").get());
        assertFalse(CommonQueryUtil.parseExpression(order, "").isPresent());
        assertEquals(Arrays.asList(1, 2), CommonQueryUtil.dealArrays(new Integer[]{1, 2}));
    }
}
