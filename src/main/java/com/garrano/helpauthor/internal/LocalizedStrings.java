/*
 * Loads a table of language keys once, from a bundled text resource, and looks values up by key.
 * The lazily created single instance splits each non-empty line at its first space, storing keys
 * and values in parallel arrays that share an index. translate returns the value of the first
 * matching key.
 */
package com.garrano.helpauthor.internal;

import com.garrano.util.GeneralUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class LocalizedStrings {
  private static LocalizedStrings instance = null;
  private String[] keys = null;
  private String[] values = null;

  public static LocalizedStrings getInstance() {
    if (instance == null) {
      instance = new LocalizedStrings();
    }
    return instance;
  }

  private LocalizedStrings() {
    String line = null;
    int index = -1;
    Vector ks = new Vector();
    Vector vs = new Vector();
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(GeneralUtils.openResourceStream("/com/garrano/helpauthor/internal/languagelocal.txt")))) {
      line = null;
      while ((line = reader.readLine()) != null) {
        if (line.length() <= 0) {
          continue;
        }
        // A line like en English gives key en and value English; a line with no space, or one
        // starting with a space, is skipped.
        index = line.indexOf(" ");
        if (index > 0) {
          ks.add(line.substring(0, index));        
          vs.add(line.substring(index + 1));        
        } 
      }             
    } catch (IOException e) {
      e.printStackTrace();      
    }
    keys = new String[ks.size()];
    ks.copyInto(keys);
    values = new String[vs.size()];
    vs.copyInto(values);
  }
  
  public String[] getKeys() {
    return keys;  
  }
  
  /**
   * The argument is trimmed before matching, so a null argument throws NullPointerException; an
   * unknown key returns an empty string.
   */
  public String translate(String language) {
    language = language.trim();
    for (int i = 0; i < keys.length; i++) {
      if (language.equals(keys[i])) {
        return values[i];
      }
    }
    return "";
  }
}
