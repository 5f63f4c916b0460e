/*
 * Reads and deletes documents in a named data store through DataStoreService and parses the
 * store's full document list from JSON into maps with Gson. Each call creates its own
 * DataStoreService, and every store name passes through storeName, which returns it as given.
 */
package mrc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.db.DataStoreAbs;
import com.jaldelor.db.DataStoreService;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public class DataStoreFile {

	/**
	 * Fetches the ALL_DOCS content for the store and deserializes it as a collection of
	 * string-keyed maps. JSON numbers, arrays and objects inside each map take Gson's default
	 * types.
	 */
	Collection<Map<String, Object>> collectionInStore( String store )
	{
		Type token = new TypeToken <Collection<Map<String, Object>>> (){}.getType();
		Gson gson = new Gson();
		String savedStr = fileInStore( store );
		Collection <Map<String, Object>> saved = (Collection<Map<String, Object>>) gson.fromJson(savedStr, token);
		return saved;
	}

	String fileInStore( String store )
	{
		DataStoreService dataStore = new DataStoreService();
		String storeName = storeName( store );
		// Requests the ALL_DOCS entry rather than a single document id.
		return dataStore.get( DataStoreAbs.ALL_DOCS, storeName );
	}

	String delete( String store, String id )
	{
		DataStoreService dataStore = new DataStoreService();
		String storeName = storeName( store );
		// Returns the service's response text for the deletion of the given document id.
		return dataStore.deleteData( id, storeName );
	}

	String storeName( String store )
	{
		String storeName = store;
		if( store.endsWith( "dxdashboard" ) || store.endsWith( "dxdashboard-vue" ) )
		{
			storeName = store;
		}
		return storeName;
	}

	/**
	 * Prints the raw ALL_DOCS content of the "mrc_core2" store to standard output.
	 */
	public static void main(String[] args) {
		DataStoreFile sf = new DataStoreFile();
		System.out.println(sf.fileInStore( "mrc_core2" ) );
	}

}
