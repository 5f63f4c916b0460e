package com.jaldelor.util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Copies the tree at folderPath/fromFolder to folderPath/toFolder and replaces the fromFolder text
 * inside every file with toFolder, so that copied files refer to the new folder.
 */
public class NestedCopyFiles {

	private static Logger log = LogManager.getLogger(NestedCopyFiles.class);

	// Method to copy files, replace text, and ignore specified folders
	public static void copyAndReplace(String folderPath, String fromFolder, String toFolder, List<String> foldersToIgnore)
			throws IOException {
		File sourceDir = new File(folderPath, fromFolder);
		File destinationDir = new File(folderPath, toFolder);

		// Validate source folder
		if (!sourceDir.exists()) {
			throw new IllegalArgumentException("Source folder does not exist: " + sourceDir.getAbsolutePath());
		}

		// Process the directory recursively
		processDirectory(sourceDir, destinationDir, fromFolder, toFolder, foldersToIgnore);
	}

	// Recursive method to handle directories
	private static void processDirectory(File currentSourceDir, File currentDestinationDir, String fromFolder,
			String toFolder, List<String> foldersToIgnore) throws IOException {
		// Skip ignored folders
		if (foldersToIgnore.contains(currentSourceDir.getName())) {
			// Ignored names are matched against the simple directory name at any depth, including
			// the source root, and the whole subtree is skipped.
			return;
		}

		// Ensure destination directory exists
		if (!currentDestinationDir.exists() && !currentDestinationDir.mkdirs()) {
			throw new IOException("Failed to create directory: " + currentDestinationDir.getAbsolutePath());
		}

		// Process all files and subdirectories
		File[] files = currentSourceDir.listFiles();
		// listFiles returns null when the directory cannot be read, so the destination folder is
		// created but stays empty.
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Recursively process subdirectory
					File nextDestinationDir = new File(currentDestinationDir, file.getName());
					processDirectory(file, nextDestinationDir, fromFolder, toFolder, foldersToIgnore);
				} else {
					// Process files
					log.info("Copy file: " + currentDestinationDir + " | " + file.getName());
					// A UTF-8 text file is read as text, any other file is copied byte for byte, and any
					// existing destination file is overwritten.
					processFile(file, new File(currentDestinationDir, file.getName()), fromFolder, toFolder);
				}
			}
		}
	}

	// Method to process files: read, modify, and write
	private static void processFile(File srcFile, File destFile, String fromFolder, String toFolder)
			throws IOException {
		// Read file contents; files that are not valid UTF-8 are copied byte for byte
		String fromContent;
		try {
			fromContent = StandardCharsets.UTF_8.newDecoder()
					.decode(ByteBuffer.wrap(FileUtils.readFileToByteArray(srcFile))).toString();
		} catch (CharacterCodingException e) {
			FileUtils.copyFile(srcFile, destFile);
			return;
		}
		String toContent = fromContent;

		if (!toFolder.equals(fromFolder)) {
			// This is a plain substring replace: with "lib1" to "lib2", the text "lib10" also
			// becomes "lib20".
			toContent = StringUtils.replace(fromContent, fromFolder, toFolder);
		}

		// Write modified content to the destination file
		FileUtils.write(destFile, toContent, "UTF-8");
	}

}
