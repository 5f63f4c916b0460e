/*
 * Holds an empty class with a no-argument constructor and an empty main.
 */
package test;

public class CVTDCT {
  public CVTDCT() {
  }

  public static void main (String[] args){
    
  }
  
}
