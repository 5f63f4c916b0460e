/*
 * Performs get, add and delete of JSON entries, either over HTTP against a REST service or
 * directly through a DataStoreAbs backend in this process. Every public operation first calls
 * useServersideCall. When mrc_data_store or mrc_data_store_ip is blank, the call goes to the
 * serverside methods. Otherwise the operation builds a URL from webServiceUri and reads the
 * response body as text. On HTTP failures the result holds "[]", and callers get strings, never
 * exceptions.
 */
package com.jaldelor.db;

import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.URLContent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Performs operations on the JsonDB Service. 
 * Issues REST Call 
 *
 */
public class DataStoreService {
	private static final Logger log = LogManager.getLogger(DataStoreService.class);

	/**
	 * Runs a single get of a fixed key from store mrc_core2.
	 */
	public static void main(final String[] strs) {
		DataStoreService js = new DataStoreService();
		js.get("view1467733280279", "mrc_core2"); 
		String jsonStr="{\"k5999\",\"12 data113444444444 rrer !@#$%%^&&**((\",[\"uj jkgf ~```*)*)@#@#-=\",\"\"]}";
	}

	/**
	 * Returns the response body of GET {base}{storeName}/get/{key} with its lines joined with no
	 * separator, or the serverside result in embedded mode.
	 */
	public String get(String key, String storeName) {
		if (useServersideCall()) {
			return serversideGet(key, storeName);
		}
		StringBuilder sb = new StringBuilder();
		try {
			String serviceIp = webServiceUri();
			if (serviceIp == null || serviceIp.trim().equals("")) {
				log.error("property 'mrc_data_store_ip' not found in mrc-runtime.properties.");
				return "[]";
			}
			// The base from webServiceUri ends in "/rest/", so store "s1" and key "k1" give base +
			// "s1/get/k1".
			final String uri = (serviceIp + "%s/get/%s");
			final String fullUri = String.format(uri, storeName, key);

			final URL url = new URL(fullUri);
			final URLConnection connection = url.openConnection();
			HttpURLConnection httpConn;

			// HTTPS connections are set up by URLContent.handleSSL; plain HTTP connections are
			// only cast.
			if (connection instanceof HttpsURLConnection) {
				 httpConn = URLContent.handleSSL(fullUri, connection);
			}else {
				httpConn = (HttpURLConnection) connection;
			}
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Accept", "application/json");

			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(httpConn.getInputStream(), "UTF-8"));

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			httpConn.disconnect();
		} catch (final IOException e) {
			// "[]" is appended to whatever was read before the failure, so a partly read body ends
			// up followed by "[]".
			sb.append("[]");
			e.printStackTrace();
		}
		final String res = sb.toString();
		if (!res.equals("[]")) {
			if (sb.length() > 0) {
			}
		}
		return res;
	}

	/**
	 * Sends key, store name and JSON value all inside the URL path of a GET to
	 * {base}{store}/add/{key}/{json}.
	 */
	public String post(String key, String storeName, String jsonStr) {
		if (useServersideCall()) {
			return serversidePost(key, storeName, jsonStr);
		}
		try {
			// Each part is URL-encoded first, so the slashes and braces in the JSON cannot split
			// the path. If encoding fails, the raw values are used.
			key = URLEncoder.encode(key, "UTF-8");
			storeName = URLEncoder.encode(storeName, "UTF-8");
			jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		try {
			String serviceIp = webServiceUri();
			if (serviceIp == null || serviceIp.trim().equals("")) {
				log.error("property 'mrc_data_store_ip' not found in mrc-runtime.properties.");
				return "[]";
			}
			final String uri =  (serviceIp + "%s/add/%s/%s");

			final String fullUri = String.format(uri, storeName, key, jsonStr);

			final URL url = new URL(fullUri);
			final URLConnection connection = url.openConnection();
			HttpURLConnection httpConn;

			if (connection instanceof HttpsURLConnection) {
				 httpConn = URLContent.handleSSL(fullUri, connection);
			}else {
				httpConn = (HttpURLConnection) connection;
			}
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Accept", "application/json");

			final BufferedReader in = new BufferedReader(
					new InputStreamReader(httpConn.getInputStream()));

			String line = null;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			httpConn.disconnect();

		} catch (final IOException e) {
			sb.append("[]");
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Sends the entry as a form-encoded POST body to {base}post and returns the reply with each
	 * line ended by a carriage return.
	 */
	public String postData(String key, String storeName, String jsonStr) {
		if (useServersideCall()) {
			return serversidePost(key, storeName, jsonStr);
		}
		// Stays "" if encoding throws, and in that case an empty body is posted.
		String parms = "";
		try {
			key = URLEncoder.encode(key, "UTF-8");
			storeName = URLEncoder.encode(storeName, "UTF-8");
			jsonStr = URLEncoder.encode(jsonStr, "UTF-8");
			parms = parms + "key=" + key;
			parms = parms + "&store=" + storeName;
			parms = parms + "&value=" + jsonStr;
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final StringBuilder response = new StringBuilder();
		DataOutputStream dos;
		try {
			String serviceIp = webServiceUri();
			if (serviceIp == null || serviceIp.trim().equals("")) {
				log.error("property 'mrc_data_store_ip' not found in mrc-runtime.properties.");
				return "[]";
			}
			final String uri =  (serviceIp + "post");
			final URL url = new URL(uri);
			final URLConnection connection = url.openConnection();
			HttpURLConnection httpConn;

			if (connection instanceof HttpsURLConnection) {
				 httpConn = URLContent.handleSSL(uri, connection);
			}else {
				httpConn = (HttpURLConnection) connection;
			}
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpConn.setRequestProperty("Content-Length",
					"" + parms.getBytes().length);
			httpConn.setRequestProperty("Content-Language", "en-US");
			httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);

			// Send request
			dos = new DataOutputStream(httpConn.getOutputStream());
			dos.writeBytes(parms);
			dos.flush();
			dos.close();

			// Get Response
			final InputStream is = connection.getInputStream();
			final BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			br.close();
			httpConn.disconnect();
		} catch (final IOException e) {
			response.append("[]");
			e.printStackTrace();
		}
		return response.toString();
	}

	/**
	 * Removes an entry by sending key and store as a form-encoded PUT to {base}remove. It returns
	 * the reply lines joined with carriage returns, or "[]" on failure.
	 */
	public String deleteData(String key, String storeName) {
		if (useServersideCall()) {
			return serversideDelete(key, storeName);
		}
		String parms = "";
		try {
			key = URLEncoder.encode(key, "UTF-8");
			storeName = URLEncoder.encode(storeName, "UTF-8");
			parms = parms + "key=" + key;
			parms = parms + "&store=" + storeName;
		} catch (final UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		final StringBuilder response = new StringBuilder();
		DataOutputStream dos;
		try {
			String serviceIp = webServiceUri();
			if (serviceIp == null || serviceIp.trim().equals("")) {
				log.error("property 'mrc_data_store_ip' not found in mrc-runtime.properties.");
				return "[]";
			}
			final String uri =  (serviceIp + "remove");
			final URL url = new URL(uri);
			// Here the connection is cast straight to HttpURLConnection, with no handleSSL step as
			// in the other HTTP methods.
			final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("PUT");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			connection.setRequestProperty("Content-Length",
					"" + parms.getBytes().length);
			connection.setRequestProperty("Content-Language", "en-US");
			connection.setUseCaches(false);
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// Send request
			dos = new DataOutputStream(connection.getOutputStream());
			dos.writeBytes(parms);
			dos.flush();
			dos.close();

			// Get Response
			final InputStream is = connection.getInputStream();
			final BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				response.append(line);
				response.append('\r');
			}
			br.close();
			connection.disconnect();
		} catch (final IOException e) {
			response.append("[]");
			e.printStackTrace();
		}
		return response.toString();
	}

	/**
	 * Builds the REST base URL, or returns null when mrc_data_store_ip is blank. The context path
	 * defaults to "/mrcjava" unless CheckEmbedded supplies a non-blank one.
	 */
	String webServiceUri() {
		String serviceIp = AppRuntimeProperties.getProperty("mrc_data_store_ip");
		if (serviceIp == null || serviceIp.trim().equals("")) {
			return null;
		}
		String contextPath = "/mrcjava";
		final String contextPathApp = CheckEmbedded.contextPath;
		if (contextPathApp != null && contextPathApp.trim().length() > 0) {
			contextPath = contextPathApp;
		}
		// Example: with property value X and no embedded context path, the result is X +
		// "/mrcjava/rest/". The trailing slash is what the request methods append onto.
		return (serviceIp + contextPath + "/rest/");
	}

	/**
	 * Returns every entry for ALL_DOCS, or one entry's data ("Data not found" from the file store if absent) for any other key.
	 * Returns "" when mrc_data_store names no known backend.
	 */
	public String serversideGet(String key, String storeName) {
		final DataStoreAbs store = dataStore();
		if (store == null) {
			log.info("Unable to get json store");
			return "";
		}
		String value = null;
		// ALL_DOCS is a reserved key. It lists the whole store instead of looking up an entry with
		// that name.
		if (Objects.equals(key, DataStoreAbs.ALL_DOCS)) {
			value = store.store(DataStoreAbs.GET_ALL, key, null, storeName);
		}else {
			value = store.store(DataStoreAbs.GET_BY_ID, key, null, storeName);
		}
		return value;
	}

	/**
	 * Backends return null on success, so a non-null result is treated as an error and answered
	 * with "[]".
	 */
	public String serversidePost(String key, String storeName, String jsonStr) {
		final DataStoreAbs store = dataStore();
		String result = store.store(DataStoreAbs.ADD, key, jsonStr, storeName);
		if (result != null) {
			log.error("An unknown error occurred while adding/updating json db item");
			return "[]";
		}
		// The key is inserted as-is, without quotes, so a key of 42 gives "savedId": 42.
		result = String.format("{ \"status\": \"success\", \"savedId\": %s}", key);
		return result;
	}


	/**
	 * Always returns null; a non-null backend result is only logged.
	 */
	public String serversideDelete(String key, String storeName) {
		final DataStoreAbs store = dataStore();
		String result = store.store(DataStoreAbs.DELETE, key, null, storeName);
		if (result != null) {
			log.error("An unknown error occurred while deleteing json db item");
		}
		return null;
	}

	/**
	 * Returns false only when both mrc_data_store and mrc_data_store_ip are non-blank, and then
	 * the HTTP path is used. Otherwise the in-process backend is used.
	 */
	public boolean useServersideCall() {
		final String name = AppRuntimeProperties.getProperty("mrc_data_store");
		final String serviceIp = AppRuntimeProperties.getProperty("mrc_data_store_ip");
		if (!serviceIp.trim().isEmpty() && !name.trim().isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * Asks the factory on each call, so every operation gets a fresh backend chosen from the
	 * current properties.
	 */
	private DataStoreAbs dataStore() {
		return DataStoreAbs.instance();
	}
}
