/*
 * Joins a label, a boolean printed as true or false, and a trailing string into a new
 * StringBuilder.
 */
package us.zoom.proguard;

public final class TextBuilder {

  public static StringBuilder build(String label, boolean value, String nested) {
    StringBuilder builder = new StringBuilder();
    builder.append(label);
    builder.append(value);
    builder.append(nested);
    return builder;
  }
}
