/*
 * Drives the config calls end to end through call with JSON text, checking that saved keys come
 * back per type, that getCfg keeps serving its cache until refreshCfg, and that missing input
 * writes nothing.
 */
package com.lorriria.nt.ability.plugin.basic;

import org.junit.Test;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class CfgTest extends PluginTestBase {
    private String save(String type, String key, String data) {
        // Joins the saveCfg JSON as a string, so data goes in raw as any JSON value.
        return call("saveCfg", "{'type':'" + type + "','key':'" + key + "','data':" + data + "}");
    }

    @Test
    public void savedKeysComeBackPerTypeAsTheyWentIn() {
        assertEquals(DONE, save("a", "one", "{'n':1,'s':'x'}"));
        save("a", "two", "[1,2.5,'y']");
        save("b", "three", "true");
        // The second save to type a keeps the first key, since saveCfg adds to the existing
        // object.
        assertEquals("{'data':{'one':{'n':1,'s':'x'},'two':[1,2.5,'y']}}", call("getCfg", "{'type':'a'}"));
        assertEquals("{'data':{'three':true}}", call("getCfg", "{'type':'b'}"));
        assertEquals("{}", call("getCfg", "{'type':'c'}"));
        String types = call("getAllCfgTypes", "{}");
        // Either order passes because the types come from File.list, whose order is not fixed.
        assertTrue(types, types.equals("{'data':['a','b']}") || types.equals("{'data':['b','a']}"));
    }

    @Test
    public void getCfgAnswersFromMemoryUntilRefreshCfg() throws Exception {
        save("a", "k", "1");
        call("getCfg", "{'type':'a'}");
        // Changing the file behind the cache shows where answers come from: the old value stays
        // until a refresh.
        Files.writeString(new File(activity.getFilesDir(), "cfg/a.json").toPath(), "{'k':2}");
        assertEquals("{'data':{'k':1}}", call("getCfg", "{'type':'a'}"));
        assertEquals(DONE, call("refreshCfg", "{'type':'a'}"));
        assertEquals("{'data':{'k':2}}", call("getCfg", "{'type':'a'}"));
        Files.writeString(new File(activity.getFilesDir(), "cfg/a.json").toPath(), "{'k':3}");
        // An empty refreshCfg clears every type, so the file is read again.
        assertEquals(DONE, call("refreshCfg", "{}"));
        assertEquals("{'data':{'k':3}}", call("getCfg", "{'type':'a'}"));
    }

    @Test
    public void saveCfgWithoutTypeOrKeyWritesNothing() {
        assertEquals(NOT, save("", "k", "1"));
        assertEquals(NOT, save("a", "", "1"));
        // The cfg folder is never created because both checks run before mkdirs.
        assertFalse(new File(activity.getFilesDir(), "cfg").exists());
    }
}
