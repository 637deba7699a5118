/*
 * Converts a head count to a bucket value and a bucket value to its display label; for example 30
 * maps to 50, and 50 maps to "26 - 50".
 */
package com.avast.bc.common.model.db;

public class EmployeesRange {
  public static Integer employeesNumberIntoRange(Integer employeesNumber) {
    if (employeesNumber == null) return null;
    // Above 1000 the bucket value is 0, which rangeIntoStringRange turns into "1000 +".
    if (employeesNumber > 1000) return 0; // unlimited
    if (employeesNumber > 500 && employeesNumber <= 1000) return 1000;
    if (employeesNumber > 250 && employeesNumber <= 500) return 500;
    if (employeesNumber > 100 && employeesNumber <= 250) return 250;
    if (employeesNumber > 50 && employeesNumber <= 100) return 100;
    if (employeesNumber > 25 && employeesNumber <= 50) return 50;
    if (employeesNumber > 10 && employeesNumber <= 25) return 25;
    if (employeesNumber > 5 && employeesNumber <= 10) return 10;
    if (employeesNumber > 0 && employeesNumber <= 5) return 5;
    // Zero and negative counts give null, as a null input does.
    if (employeesNumber < 1) return null;

    throw new RuntimeException(String.format("Unable to map into employees number range. [%d]", employeesNumber));
  }

  public static String rangeIntoStringRange(Integer employeesNumber) {
    if (employeesNumber == null) return null;
    // Only the bucket values employeesNumberIntoRange returns have labels; a raw count such as 30
    // falls to the default and gives null.
    switch (employeesNumber) {
      case 0: return "1000 +";
      case 5: return "1 - 5";
      case 10: return "6 - 10";
      case 25: return "11 - 25";
      case 50: return "26 - 50";
      case 100: return "51 - 100";
      case 250: return "101 - 250";
      case 500: return "251 - 500";
      case 1000: return "501 - 1000";
      default:
        return null; // we don't know anything about this "range"
    }
  }
}
