/*
 * main builds an instance and hands t1 a two-element array; t1 does nothing.
 */
package test;

public class Testpad  
{
        public static void main(String[] args)
        {
           Testpad t = new Testpad();

           String[] ar = {"","q"};
           
           t.t1(ar);
        }
        void t1(String[] pValue)
        {
        }
}
