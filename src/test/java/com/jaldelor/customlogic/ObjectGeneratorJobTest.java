/*
 * Turns three custom-logic tasks into a runnable object. parseActions turns the task rows into
 * Actions, which go into a template map together with library MRCWORKLIB and object id 7. The
 * install's template renders Java source from that map, and the system compiler builds the source
 * into a temporary folder. The class is then loaded through a child class loader, and execute is
 * called once with 150 and once with 50. Only the first call may set the second parameter, because
 * execute fills the arrays it is given in place.
 */
package com.jaldelor.customlogic;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.FieldRet;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import testsupport.Program;

/**
 * Custom logic objects, behind the builder sign-on's licence check: ObjectGenerator turns an object's tasks (rows of M70150: two parameters, and an
 * outbound parameter set when the first parameter is over 100) into the Java of MrcCustomObj<id> with the
 * install's template objectbuilder/custom-logic.ftl; the source compiles and its execute hands the parameters back.
 */
class ObjectGeneratorJobTest {

    @Test
    void theTasksBecomeAnObjectThatRuns(@TempDir Path classes) throws Exception {
        // Called for its sign-on and licence check; the session itself is not used.
        Program.builderSession();
        // Tasks 1 and 2 declare the two parameters. Task 3, of type 7, maps "big" into parameter 2
        // under a condition that parameter 1 is greater than 100.
        List<FieldMnt> tasks = List.of(
                task("1", "1", "1", "", "0", "", "amount"),
                task("2", "1", "2", "", "1", "", "verdict"),
                task("3", "7", "2", "big", "1", "[{\"IFELSE\":\"if\",\"PRVTSKID\":\"999\",\"PRVPARM\":\"1\",\"RLS\":\"GT\",\"VALUE\":\"100\"}]",
                        "a big amount"));
        ObjectGenerator generator = new ObjectGenerator();
        List<Action> actions = new ArrayList<>();
        // The three lists passed in are the task rows and two empty lists.
        generator.parseActions(actions, tasks, List.of(), List.of());
        Map<String, Object> map = new HashMap<>();
        map.put("extobjs", List.of());
        map.put("actions", actions);
        map.put("lib", "MRCWORKLIB");
        map.put("objname", "Checkamount");
        map.put("objdescription", "check the amount");
        // The object id "7" must match the class name MrcCustomObj7 loaded below, and "lib" must
        // match the package MRCWORKLIB.
        map.put("objid", "7");

        String source = generator.getTemplateContent(map,
                Files.readString(Program.ROOT.resolve("proddata/templates/objectbuilder/custom-logic.ftl")));

        Path java = Files.createDirectories(classes.resolve("MRCWORKLIB")).resolve("MrcCustomObj7.java");
        Files.writeString(java, source);
        // The compiler returns 0 on success and runs on the test's class path; the generated
        // source is the failure message.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", classes.toString(), java.toString()), source);
        // The parent is the test's loader, so the loaded class sees the same PageAttrGrid and
        // servlet types that getDeclaredMethod looks up; otherwise the method would not be found.
        try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] {classes.toUri().toURL()}, getClass().getClassLoader())) {
            Class<?> object = loader.loadClass("MRCWORKLIB.MrcCustomObj7");
            Method execute = object.getDeclaredMethod("execute", HttpServletRequest.class, HttpServletResponse.class,
                    PageAttrGrid.class, ServletContext.class, String.class, String[].class);
            // 150 is over 100, so execute should set parameter 2 to "big"; 50 is not, so it stays
            // "".
            String[] big = {"150", ""};
            String[] small = {"50", ""};
            // Each call uses a new instance, with null request, response, page and context.
            execute.invoke(object.getDeclaredConstructor().newInstance(), null, null, null, null, "MRCWORKLIB", big);
            execute.invoke(object.getDeclaredConstructor().newInstance(), null, null, null, null, "MRCWORKLIB", small);
            assertArrayEquals(new String[] {"150", "big"}, big);
            assertArrayEquals(new String[] {"50", ""}, small);
        }
    }

    /** A task row as M70150 lists it (MRCOBJTSK). */
    private static FieldMnt task(String id, String type, String parm, String mapping, String parmType, String condition, String description) {
        // Map.of holds at most ten pairs, so the thirteen values go into a mutable HashMap in two
        // steps; TSKSEQID reuses the task id.
        Map<String, String> values = new HashMap<>(Map.of("TSKID", id, "TSKSEQID", id, "TSKTYP", type, "TSKAPPLIB", "",
                "TSKAPPNUM", "", "TSKAPPPRM", "", "TSKPARM", parm, "TSKPRMTYP", parmType, "TSKGRP", "", "TSKCOND", condition));
        values.putAll(Map.of("TSKCONDID", "", "TSKMAP", mapping, "TSKDESC", description));
        // Both getters read the same map, and setMsg discards its message.
        return new FieldMnt() {
            @Override
            public String fldValue(String fldName) {
                return values.get(fldName);
            }

            @Override
            public String fldValue0(String fldName) {
                return values.get(fldName);
            }

            @Override
            public void setMsg(String fldName, String msg) {
            }
        };
    }
}
