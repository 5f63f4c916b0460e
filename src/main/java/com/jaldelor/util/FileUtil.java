/*
 * Copies a directory tree recursively with Files.walkFileTree. Each folder is created under dest
 * before its files are visited, and each file is copied over any existing one with its attributes.
 */
package com.jaldelor.util;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * File helpers on java.nio paths.
 */
public class FileUtil {

	/**
	 * Copies a folder with everything in it, keeping the file attributes (on Unix the permissions,
	 * e.g. of the scripts of a Solr core). Existing files are replaced.
	 */
	public static void copyDir(Path src, Path dest) throws IOException {
		Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Resolving by the relative path's string lets src and dest lie on different file
				// systems; the root gives an empty relative path, so dest itself is created too.
				Files.createDirectories(dest.resolve(src.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.copy(file, dest.resolve(src.relativize(file).toString()),
						StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				return FileVisitResult.CONTINUE;
			}
		});
	}
}
