/*
 * Process-wide caches of configuration objects, each held in a static string-keyed map shared by
 * all callers in the JVM. Every setter stores the value under its key, or removes the key when
 * passed null, so passing null evicts an entry; getters return null for keys not present. The six
 * older maps are Hashtables and the five JSON-related ones are ConcurrentHashMaps. Both kinds
 * synchronize single operations, but a get followed by a set is two steps, so concurrent callers
 * can both miss and both store.
 */
package com.jaldelor.model;

import com.jaldelor.http.security.OAuthDiscovery;
import com.jaldelor.menuing.UserConfig;
import com.jaldelor.webservice.WebServiceConfig;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflowv2.WorkflowV2;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * stores cached configuration objects in static maps
 *
 */
public final class ConfigCache {
	
	/**
	 * Entries persist until a caller sets null for the key; no expiry or size limit is applied.
	 * Both map kinds reject null keys, so a null key throws NullPointerException from get, put or
	 * remove.
	 */
	private static final Hashtable<String,AppConfigRet> cacheConfigRet = new Hashtable<String,AppConfigRet>();

	private static final Hashtable<String,AppConfigRpt> cacheConfigRpt = new Hashtable<String,AppConfigRpt>();

	private static final Hashtable<String,AppConfigGrid> cacheConfigGrid = new Hashtable<String,AppConfigGrid>();
	
	private static final Hashtable<String,AppConfigSum> cacheConfigSum = new Hashtable<String,AppConfigSum>();
	
	/**
	 * Kept apart from the com.jaldelor model configs, so the same key may map to different entries in
	 * each map.
	 */
	private static final Hashtable<String,com.dalvalix.conf.AppConfig> cacheConfigmrc2 = new Hashtable<String,com.dalvalix.conf.AppConfig>();
	
	/**
	 * cache data source objects 
	 */
	private static final Hashtable<String,MrcDataSource> cacheDatasc = new Hashtable<String,MrcDataSource>();
	
	/**
	 * The JSON-loaded objects use ConcurrentHashMap, which lets readers proceed without locking
	 * the whole map.
	 */
	private static final Map<String,ApplicationMetadata> jsonMetadataCache = new ConcurrentHashMap<String,ApplicationMetadata>();	
	
	private static final Map<String,WebServiceConfig> jsonWebServiceConfigCache = new ConcurrentHashMap<>();
	
	// Menu table config
	private static final Map<String,UserConfig> jsonMenuTableConfig = new ConcurrentHashMap<String,UserConfig>();	
	
	// Oauth Discovery config
	private static final Map<String,OAuthDiscovery> oauthDiscoveryConfig = new ConcurrentHashMap<>();

	// workflow v2 objects
	private static final Map<String,WorkflowV2> workflowV2Cache = new ConcurrentHashMap<String,WorkflowV2>();
	
	/**
	 * All state is static, so every instance and every caller sees the same maps.
	 */
	public ConfigCache() {
	}
	
	public static AppConfigRet getCacheConfigRet(String key) {
		return cacheConfigRet.get(key);
	}
	
	/**
	 * A null config removes the entry instead of storing null, which Hashtable would reject with
	 * NullPointerException.
	 */
	public static void setCacheConfigRet(String key, AppConfigRet config) {
		if (config == null) {
			cacheConfigRet.remove(key);
			return;
		}
		cacheConfigRet.put(key, config);
	}
	
	public static com.dalvalix.conf.AppConfig getCacheConfigmrc2(String key) {
		return cacheConfigmrc2.get(key);
	}
	
	/**
	 * This map holds an AppConfig type from another package, separate from the AppConfig* model
	 * maps, so the same key can hold different entries in each.
	 */
	public static void setCacheConfigmrc2(String key, com.dalvalix.conf.AppConfig config) {
		if (config == null) {
			cacheConfigmrc2.remove(key);
			return;
		}
		cacheConfigmrc2.put(key, config);
	}
	
	public static AppConfigRpt getCacheConfigRpt(String key) {
		return cacheConfigRpt.get(key);
	}
	
	public static void setCacheConfigRpt(String key, AppConfigRpt config) {
		if (config == null) {
			cacheConfigRpt.remove(key);
			return;
		}
		cacheConfigRpt.put(key, config);
	}
	public static WebServiceConfig getCacheConfigWebService(String key) {
		return jsonWebServiceConfigCache.get(key); 
	}
/**
 * Same rule as the other setters: null evicts and anything else replaces any previous entry for
 * the key.
 */
public static void setCacheConfigWebService(String key, WebServiceConfig config) {
		if (config == null) {
			jsonWebServiceConfigCache.remove(key);
			return;
		}
		jsonWebServiceConfigCache.put(key, config);
	}
	public static AppConfigGrid getCacheConfigGrid(String key) {
		return cacheConfigGrid.get(key);
	}
	
	public static void setCacheConfigGrid(String key, AppConfigGrid config) {
		if (config == null) {
			cacheConfigGrid.remove(key);
			return;
		}
		cacheConfigGrid.put(key, config);
	}
	
	public static AppConfigSum getCacheConfigSum(String key) {
		return cacheConfigSum.get(key);
	}
	
	public static void setCacheConfigSum(String key, AppConfigSum config) {
		if (config == null) {
			cacheConfigSum.remove(key);
			return;
		}
		cacheConfigSum.put(key, config);
	}
	
	public static MrcDataSource getCacheDs(String key) {
		return cacheDatasc.get(key);
	}
	
	/**
	 * Caches a data source object per key. Replacing an entry drops only the map's reference; any
	 * clean-up of the old object is left to the caller.
	 */
	public static void setCacheDs(String key, MrcDataSource ds) {
		if (ds == null) {
			cacheDatasc.remove(key);
			return;
		}
		cacheDatasc.put(key, ds);
	}
	
	public static ApplicationMetadata getCacheMetadata(String key) {
		return jsonMetadataCache.get(key); 
	}
	
/**
 * Passing null is how callers discard metadata for a key, since ConcurrentHashMap cannot hold null
 * values.
 */
public static void setCacheMetadata(String key, ApplicationMetadata metadata) {
		if (metadata == null) {
			jsonMetadataCache.remove(key);
			return;
		}
		jsonMetadataCache.put(key, metadata);
	}
	
	public static UserConfig getCacheMenuConfig(String key) {
		return jsonMenuTableConfig.get(key); 
	}
	
	public static void setCacheMenuConfig(String key, UserConfig metadata) {
			if (metadata == null) {
				jsonMenuTableConfig.remove(key);
				return;
			}
			jsonMenuTableConfig.put(key, metadata);
		}

	public static OAuthDiscovery getCacheOAuthDiscovery(String key) {
			return oauthDiscoveryConfig.get(key); 
		}

		/**
		 * Discovery results are cached per key; a later non-null set overwrites the earlier
		 * result.
		 */
		public static void setCacheOAuthDiscovery(String key, OAuthDiscovery config) {
			if (config == null) {
				oauthDiscoveryConfig.remove(key);
				return;
			}
			oauthDiscoveryConfig.put(key, config);
		}

	public static WorkflowV2 getCacheWorkflowV2(String key) {
			return workflowV2Cache.get(key); 
		}
		
		/**
		 * Null evicts, just as in removeCacheWorkflowV2.
		 */
		public static void setCacheWorkflowV2(String key, WorkflowV2 workflow) {
			if (workflow == null) {
				workflowV2Cache.remove(key);
				return;
			}
			workflowV2Cache.put(key, workflow);
		}
		
		/**
		 * Unconditional removal; it has the same effect as setCacheWorkflowV2(key, null) and does
		 * nothing if the key is absent.
		 */
		public static void removeCacheWorkflowV2(String key) {
			workflowV2Cache.remove(key);
		}

}
