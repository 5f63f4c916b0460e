package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ApiDiscoveryService
 * 
 * Core service for discovering available APIs from M-Power libraries.
 * This service scans library locations, loads AppModels, and builds
 * API catalogs for the discovery endpoint.
 * 
 * Usage:
 *   ApiCatalog catalog = ApiDiscoveryService.discoverAvailableApis(context, "DEMOMP", false);
 */
public class ApiDiscoveryService {
    
    /**
     * One timestamp, lastCacheTime, covers every cache key. Storing any result restarts the expiry
     * window for all stored entries.
     */
    private static final Logger log = LogManager.getLogger(ApiDiscoveryService.class);
    
    // Cache for discovery results
    private static final Map<String, ApiCatalog> discoveryCache = new ConcurrentHashMap<>();
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long CACHE_TTL_MS = 5 * 60 * 1000; // 5 minutes
    /**
     * Starting at zero makes the elapsed time huge, so the first call always misses the cache.
     * clearCache resets it to zero for the same effect.
     */
    private static volatile long lastCacheTime = 0;
    
    /**
     * Main discovery method - scans libraries and returns API catalog
     * 
     * @param context ServletContext for accessing web application paths
     * @param filterLib Optional library name to filter (null = all libraries)
     * @param detailed Whether to include detailed field information
     * @return ApiCatalog with all discovered APIs
     */
    public static ApiCatalog discoverAvailableApis(ServletContext context, String filterLib, boolean detailed) {
        try {
            // Check cache first
            String cacheKey = (filterLib != null ? filterLib : "ALL") + "_" + detailed;
            // A hit needs both an unexpired shared timestamp and an entry for this exact key.
            ApiCatalog cached = shouldUseCache() ? discoveryCache.get(cacheKey) : null;
            if (cached != null) {
                log.debug("Returning cached API discovery results for: " + cacheKey);
                return cached;
            }
            
            // Setup embedded mode
            CheckEmbedded.setup(context);
            
            ApiCatalog catalog = new ApiCatalog();
            
            // Determine which libraries to scan
            Set<String> librariesToScan = getLibrariesToScan(filterLib);
            
            // Scan each library
            for (String libName : librariesToScan) {
                try {
                    // A failure in one library is logged and skipped, so the remaining libraries
                    // still reach the catalog.
                    ApiCatalog.LibraryInfo library = scanLibrary(libName, detailed, context);
                    // Libraries with no loadable APIs are left out of the catalog entirely.
                    if (library != null && !library.getApis().isEmpty()) {
                        catalog.addLibrary(libName, library);
                    }
                } catch (Exception e) {
                    log.warn("Error scanning library " + libName + ": " + e.getMessage());
                    // Continue scanning other libraries
                }
            }
            
            // Cache the results
            discoveryCache.put(cacheKey, catalog);
            lastCacheTime = System.currentTimeMillis();
            
            log.info("Discovered {} libraries with {} total APIs", 
                    catalog.getLibraries().size(), 
                    catalog.getSummary().getTotalApis());
            
            return catalog;
            
        } catch (Exception e) {
            log.error("Error during API discovery", e);
            // Any failure outside the per-library loop is rethrown unchecked, so callers never
            // receive a partial catalog.
            throw new RuntimeException("Failed to discover APIs: " + e.getMessage(), e);
        }
    }
    
    /**
     * Scans a specific library for available APIs using filesystem scanning
     */
    private static ApiCatalog.LibraryInfo scanLibrary(String libName, boolean includeDetails, ServletContext servletContext) {
        // This never returns null. If scanning fails partway, the library keeps whatever APIs were
        // added before the failure.
        ApiCatalog.LibraryInfo library = new ApiCatalog.LibraryInfo(libName);
        library.setDescription("M-Power library: " + libName);
        
        try {
            // Discover models by scanning the library directory
            List<String> modelNames = discoverModelsInLibrary(libName, servletContext);
            
            // Process each discovered model
            for (String modelName : modelNames) {
                try {
                    // A null result means the model could not be loaded, and that model is
                    // skipped.
                    ApiCatalog.ApiInfo apiInfo = createApiInfo(libName, modelName, includeDetails);
                    if (apiInfo != null) {
                        library.addApi(modelName, apiInfo);
                    }
                } catch (Exception e) {
                    log.debug("Could not load model {}/{}: {}", libName, modelName, e.getMessage());
                    // Continue with other models
                }
            }
            
        } catch (Exception e) {
            log.warn("Error scanning library " + libName, e);
        }
        
        return library;
    }
    
    
    /**
     * Creates API information from an AppModel
     */
    private static ApiCatalog.ApiInfo createApiInfo(String libName, String modelName, boolean includeDetails) {
        try {
            // Load the AppModel
            AppModel model = AppModelUtil.getAppModel(libName, modelName);
            if (model == null) {
                return null;
            }
            
            ApiCatalog.ApiInfo apiInfo = new ApiCatalog.ApiInfo(modelName, libName);
            // Falls back to "<modelName> API" when the model has no description.
            apiInfo.setDescription(model.getDescription() != null ? model.getDescription() : modelName + " API");
            
            // Add field information if detailed info requested
            if (includeDetails && model.getFields() != null) {
                for (JField field : model.getFields()) {
                    ApiCatalog.FieldInfo fieldInfo = new ApiCatalog.FieldInfo(field.getName(), getFieldTypeDescription(field));
                    fieldInfo.setDescription(field.getDescription());
                    // key.getName() is dereferenced in isKeyField, so a key without a name throws.
                    // createApiInfo then returns null and the whole model is dropped.
                    fieldInfo.setKey(isKeyField(field, model));
                    fieldInfo.setAllowBlank(field.isAllowBlank());
                    apiInfo.addField(fieldInfo);
                }
            }
            
            // Set capabilities based on model analysis
            enhanceCapabilities(apiInfo, model);
            
            return apiInfo;
            
        } catch (Exception e) {
            log.debug("Error creating API info for {}/{}: {}", libName, modelName, e.getMessage());
            return null;
        }
    }
    
    /**
     * Discovers models in a library by scanning the filesystem
     */
    private static List<String> discoverModelsInLibrary(String libName, ServletContext context) {
        List<String> modelNames = new ArrayList<>();
        
        try {
            // Look for the library directory under WEB-INF/classes
            List<String> possiblePaths = Arrays.asList(
                context.getRealPath("/WEB-INF") + File.separator + "classes" + File.separator + libName
            );
            
            for (String basePath : possiblePaths) {
                Path libraryPath = Paths.get(basePath);
                if (Files.exists(libraryPath) && Files.isDirectory(libraryPath)) {
                    try (Stream<Path> files = Files.list(libraryPath)) {
                        // Only regular files directly inside the directory count. The extension
                        // test ignores case, so "Orders.JSON" yields model "Orders".
                        files.filter(file -> Files.isRegularFile(file))
                             .filter(path -> path.toString().toLowerCase().endsWith(".json"))
                             .forEach(path -> {
                                 String fileName = path.getFileName().toString();
                                 // Only the last extension is removed: "a.b.json" gives "a.b". A
                                 // dot always exists because the name ends in ".json".
                                 String modelName = fileName.substring(0, fileName.lastIndexOf('.'));
                                 modelNames.add(modelName);
                             });
                    }
                    // Leaves the path loop, not just the stream.
                    break; // Found the library, stop looking
                }
            }
            
        } catch (Exception e) {
            log.debug("Error discovering models in library " + libName, e);
        }
        
        return modelNames;
    }
    
    /**
     * Determines which libraries to scan based on filter
     */
    private static Set<String> getLibrariesToScan(String libraryFilter) {
        // A blank or whitespace-only filter is treated the same as no filter.
        if (libraryFilter != null && !libraryFilter.trim().isEmpty()) {
            // Scan only the specified library
            return Collections.singleton(libraryFilter.trim().toUpperCase());
        }
        
        // Return common M-Power libraries
        return new LinkedHashSet<>(Arrays.asList(
            "DEMOMP", "TRAINING", "SAMPLE", "TEST", "PRODUCTION", "DEV"
        ));
    }
    
    /**
     * Enhances API capabilities based on AppModel analysis
     */
    private static void enhanceCapabilities(ApiCatalog.ApiInfo apiInfo, AppModel model) {
        Map<String, String> capabilities = apiInfo.getCapabilities();
        
        // Check for multi-table relationships
        if (model.getTables() != null && model.getTables().size() > 1) {
            capabilities.put("joins", "Multi-table joins supported");
            capabilities.put("nested_format", "Hierarchical JSON for joined queries - use ?format=nested");
        }
        
        // Check for calculated fields
        if (model.getFieldsWithCalcs() != null && !model.getFieldsWithCalcs().isEmpty()) {
            capabilities.put("calculations", "Calculated fields supported");
        }
        
        // Check for external objects
        if (model.getExternalObjects() != null && !model.getExternalObjects().isEmpty()) {
            capabilities.put("external_objects", "Custom business logic supported");
        }
        
        // Check for security features
        if (hasSecurityFeatures(model)) {
            capabilities.put("security", "Field and record level security");
        }
    }
    
    /**
     * Checks if model has an external object whose location mentions SECURITY
     */
    private static boolean hasSecurityFeatures(AppModel model) {
        return model.getExternalObjects() != null && 
               model.getExternalObjects().stream()
                    .anyMatch(obj -> obj.getLocation() != null && obj.getLocation().contains("SECURITY"));
    }
    
    /**
     * Gets human-readable field type description
     */
    private static String getFieldTypeDescription(JField field) {
        // Types outside 1-5 are reported as "string".
        switch (field.getType()) {
            case 1: return "string";
            case 2: 
                // Distinguish between integer and decimal
                if (field.getDecimals() != null && !field.getDecimals().trim().isEmpty()) {
                    return "decimal";
                }
                return "integer";
            case 3: return "date";
            case 4: return "time";
            case 5: return "timestamp";
            default: return "string";
        }
    }
    
    /**
     * Determines if a field is part of the primary key
     */
    private static boolean isKeyField(JField field, AppModel model) {
        if (model.getKeys() != null) {
            // Names must match exactly, including case.
            return model.getKeys().stream()
                    .anyMatch(key -> key.getName().equals(field.getName()));
        }
        return false;
    }
    
    /**
     * Checks if cached results should be used
     */
    private static boolean shouldUseCache() {
        // After clearCache sets lastCacheTime to zero, this is false until the next discovery
        // stores a result.
        return (System.currentTimeMillis() - lastCacheTime) < CACHE_TTL_MS;
    }
    
    /**
     * Clears the discovery cache
     */
    public static void clearCache() {
        discoveryCache.clear();
        lastCacheTime = 0;
    }
}
