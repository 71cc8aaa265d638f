package com.syneno.blackandwhite;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the server stand-in's answers rest on, over a small folder of its own. */
public class ContentServerTest {
    static File data;
    static ContentServer server;
    static String url;

    @BeforeClass
    public static void start() throws IOException {
        data = Files.createTempDirectory("serverdata").toFile();
        put("Stickers/Hearts/1.png");
        put("Stickers/Hearts/favicon.png");
        put("Frames/Classic/1.png");
        String app = "{\"AMID\":\"%s\",\"DAID\":\"1\",\"PackageName\":\"p\",\"AppName\":\"a\",\"Icon\":\"i%<s.png\",\"Banner\":\"%s\",\"Category\":\"c\",\"Status\":\"1\"}";
        Files.write(new File(data, "apps.json").toPath(), ("{\"Apps\":[" + String.format(app, 1, "") + "," + String.format(app, 2, "b2.jpg")
                + "],\"Trending\":[{\"TTID\":\"1\",\"AMID\":\"2\"}]}").getBytes());
        server = new ContentServer(data);
        url = "http://localhost:" + server.start(0) + "/";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    static void put(String path) throws IOException {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), path.getBytes());
    }

    static String get(String path) throws IOException {
        try (InputStream in = new URL(url + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static List<String> entries(String path) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new URL(url + path).openStream())) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) names.add(e.getName());
        }
        return names;
    }

    @Test
    public void contentFileFollowsTheFolder() throws IOException {
        assertEquals("{\"ABCs\":[],\"Sticker\":[{\"Sticker\":\"Hearts\",\"Images\":[\"1.png\"]}],\"Borders\":[{\"Borders\":\"Classic\",\"Images\":[\"1.png\"]}]}", get("content.json"));
        put("ABCs/Bold/A.png");
        put("Stickers/Stars/2.png");
        String content = get("content.json");
        assertTrue(content.contains("{\"ABC\":\"Bold/A.png\"}"));
        assertTrue(content.contains("{\"Sticker\":\"Stars\",\"Images\":[\"2.png\"]}"));
    }

    @Test
    public void settingsListOnlyAppsAfterTheMarker() throws IOException {
        String all = get("settings?amid=0");
        assertTrue(all.startsWith("{\"AppDataSuccess\":\"1\""));
        assertTrue(all.contains("\"IconPath\":\"" + url + "Preview/i1.png\""));
        assertTrue(all.contains("\"FullScreenPath\":\"" + url + "Preview/b2.jpg\""));
        String after = get("settings?amid=1");
        assertFalse(after.contains("\"AMID\":\"1\",\"DAID\""));
        assertTrue(after.contains("\"TodayTrandingMaster\":[{\"TTID\":\"1\",\"AMID\":\"2\"}]"));
        assertTrue(get("settings?amid=2").startsWith("{\"AppDataSuccess\":\"0\",\"AppMaster\":[]"));
    }

    @Test
    public void stickerZipsHoldFilesAtTheRootAndFrameZipsUnderTheCategory() throws IOException {
        assertEquals(List.of("1.png", "favicon.png"), entries("Stickers/Hearts/Hearts.zip"));
        assertEquals(List.of("Classic/1.png"), entries("Frames/Classic/Classic.zip"));
    }
}
