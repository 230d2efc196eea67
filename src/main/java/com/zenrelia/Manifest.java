/*
 * Holds the C2D_MESSAGE permission name as a Java constant.
 */
package com.zenrelia;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.sparklingsocietysims.townville.permission.C2D_MESSAGE";
  }
}
