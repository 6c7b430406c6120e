/*
 * Reads the R.java that aapt generated under target/aapt/gen and takes each int id in every nested
 * class except styleable. It compares each id, by reflection, with the same-named field in each
 * hand-written R class that has one. Every generated id must also exist in the gamejs R class. At
 * least one id must be checked, so an empty or unmatched file fails.
 */
package com.selvolix.gamejs;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ids aapt gives the shipped resources (res/values/public.xml) are those of every hand-written R class. */
public class ResourceIdsTest {
    private static final String[] HAND_WRITTEN = {"com.selvolix.gamejs.R", "com.sydelix.base.R",
            "com.sydelix.advertise.R", "com.sydelix.autoupdate.R"};

    @Test
    public void aaptIdsEqualTheHandWrittenOnes() throws Exception {
        String gen = new String(Files.readAllBytes(Paths.get("target/aapt/gen/com/selvolix/gamejs/R.java")),
                StandardCharsets.UTF_8);
        // Each match takes a class body up to its first closing brace; styleable is skipped.
        Matcher type = Pattern.compile("class (\\w+) \\{([^}]*)\\}").matcher(gen);
        int checked = 0;
        while (type.find()) {
            if (type.group(1).equals("styleable")) continue;
            // Only lines of the form int name=0x... with lower-case hex digits match.
            Matcher m = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
            while (m.find()) {
                int aapt = Integer.decode(m.group(2));
                String res = type.group(1) + "/" + m.group(1);
                boolean inGamejsR = false;
                for (String r : HAND_WRITTEN) {
                    // Nested classes are reached with $, e.g. com.sydelix.base.R$string; an R
                    // class lacking that class or field is skipped.
                    Field f = field(r + "$" + type.group(1), m.group(1));
                    if (f == null) continue;
                    // Only a field found in the first entry, the gamejs R, counts toward the
                    // shipped check below.
                    inGamejsR |= r.equals(HAND_WRITTEN[0]);
                    assertEquals(r + " " + res, Integer.toHexString(aapt), Integer.toHexString(f.getInt(null)));
                }
                assertTrue(res + " is shipped but not in com.selvolix.gamejs.R", inGamejsR);
                checked++;
            }
        }
        assertTrue(checked > 0);
    }

    private static Field field(String cls, String name) {
        try {
            return Class.forName(cls).getField(name);
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            return null;
        }
    }
}
