/*
 * Keeps the Android Context given at construction so that subclasses can reach it through
 * getContext.
 */
package com.dranetec.android.shoppinglist.dao;

import android.content.Context;

public abstract class BaseRepository {
   private final Context context;

   public final Context getContext() {
      return this.context;
   }

   public BaseRepository(Context context) {
      super();
      this.context = context;
   }
}
