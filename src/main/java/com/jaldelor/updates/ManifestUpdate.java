/*
 * Entry point that rewrites the jar manifests of both contexts.
 */
package com.jaldelor.updates;

public class ManifestUpdate {

	public static void main(String[] args) {
		
		JarUpdater updater = new JarUpdater(args); 
		updater.updateJarManifests();
		
	}
	
}
