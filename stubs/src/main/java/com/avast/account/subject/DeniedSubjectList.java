// Small replacement written for this project: the list of subjects that may not sign up, read from the class path (no online list is reached).
package com.avast.account.subject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Each line of the resource names a subject, optionally followed by ";city" and ";street"; empty lines and lines
 * starting with '#' are skipped. Names, cities and streets compare ignoring case and surrounding blanks.
 */
public final class DeniedSubjectList {

    static final String RESOURCE = "com/avast/account/subject/denied-subjects.txt";

    private final List<String[]> entries;

    private DeniedSubjectList(List<String[]> entries) {
        this.entries = entries;
    }

    /**
     * The list from the class path resource; an empty list when the resource is absent.
     */
    public static DeniedSubjectList onlineOrClasspath() throws IOException {
        InputStream in = DeniedSubjectList.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            return new DeniedSubjectList(Collections.<String[]>emptyList());
        }
        List<String[]> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] parts = line.split(";", -1);
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = normalize(parts[i]);
                }
                entries.add(parts);
            }
        }
        return new DeniedSubjectList(entries);
    }

    public boolean isSubjectDenied(Subject subject) {
        String name = normalize(subject.getName());
        for (String[] entry : entries) {
            if (entry[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An entry with an address denies the subject only at that address; one without denies it anywhere.
     */
    public boolean isSubjectDenied(Subject subject, Address address) {
        String name = normalize(subject.getName());
        for (String[] entry : entries) {
            if (!entry[0].equals(name)) {
                continue;
            }
            boolean cityMatches = entry.length < 2 || entry[1].isEmpty() || entry[1].equals(normalize(address.getCity()));
            boolean streetMatches = entry.length < 3 || entry[2].isEmpty() || entry[2].equals(normalize(address.getStreet()));
            if (cityMatches && streetMatches) {
                return true;
            }
        }
        return false;
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }
}
