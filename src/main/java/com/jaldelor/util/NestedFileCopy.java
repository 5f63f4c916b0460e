package com.jaldelor.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class NestedFileCopy {

    /**
     * Initiates the process of copying files and replacing occurrences.
     *
     * @param folderPath      The path where the initial folder exists.
     * @param fromFolder      The name of the starting folder.
     * @param toFolder        The name of the destination folder.
     * @param foldersToIgnore A list of folder names to ignore (not copy).
     * @throws IOException If an I/O error occurs during the copy or replacement
     *                     process.
     */
    public static void copyAndReplace(String folderPath, String fromFolder, String toFolder, List<String> foldersToIgnore)
	    throws IOException {
	// fromFolder and toFolder serve both as folder names under folderPath and as the strings
	// replaced in file contents.
	File sourceFolderPath = new File(folderPath, fromFolder);
	File destinationFolderPath = new File(folderPath, toFolder);

	if (!sourceFolderPath.exists()) {
	    throw new IllegalArgumentException("Source folder does not exist: " + sourceFolderPath.getAbsolutePath());
	}

	// Start the recursive processing of the initial directory
	processDirectory(sourceFolderPath, destinationFolderPath, fromFolder, toFolder, foldersToIgnore);
    }

    /**
     * Recursively processes a directory, copying and modifying files.
     *
     * @param currentSourceDir      The current source directory to process.
     * @param currentDestinationDir The corresponding destination directory.
     * @param from                  The string to replace in file contents.
     * @param to                    The replacement string.
     * @param ignoreFolders         A list of folder names to ignore (not copy).
     * @throws IOException If an I/O error occurs during processing.
     */
    private static void processDirectory(File currentSourceDir, File currentDestinationDir, String from, String to,
	    List<String> ignoreFolders) throws IOException {
	// Skip ignored folders
	if (ignoreFolders.contains(currentSourceDir.getName())) {
	    // Matches by bare name at any depth, including the starting folder, which would copy
	    // nothing.
	    return; // Skip this folder
	}

	// Create the destination directory if it doesn't exist
	if (!currentDestinationDir.exists()) {
	    boolean created = currentDestinationDir.mkdirs();
	    if (!created) {
		throw new IOException("Failed to create directory: " + currentDestinationDir.getAbsolutePath());
	    }
	}

	// listFiles gives null for unreadable directories. The destination folder is still created and
	// left empty.
	File[] files = currentSourceDir.listFiles();

	if (files == null) {
	    return; // No files found in this directory
	}

	for (File file : files) {
	    if (file.isDirectory()) {
		// Corresponding subdirectory in the destination
		File nextDestinationDir = new File(currentDestinationDir, file.getName());
		// Recursively process the subdirectory
		processDirectory(file, nextDestinationDir, from, to, ignoreFolders);
	    } else {
		// Only contents change; file and subfolder names are copied as they are.
		System.out.println("Copy file: " + currentDestinationDir + " | " + file.getName());
		// It's a file, copy and modify it
		File destinationFile = new File(currentDestinationDir, file.getName());
		processFile(file, destinationFile, from, to);
	    }
	}

    }

    /**
     * Reads a source file, performs string replacement, and writes to a destination
     * file.
     *
     * @param srcFile  The source file.
     * @param destFile The destination file.
     * @param from     The string to replace.
     * @param to       The replacement string.
     * @throws IOException If an I/O error occurs during file processing.
     */
    private static void processFile(File srcFile, File destFile, String from, String to) throws IOException {
	// Files that are not valid UTF-8 are copied byte for byte; others are re-encoded as UTF-8.
	String frStr;
	try {
	    frStr = StandardCharsets.UTF_8.newDecoder()
		    .decode(ByteBuffer.wrap(FileUtils.readFileToByteArray(srcFile))).toString();
	} catch (CharacterCodingException e) {
	    FileUtils.copyFile(srcFile, destFile);
	    return;
	}
	String toStr = frStr;
	if (!to.equals(from)) {
	    toStr = StringUtils.replace(frStr, from, to);
	}

	// Ensure the parent directory of the destination file exists
	destFile.getParentFile().mkdirs();

	// Overwrites existing destination files.
	FileUtils.write(destFile, toStr, "UTF-8");
    }
}
