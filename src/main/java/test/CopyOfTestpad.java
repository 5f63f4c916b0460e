/*
 * main creates an instance and passes a two-element array to t1, whose body is empty.
 */
package test;

public class CopyOfTestpad  
{
        public static void main(String[] args)
        {
           CopyOfTestpad t = new CopyOfTestpad();

           String[] ar = {"","q"};
           
           t.t1(ar);
        }
        void t1(String[] pValue)
        {
        }
}
