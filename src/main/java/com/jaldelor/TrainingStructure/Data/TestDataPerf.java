/*
 * Times 100 calls of one generator method from each of Benerator, DFactory and JFairy, and prints
 * each elapsed time in nanoseconds. The Benerator and JFairy loops call newRow after each call, so
 * every iteration generates fresh data rather than reading the row cache.
 */
package com.jaldelor.TrainingStructure.Data;

public class TestDataPerf {

	public static void main(String[] args) {
		Benerator b = new Benerator();
		
		long startTime = System.nanoTime();
		for (int i = 0; i < 100; i ++) {
			b.getPhoneNo();
			b.newRow();
		}
		long endTime = System.nanoTime();
		System.out.println("Benerator took: " + (endTime - startTime) + "ns");
		
		DFactory d = new DFactory();
		
		startTime = System.nanoTime();
		for (int i = 0; i < 100; i ++) {
			d.getCompany();
		}
		endTime = System.nanoTime();
		System.out.println("DataFactory took: " + (endTime - startTime) + "ns");
		
		JFairy f = new JFairy();
		
		startTime = System.nanoTime();
		for (int i = 0; i < 100; i ++) {
			f.getCompany();
			f.newRow();
		}
		endTime = System.nanoTime();
		
		System.out.println("jFairy took: " + (endTime - startTime) + "ns");
		
		
	}

}
