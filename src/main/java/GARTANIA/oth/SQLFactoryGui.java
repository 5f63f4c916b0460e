package GARTANIA.oth;

import java.io.IOException;

import rendanix.AbstractSQL0;
import rendanix.SQLFactory;

public class SQLFactoryGui
  {

  /**
   * Only static use.
   */
  private SQLFactoryGui()
    {
    }

  /**
   * Types 0 and unknown values fall back to generator 1, and type 6 shares generator 5. Every
   * other listed type maps to the generator with the same number.
   */
  public static AbstractSQL0 getSQLGenerator(int pDBType)
    {
    AbstractSQL0 obj = null;
    switch (pDBType)
      {
      case 0: // unknown uses the default generator
      case 1:
        obj = SQLFactory.getSQLStmt(1);
        break;
      case 2:
        obj = SQLFactory.getSQLStmt(2);
        break;
      case 3:
        obj = SQLFactory.getSQLStmt(3);
        break;
      case 4:
        obj = SQLFactory.getSQLStmt(4);
        break;
      case 5:
      case 6:
        obj = SQLFactory.getSQLStmt(5);
        break;
      case 7:
        obj = SQLFactory.getSQLStmt(7);
        break;
      case 8:
        obj = SQLFactory.getSQLStmt(8);
        break;
      case 9:
        obj = SQLFactory.getSQLStmt(9);
        break;
       case 10:
        obj = SQLFactory.getSQLStmt(10);
        break;
       case 11:
        obj = SQLFactory.getSQLStmt(11);
        break;            
      default:
        obj = SQLFactory.getSQLStmt(1);
      }
    return obj;

    }
 

  public static void main(String[] args) throws IOException
    {
       }

  }
