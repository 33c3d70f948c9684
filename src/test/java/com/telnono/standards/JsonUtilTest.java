/*
 * Checks how JsonUtil maps JSON numbers, numeric strings, null, empty strings and junk onto int,
 * long and float fields, both primitive and boxed, and how it writes them back as JSON text.
 */
package com.telnono.standards;

import static org.junit.Assert.assertEquals;

import com.telnono.standards.Utils.json.JsonUtil;
import com.telnono.standards.bean.UpLoadBean;

import org.junit.Test;

public class JsonUtilTest {

    static class Numbers {
        int i;
        Integer boxedI;
        long l;
        Long boxedL;
        float f;
        Float boxedF;
    }

    private static Numbers parse(String value) {
        // Every V in the template is replaced, so all six fields get the same raw value; for
        // example, "12" with its quotes becomes a quoted string in each field.
        String json = "{\"i\":V,\"boxedI\":V,\"l\":V,\"boxedL\":V,\"f\":V,\"boxedF\":V}".replace("V", value);
        return JsonUtil.parseJsonObject(json, Numbers.class);
    }

    @Test
    public void numbersReadFromNumbersAndNumericStringsAndNullEmptyOrJunkReadAsZero() {
        for (String value : new String[]{"12", "\"12\""}) {
            Numbers n = parse(value);
            assertEquals(12, n.i);
            assertEquals(Integer.valueOf(12), n.boxedI);
            assertEquals(12L, n.l);
            assertEquals(Long.valueOf(12), n.boxedL);
            assertEquals(12f, n.f, 0f);
            assertEquals(Float.valueOf(12f), n.boxedF);
        }
        assertEquals(2.5f, parse("2.5").f, 0f);
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly, so getting it back
        // intact in a long shows the value was not read through a double.
        assertEquals(9007199254740993L, parse("9007199254740993").l);
        // null, an empty string and non-numeric text all read as zero, including in the boxed
        // fields, which are therefore not left null.
        for (String value : new String[]{"null", "\"\"", "\"abc\""}) {
            Numbers n = parse(value);
            assertEquals(0, n.i);
            assertEquals(Integer.valueOf(0), n.boxedI);
            assertEquals(Long.valueOf(0), n.boxedL);
            assertEquals(Float.valueOf(0f), n.boxedF);
        }
        // Writing back follows the class's field order and prints floats with a decimal point, as
        // in 7.0.
        assertEquals("{\"i\":7,\"boxedI\":7,\"l\":7,\"boxedL\":7,\"f\":7.0,\"boxedF\":7.0}", JsonUtil.toJsonString(parse("7")));
        // An empty status string in an UpLoadBean also reads as zero through getStatus.
        assertEquals(0, JsonUtil.parseJsonObject("{\"status\":\"\",\"message\":\"m\",\"data\":1}", UpLoadBean.class).getStatus());
    }
}
