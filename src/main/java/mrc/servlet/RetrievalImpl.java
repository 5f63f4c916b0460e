package mrc.servlet;

/**
 * 
 * Interface for Java-code producing constant, label, or calc values for M// Retrieval system.
 *
 */

public interface RetrievalImpl {
   /**
   *Implement this method to get runtime updated final values.
   */
  public void getConstCalcs();

}
