/*
 * Lists the sort orders for shopping items, each pairing a short code with an SQL ORDER BY
 * expression such as "name desc". The Companion's fromCode turns a code string back into its
 * constant.
 */
package com.dranetec.android.shoppinglist.dao;

public enum ShoppingItemOrder {
   BY_UPDATED_AT_ASC("updated_at_asc", "updated_at asc"),
   BY_UPDATED_AT_DESC("updated_at_desc", "updated_at desc"),
   BY_CREATED_AT_ASC("created_at_asc", "created_at asc"),
   BY_CREATED_AT_DESC("created_at_desc", "created_at desc"),
   BY_NAME_ASC("name_asc", "name asc"),
   BY_NAME_DESC("name_desc", "name desc"),
   ;

   public static final ShoppingItemOrder.Companion Companion = new ShoppingItemOrder.Companion();
   private final String code;
   /**
    * Passed as the orderBy argument of SQLite queries. It comes only from these fixed constants.
    */
   private final String expression;

   public final String getCode() {
      return this.code;
   }

   public final String getExpression() {
      return this.expression;
   }

   private ShoppingItemOrder(String code, String expression) {
      this.code = code;
      this.expression = expression;
   }

   public static final class Companion {
      /**
       * Scans values() in declaration order and returns the first constant whose code equals the
       * argument, or null if none does. For example, "name_desc" gives BY_NAME_DESC, but
       * "Name_desc" gives null because equals is case-sensitive. A null argument also yields null.
       */
      public final ShoppingItemOrder fromCode(String code) {
         ShoppingItemOrder[] orders = ShoppingItemOrder.values();
         int length = orders.length;
         int index = 0;

         ShoppingItemOrder result;
         while(true) {
            if(index >= length) {
               result = null;
               break;
            }

            ShoppingItemOrder order = orders[index];
            if(order.getCode().equals(code)) {
               result = order;
               break;
            }

            ++index;
         }

         return result;
      }

      private Companion() {
      }
   }
}
