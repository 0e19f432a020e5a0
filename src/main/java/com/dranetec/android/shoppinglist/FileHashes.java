/*
 * Exposes a constant public array of six 32-character hexadecimal strings.
 */
package com.dranetec.android.shoppinglist;

public final class FileHashes {
  public static final String[] hashes = new String[]{
    "930FEE0D123CC32E06D5C82E38620DB9",
    "B99EA894F79677D0B93DA3E4C877E503",
    "38271AEEDF4C8EF1A382FA5841F7695B",
    "9F2BF722C11F4AC5E9B63A6DD753C1C6",
    "8CD669397B340AEE1D479AF68F6EB8EF",
    "14B2D7E54C1F40924A6EECC6D6B8748D",
  };
}
