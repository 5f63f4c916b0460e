/*
 * Holds the tree the discovery response is built from: the catalog maps library names to
 * LibraryInfo, each LibraryInfo maps model names to ApiInfo, and each ApiInfo holds an ordered
 * list of FieldInfo plus a map from capability name to description. Callers fill it from the top
 * down with addLibrary, addApi, addField and getCapabilities().put. Every map is a LinkedHashMap,
 * so the output keeps the order in which entries were added. The getters return the live
 * collections, so changes made through them show in the catalog and in any later summary, which
 * getSummary counts afresh on each call.
 */
package com.jaldelor.appmodel.pgm.webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalog returned by the discovery endpoint (/api/v2/discovery): the libraries that hold
 * APIs, each with its APIs (one per application model), keyed by name in the order they were
 * added, and a summary counted from them.
 */
public class ApiCatalog {

    /**
     * Insertion-ordered, so libraries come out in the order they were first added; putting an
     * existing name again swaps the value but keeps its original position.
     */
    private Map<String, LibraryInfo> libraries = new LinkedHashMap<>();

    public Map<String, LibraryInfo> getLibraries() {
        return libraries;
    }

    /**
     * Adding a library under a name already present replaces the earlier one.
     */
    public void addLibrary(String name, LibraryInfo library) {
        libraries.put(name, library);
    }

    /**
     * Counted from the libraries held at the time of the call.
     */
    public Summary getSummary() {
        // Sums the API maps of all libraries, e.g. two libraries with 3 and 4 APIs give Summary(2,
        // 7); an empty catalog gives Summary(0, 0), and a library with no APIs still counts toward
        // totalLibraries.
        int totalApis = 0;
        for (LibraryInfo library : libraries.values()) {
            totalApis += library.getApis().size();
        }
        return new Summary(libraries.size(), totalApis);
    }

    /**
     * Fixed once built, so it does not follow later additions to the catalog; call getSummary
     * again for current counts.
     */
    public static class Summary {
        private final int totalLibraries;
        private final int totalApis;

        public Summary(int totalLibraries, int totalApis) {
            this.totalLibraries = totalLibraries;
            this.totalApis = totalApis;
        }

        public int getTotalLibraries() {
            return totalLibraries;
        }

        public int getTotalApis() {
            return totalApis;
        }
    }

    /**
     * One library (e.g. DEMOMP) and the APIs found in it, keyed by model name.
     */
    public static class LibraryInfo {
        private final String name;
        private String description;
        /**
         * Keyed by model name, so a second API added for the same model replaces the first while
         * keeping its place in the order.
         */
        private Map<String, ApiInfo> apis = new LinkedHashMap<>();

        public LibraryInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Map<String, ApiInfo> getApis() {
            return apis;
        }

        public void addApi(String modelName, ApiInfo api) {
            apis.put(modelName, api);
        }
    }

    /**
     * One API: the model it serves, the endpoint to call it at, its fields (when details were
     * asked for) and its capabilities, each a name and a description.
     */
    public static class ApiInfo {
        private final String name;
        private final String library;
        private String description;
        /**
         * Stays empty unless addField is called, which is how an API listed without details ends
         * up with no fields.
         */
        private List<FieldInfo> fields = new ArrayList<>();
        /**
         * There is no add method for capabilities; callers put entries through getCapabilities(),
         * and they keep insertion order.
         */
        private Map<String, String> capabilities = new LinkedHashMap<>();

        public ApiInfo(String name, String library) {
            this.name = name;
            this.library = library;
        }

        public String getName() {
            return name;
        }

        public String getLibrary() {
            return library;
        }

        /**
         * The path of the API under the REST root, as GenericWebServiceEndpoint serves it.
         */
        public String getEndpoint() {
            // Built on each call from library and name, so it always matches the two constructor
            // values, e.g. library "LIB1" and name "ORDERS" give "/api/v2/LIB1/ORDERS".
            return "/api/v2/" + library + "/" + name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<FieldInfo> getFields() {
            return fields;
        }

        public void addField(FieldInfo field) {
            fields.add(field);
        }

        public Map<String, String> getCapabilities() {
            return capabilities;
        }
    }

    /**
     * One field of an API: its name, type ("string", "integer", "decimal", "date", "time",
     * "timestamp"), description, whether it is part of the key and whether it may be blank.
     */
    public static class FieldInfo {
        private final String name;
        private final String type;
        private String description;
        /**
         * key and allowBlank are false until their setters are called.
         */
        private boolean key;
        private boolean allowBlank;

        public FieldInfo(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isKey() {
            return key;
        }

        public void setKey(boolean key) {
            this.key = key;
        }

        public boolean isAllowBlank() {
            return allowBlank;
        }

        public void setAllowBlank(boolean allowBlank) {
            this.allowBlank = allowBlank;
        }
    }
}
