// Stand-in for Adjust's com.adjust.sdk.Logger, of which the plug-in uses only the nested LogLevel;
// no served adjust-android version has it. The levels follow Android's log priorities in their
// order. It is compiled against, not packed into the plug-in jar.
package com.adjust.sdk;

public class Logger {
  public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT }
}
