/*
 * Stand-in part: the catalog of ReplacementServer, which stands in for the app's online music
 * server. It reads data/catalog.txt (format described at the top of that file) and checks that
 * every id and file it names exists.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    /** One line of the catalog: its kind and its key=value pairs in file order. */
    static final class Record {
        final String kind;
        final int line;
        final Map<String, String> values = new LinkedHashMap<String, String>();

        Record(String kind, int line) {
            this.kind = kind;
            this.line = line;
        }

        /** The value, or null when the key is absent. */
        String get(String key) {
            return values.get(key);
        }

        String require(String key) {
            String value = values.get(key);
            if (value == null || value.length() == 0) {
                throw error(this, "missing " + key);
            }
            return value;
        }

        int integer(String key) {
            try {
                return Integer.parseInt(require(key));
            } catch (NumberFormatException e) {
                throw error(this, key + " is not an integer");
            }
        }

        List<Integer> integers(String key) {
            List<Integer> result = new ArrayList<Integer>();
            String value = get(key);
            if (value == null || value.length() == 0) {
                return result;
            }
            for (String part : value.split(",")) {
                try {
                    result.add(Integer.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    throw error(this, key + " holds a non-integer id: " + part);
                }
            }
            return result;
        }
    }

    final File dataDir;
    private final Map<String, List<Record>> byKind = new LinkedHashMap<String, List<Record>>();

    private Catalog(File dataDir) {
        this.dataDir = dataDir;
    }

    static Catalog load(File dataDir) throws IOException {
        Catalog catalog = new Catalog(dataDir);
        List<String> lines = Files.readAllLines(new File(dataDir, "catalog.txt").toPath(), StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("catalog.txt:" + (i + 1) + ": no kind");
            }
            Record record = new Record(line.substring(0, colon).trim(), i + 1);
            for (String part : line.substring(colon + 1).split("\\|")) {
                int eq = part.indexOf('=');
                if (eq <= 0) {
                    throw error(record, "not key=value: " + part.trim());
                }
                record.values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
            catalog.byKind.computeIfAbsent(record.kind, k -> new ArrayList<Record>()).add(record);
        }
        catalog.check();
        return catalog;
    }

    /** All records of a kind in file order (empty when there are none). */
    List<Record> all(String kind) {
        List<Record> records = byKind.get(kind);
        return records == null ? Collections.<Record>emptyList() : records;
    }

    /** The first record of a kind whose key has the value, or null. */
    Record find(String kind, String key, String value) {
        for (Record record : all(kind)) {
            if (value != null && value.equals(record.get(key))) {
                return record;
            }
        }
        return null;
    }

    Record first(String kind) {
        List<Record> records = all(kind);
        if (records.isEmpty()) {
            throw new IllegalArgumentException("catalog.txt: no " + kind + " record");
        }
        return records.get(0);
    }

    Record song(int id) {
        return find("song", "id", String.valueOf(id));
    }

    List<Record> songs(List<Integer> ids) {
        List<Record> result = new ArrayList<Record>();
        for (Integer id : ids) {
            result.add(song(id));
        }
        return result;
    }

    int pageSize(String key) {
        return first("pagesize").integer(key);
    }

    /** The file a catalog path names, inside the data directory. */
    File file(String path) {
        return new File(dataDir, path);
    }

    private void check() {
        first("server").integer("id");
        first("catalog").require("version");
        Record update = first("update");
        update.require("version");
        requireFile(update, "apk");
        for (String key : new String[] {"songsheet", "topicsongs", "topics", "dances", "search", "square"}) {
            if (pageSize(key) <= 0) {
                throw error(first("pagesize"), key + " must be positive");
            }
        }
        for (Record song : all("song")) {
            song.integer("id");
            song.require("title");
            song.require("artist");
            song.integer("kbps");
            for (String key : new String[] {"url", "aacurl", "cover", "lyrics"}) {
                requireFile(song, key);
            }
        }
        for (Record category : all("category")) {
            category.integer("sid");
            requireFile(category, "icon");
            String kind = category.require("kind");
            String target = "song".equals(kind) ? "song" : "list".equals(kind) ? "list" : "resource".equals(kind) ? "dance" : null;
            if (target == null) {
                throw error(category, "kind must be song, list or resource");
            }
            requireIds(category, "items", target);
        }
        for (Record list : all("list")) {
            list.integer("id");
            requireFile(list, "icon");
            requireIds(list, "songs", "song");
        }
        for (Record ad : all("ad")) {
            int type = ad.integer("type");
            requireFile(ad, "pic");
            if (type == 2) {
                requireIds(ad, "list", "list");
            } else {
                requireFile(ad, "resource");
            }
        }
        for (String kind : new String[] {"topic", "moretopic"}) {
            for (Record topic : all(kind)) {
                topic.integer("contentid");
                requireFile(topic, "icon");
                requireIds(topic, "songs", "song");
            }
        }
        for (Record more : all("moretopic")) {
            if (find("topic", "contentid", more.require("parent")) == null) {
                throw error(more, "no topic with contentid " + more.get("parent"));
            }
        }
        for (Record sheet : all("songsheet")) {
            requireIds(sheet, "songs", "song");
        }
        for (Record dance : all("dance")) {
            dance.integer("id");
            dance.require("file");
            requireFile(dance, "preview");
        }
        for (Record fee : all("fee")) {
            fee.require("fpid");
            fee.integer("my");
        }
    }

    private void requireFile(Record record, String key) {
        if (!file(record.require(key)).isFile()) {
            throw error(record, key + " names a missing file: " + record.get(key));
        }
    }

    private void requireIds(Record record, String key, String kind) {
        for (Integer id : record.integers(key)) {
            if (find(kind, "id", String.valueOf(id)) == null) {
                throw error(record, key + " names a missing " + kind + ": " + id);
            }
        }
    }

    static IllegalArgumentException error(Record record, String message) {
        return new IllegalArgumentException("catalog.txt:" + record.line + ": " + record.kind + ": " + message);
    }
}
