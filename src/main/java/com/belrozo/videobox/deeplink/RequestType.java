/*
 * Maps request kinds to fixed long codes and back. fromNumber delegates to the companion's
 * findByValue, which scans the constants in declaration order.
 */
package com.belrozo.videobox.deeplink;

import java.util.NoSuchElementException;

public enum RequestType {
   RequestTypeNone(0L),
   RequestTypeDeepLink(1L);

   public static final RequestType.Companion Companion = new RequestType.Companion();

   private final long value;

   private RequestType(long value) {
      this.value = value;
   }

   public static final RequestType fromNumber(long value) {
      return Companion.findByValue(value);
   }

   public final long getValue() {
      return this.value;
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * Linear scan over all constants, for example 1 returns RequestTypeDeepLink, while 2 matches
       * nothing and throws NoSuchElementException rather than returning null.
       */
      public final RequestType findByValue(long value) {
         RequestType[] types = RequestType.values();
         int count = types.length;

         for(int index = 0; index < count; ++index) {
            RequestType type = types[index];
            if (type.getValue() == value) {
               return type;
            }
         }

         throw new NoSuchElementException("Array contains no element matching the predicate.");
      }
   }
}
