/*
 * Loads two properties files at construction into separate key-sorted maps, each path with its own
 * existence flag. Both go through read, which returns an empty map for a missing file, so the
 * entry getters never return null. Existence is tested separately from reading, so a file that
 * exists but cannot be loaded shows as present with few or no entries.
 */
package com.jaldelor.systemstatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The entries of the messaging.properties and message-queue.properties files of
 * mrcjava/job_streams, sorted by key.
 */
public class MessagingProperties {
    private static final Logger log = LogManager.getLogger(MessagingProperties.class);

    private String messagingPropertiesFilePath;
    private boolean messagingPropertiesExists;
    private Map<String, String> messagingEntries;
    private String messageQueuePropertiesFilePath;
    private boolean messageQueuePropertiesExists;
    private Map<String, String> messageQueueEntries;

    public MessagingProperties(String messagingPropertiesFilePath, String messageQueuePropertiesFilePath) {
        this.messagingPropertiesFilePath = messagingPropertiesFilePath;
        this.messagingPropertiesExists = new File(messagingPropertiesFilePath).isFile();
        this.messagingEntries = read(messagingPropertiesFilePath);
        this.messageQueuePropertiesFilePath = messageQueuePropertiesFilePath;
        this.messageQueuePropertiesExists = new File(messageQueuePropertiesFilePath).isFile();
        this.messageQueueEntries = read(messageQueuePropertiesFilePath);
    }

    private static Map<String, String> read(String filepath) {
        // TreeMap orders keys as strings, so e.g. queue.10 sorts before queue.2.
        Map<String, String> entries = new TreeMap<String, String>();
        File file = new File(filepath);
        // A missing path or a directory yields an empty map without logging, unlike a read
        // failure.
        if (!file.isFile()) {
            return entries;
        }
        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            prop.load(in);
        } catch (IOException e) {
            // The copy below still runs after a failed load, so any entries load had stored before
            // the error are shown.
            log.error("Failed to read " + filepath, e);
        }
        for (String name : prop.stringPropertyNames()) {
            entries.put(name, prop.getProperty(name));
        }
        return entries;
    }

    public String getMessagingPropertiesFilePath() {
        return messagingPropertiesFilePath;
    }

    public boolean getMessagingPropertiesExists() {
        return messagingPropertiesExists;
    }

    public Map<String, String> getMessagingEntries() {
        return messagingEntries;
    }

    public String getMessageQueuePropertiesFilePath() {
        return messageQueuePropertiesFilePath;
    }

    public boolean getMessageQueuePropertiesExists() {
        return messageQueuePropertiesExists;
    }

    public Map<String, String> getMessageQueueEntries() {
        return messageQueueEntries;
    }
}
