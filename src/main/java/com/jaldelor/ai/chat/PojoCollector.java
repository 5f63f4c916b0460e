/*
 * Gathers objects produced during a conversation into per-conversation buckets, keyed by a
 * conversation id that each thread sets for itself. A caller sets the id on the current thread,
 * then collectObject files each object under that id and returns a generated object id. Later code
 * reads or drops the bucket by conversation id. The map of buckets is shared by all threads using
 * one collector, while the current id is private to each thread.
 */
package com.jaldelor.ai.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PojoCollector {
    
    /**
     * Buckets are created on the first collectObject for an id and stay until
     * clearCollectedObjects removes them.
     */
    private final Map<String, CollectedObjects> collectionsByConversation = new ConcurrentHashMap<>();
    /**
     * Keeps its value on this thread until clearCurrentConversationId runs, so a reused thread
     * would still see the previous id.
     */
    private final ThreadLocal<String> currentConversationId = new ThreadLocal<>();
    
    public void setCurrentConversationId(String conversationId) {
        this.currentConversationId.set(conversationId);
    }
    
    public void clearCurrentConversationId() {
        this.currentConversationId.remove();
    }
    
    /**
     * Throws instead of returning null, so collectObject fails at once when no id was set on this
     * thread.
     */
    public String getCurrentConversationId() {
        String conversationId = currentConversationId.get();
        if (conversationId == null) {
            throw new IllegalStateException("No conversation ID set for current thread");
        }
        return conversationId;
    }
    
    public String collectObject(String objectType, Object object) {
        String conversationId = getCurrentConversationId();
        CollectedObjects objects = collectionsByConversation.computeIfAbsent(
            conversationId, 
            id -> new CollectedObjects()
        );
        
        return objects.addObject(objectType, object);
    }
    
    public CollectedObjects getCollectedObjects(String conversationId) {
        return collectionsByConversation.get(conversationId);
    }
    
    public void clearCollectedObjects(String conversationId) {
        collectionsByConversation.remove(conversationId);
    }
    
    public boolean hasCollectedObjects(String conversationId) {
        CollectedObjects objects = collectionsByConversation.get(conversationId);
        // False both for an unknown id and for a bucket that exists but holds nothing.
        return objects != null && !objects.isEmpty();
    }
    
    public static class CollectedObjects {
        private final List<CollectedObject> objects = new ArrayList<>();
        
        public String addObject(String type, Object object) {
            String objectId = generateObjectId(type);
            objects.add(new CollectedObject(objectId, type, object));
            return objectId;
        }
        
        public List<CollectedObject> getObjects() {
            // Returns a copy, so callers can change the list without touching the bucket.
            return new ArrayList<>(objects);
        }
        
        public List<CollectedObject> getObjectsByType(String type) {
            // Stream.toList gives an unmodifiable list, unlike the copy from getObjects.
            return objects.stream()
                .filter(obj -> obj.getType().equals(type))
                .toList();
        }
        
        public CollectedObject getObjectById(String id) {
            // Returns the first match, or null when no object has that id.
            return objects.stream()
                .filter(obj -> obj.getId().equals(id))
                .findFirst()
                .orElse(null);
        }
        
        public boolean isEmpty() {
            return objects.isEmpty();
        }
        
        private String generateObjectId(String type) {
            // The trailing list size keeps ids added within the same millisecond distinct, e.g.
            // two Product objects give "Product-<millis>-0" then "Product-<millis>-1".
            return type + "-" + System.currentTimeMillis() + "-" + objects.size();
        }
    }
    
    public static class CollectedObject {
        private final String id;
        private final String type;
        private final Object object;
        
        public CollectedObject(String id, String type, Object object) {
            this.id = id;
            this.type = type;
            this.object = object;
        }
        
        public String getId() {
            return id;
        }
        
        public String getType() {
            return type;
        }
        
        public Object getObject() {
            return object;
        }
        
        @SuppressWarnings("unchecked")
        public <T> T getObjectAs(Class<T> clazz) {
            // isAssignableFrom also accepts supertypes and interfaces of the stored object's
            // class, while a null object always ends in the ClassCastException.
            if (object != null && clazz.isAssignableFrom(object.getClass())) {
                return (T) object;
            }
            throw new ClassCastException("Cannot cast object to " + clazz.getName());
        }
    }
}
