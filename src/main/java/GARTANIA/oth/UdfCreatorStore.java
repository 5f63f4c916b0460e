package GARTANIA.oth;

public class UdfCreatorStore {
  public UdfCreator instance(int dbtype) {
    UdfCreator udfCreator = null;
    switch (dbtype) {
      case 0:
      case 1:
        udfCreator = new UdfCreatorAS400();
        break;
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
        break;
      default:
        System.out.println("Invalid dbtype: " + dbtype);
    }
    return udfCreator;
  }

}
