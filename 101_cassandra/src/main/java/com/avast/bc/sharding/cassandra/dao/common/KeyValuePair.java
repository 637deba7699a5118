package com.avast.bc.sharding.cassandra.dao.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A column name with the value to write into it. Lists of pairs are built in column order with
 * {@link #newKeyValuePairs()}.
 */
public final class KeyValuePair {

   private final String key;
   private final Object value;

   public KeyValuePair(String key, Object value) {
      this.key = key;
      this.value = value;
   }

   public String getKey() {
      return key;
   }

   public Object getValue() {
      return value;
   }

   public static Builder newKeyValuePairs() {
      return new Builder();
   }

   @Override
   public String toString() {
      return key + "=" + value;
   }

   public static final class Builder {

      private final List<KeyValuePair> pairs = new ArrayList<>();

      private Builder() {
      }

      public Builder addKeyValuePair(String key, Object value) {
         pairs.add(new KeyValuePair(key, value));
         return this;
      }

      /**
       * The pairs in the order in which they were added; the list cannot be changed.
       */
      public List<KeyValuePair> build() {
         return Collections.unmodifiableList(new ArrayList<>(pairs));
      }
   }
}
