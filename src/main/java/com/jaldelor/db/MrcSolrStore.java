/*
 * Solr-backed store in which each key is one document with its id in "id" and its JSON in
 * "data_s". Each call builds a client for the collection URL, runs one operation, and closes the
 * client in finally. Writes commit immediately. Errors are printed and the method returns null.
 */
package com.jaldelor.db;

import java.io.IOException;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;

/**
 * Implementation for 
 * saving and retrieving Analytic request data
 */
public class MrcSolrStore extends DataStoreAbs {
    /**
     * Holds the lowercased mrc_data_store value; store() appends the store name to it directly to
     * form the collection URL.
     */
    private String solrUrl;
    private String KEY_FIELD_NAME = "id";
    private String DATA_FIELD_NAME = "data_s";

    public MrcSolrStore(final String solrUrl) {
        this.solrUrl = solrUrl;
    }

    @Override
    public String store(int updateMode, String key, String jsonStr, String storeName) {
        String url = solrUrl + storeName;
        SolrClient solr = checkFile(url);
        String result = null;

        try {
            // ADD and UPDATE take the same path, adding a document with this id.
            if (updateMode == ADD || updateMode == UPDATE) {
                SolrInputDocument doc = new SolrInputDocument();
                doc.addField(KEY_FIELD_NAME, key);
                doc.addField(DATA_FIELD_NAME, jsonStr);
                solr.add(doc);
                solr.commit();
            }else if (updateMode == DELETE) {
                solr.deleteById(key);
                solr.commit();
            }else if (updateMode == GET_BY_ID) {
                SolrQuery query = new SolrQuery();
                // Only one row is requested, and the key is escaped so characters such as ':' or
                // '*' match literally.
                query.setRows(1);
                // escape the key so it is matched literally
                query.set("q", KEY_FIELD_NAME + ":" + ClientUtils.escapeQueryChars(key));
                QueryResponse rsp = solr.query(query);
                SolrDocumentList results = rsp.getResults();

                // Returns the data field of the last row, which is the only one given setRows(1),
                // or null when nothing matches.
                for (int i = 0; i < results.size(); ++i) {
                    SolrDocument dc = results.get(i);
                    final Object dataObject = dc.get(DATA_FIELD_NAME);
                    result = (String) dataObject;
                }

            }else if (updateMode == GET_ALL) {
            }
        } catch (SolrServerException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                solr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Despite the name and parameter, it takes the full collection URL and builds a new HTTP Solr
     * client for it.
     */
    SolrClient checkFile(final String storeName) {
        return new HttpSolrClient.Builder(storeName).build();
    }

    public static void main(final String[] strs) {

    }

}
